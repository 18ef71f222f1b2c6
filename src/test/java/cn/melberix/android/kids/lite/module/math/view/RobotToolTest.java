package cn.melberix.android.kids.lite.module.math.view;

import static cn.melberix.android.kids.lite.module.math.view.MathCourseLinkTest.idle;
import static cn.melberix.android.kids.lite.module.math.view.MathCourseLinkTest.open;
import static cn.melberix.android.kids.lite.module.math.view.MathCourseLinkTest.params;
import static cn.melberix.android.kids.lite.module.math.view.MathCourseLinkTest.signIn;
import static cn.melberix.android.kids.lite.module.math.view.MathStepsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.network.ServiceManager;
import cn.melberix.android.kids.lite.utils.KeyValueStore;
import com.melberix.orimagi_robot.ui.OrimagiLayout;
import server.ApiServer;

/** The robot tool tab of an interactive lesson finds the handle over Bluetooth LE, connects and shows its modes (job C14). */
@RunWith(RobolectricTestRunner.class)
public class RobotToolTest {
    private static final UUID SERVICE = UUID.fromString("00003434-70c0-11e9-adc0-fa7ae01bbebc");
    private static final UUID READ = UUID.fromString("00003435-70c0-11e9-adc0-fa7ae01bbebc");
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty(ServiceManager.API_URL_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(ServiceManager.API_URL_PROPERTY);
    }

    @Before
    public void agreed() {
        KeyValueStore.getInstance().clear();
        KeyValueStore.getInstance().put("agree_privacy_version", "1.1.0");
    }

    @Test
    public void theRobotTabConnectsToTheHandleAndShowsItsModes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        signIn();
        MathCourseLinkActivity links = open(params("2205", "202", 22));
        ((ViewGroup) links.findViewById(R.id.ll_link)).getChildAt(0).performClick();
        Intent intent = null;
        for (int i = 0; i < 100 && (intent = shadowOf((Activity) links).getNextStartedActivity()) == null; i++) idle(50);
        assertNotNull(intent);
        InteractiveActivity lesson = Robolectric.buildActivity(InteractiveActivity.class, intent).setup().get();
        idle(500);

        lesson.findViewById(R.id.iv_kids).performClick();
        idle(300);
        ScanCallback scan = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        BluetoothDevice handle = adapter.getRemoteDevice("00:11:22:33:44:55");
        scan.onScanResult(1, new ScanResult(handle, null, -40, 0));
        idle(100);

        BluetoothGatt gatt = shadowOf(handle).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic version = new BluetoothGattCharacteristic(READ,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(version);
        shadowOf(gatt).addDiscoverableService(service);
        BluetoothGattCallback robot = shadowOf(gatt).getGattCallback();
        robot.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        robot.onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
        version.setValue("1.0.3".getBytes(StandardCharsets.UTF_8));
        robot.onCharacteristicRead(gatt, version, BluetoothGatt.GATT_SUCCESS);
        idle(300);

        OrimagiLayout panel = find(lesson.getWindow().getDecorView(), OrimagiLayout.class);
        assertTrue(panel.getHelper().isConnected());
        assertEquals(View.VISIBLE, panel.getContainerHandler().getVisibility());
    }
}
