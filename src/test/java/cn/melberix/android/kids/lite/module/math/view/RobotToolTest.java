/*
 * Plays the part of the Bluetooth LE handle for the robot tool tab of interactive lesson 2205.
 * With Bluetooth on, the test feeds a scan result to the callback the tab registered with the LE
 * scanner. It then drives the GATT callback the tab connected with: connected, services discovered
 * with one readable characteristic, then a read of a version string. After that the panel must
 * report a connection, show its handle container, and take a mode pick. With Bluetooth off, the
 * tab must ask the system to enable Bluetooth, and no low-battery dialog may be showing.
 */
package cn.melberix.android.kids.lite.module.math.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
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
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import cn.melberix.android.kids.b2c.R;
import com.melberix.orimagi_robot.ui.OriPatternLayout;
import com.melberix.orimagi_robot.ui.OrimagiLayout;

/** The robot tool tab of an interactive lesson finds the handle over Bluetooth LE, connects and shows its modes. */
@RunWith(RobolectricTestRunner.class)
public class RobotToolTest extends LessonTests {
    /**
     * Ids of the service and the readable characteristic put on the handle during discovery.
     */
    private static final UUID SERVICE = UUID.fromString("00003434-70c0-11e9-adc0-fa7ae01bbebc");
    private static final UUID READ = UUID.fromString("00003435-70c0-11e9-adc0-fa7ae01bbebc");

    /**
     * Before every test, the package manager reports the Bluetooth LE feature as present.
     */
    @Before
    public void bluetoothLe() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @Test
    public void theRobotTabConnectsToTheHandleAndShowsItsModes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Grants both the newer scan and connect permissions and the location ones, so the tab's
        // check passes under either permission model.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        InteractiveActivity lesson = openLesson("2205");

        tap(lesson.findViewById(R.id.iv_kids));
        idle(300);
        // Opening the tab started an LE scan; the first callback registered with the scanner is
        // the one the test feeds.
        ScanCallback scan = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        BluetoothDevice handle = adapter.getRemoteDevice("00:11:22:33:44:55");
        // Callback type 1 is all-matches, and -40 is the signal strength of the result for the
        // handle's address.
        scan.onScanResult(1, new ScanResult(handle, null, -40, 0));
        idle(100);

        // Connecting to the device left a BluetoothGatt, and its callback is the tab's.
        BluetoothGatt gatt = shadowOf(handle).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic version = new BluetoothGattCharacteristic(READ,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(version);
        // The service is registered with the shadow so that service discovery reports it.
        shadowOf(gatt).addDiscoverableService(service);
        BluetoothGattCallback robot = shadowOf(gatt).getGattCallback();
        // The callback calls follow the order a real connection delivers them: connected, services
        // found, then the version read.
        robot.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        robot.onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
        // The version read returns the UTF-8 bytes of 1.0.3.
        version.setValue("1.0.3".getBytes(StandardCharsets.UTF_8));
        robot.onCharacteristicRead(gatt, version, BluetoothGatt.GATT_SUCCESS);
        idle(300);

        // The panel is looked up anywhere in the lesson window's view tree.
        OrimagiLayout panel = find(lesson.getWindow().getDecorView(), OrimagiLayout.class);
        assertTrue(panel.getHelper().isConnected());
        assertEquals(View.VISIBLE, panel.getContainerHandler().getVisibility());

        // The child picks the skill mode under the handle: the handle reads its name.
        tap(find(panel, OriPatternLayout.class).getChildAt(2));
        // The title must equal entry 2 of ori_mode_titles after the third cell of the pattern
        // layout is tapped.
        assertEquals(app.getResources().getStringArray(R.array.ori_mode_titles)[2],
                ((TextView) panel.findViewById(R.id.ori_tv_mode_title)).getText().toString());
    }

    @Test
    public void withBluetoothOffTheRobotTabAsksToSwitchItOn() throws Exception {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // With the adapter disabled, the tab should ask for Bluetooth to be enabled.
        shadowOf(adapter).setEnabled(false);
        InteractiveActivity lesson = openLesson("2205");

        tap(lesson.findViewById(R.id.iv_kids));
        idle(300);
        // ACTION_REQUEST_ENABLE is the system intent that asks the user to switch Bluetooth on.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(lesson).getNextStartedActivity().getAction());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // A dialog holding ori_tv_know is taken as the low-battery dialog, and none of that
            // kind may be showing.
            assertFalse("the low-battery dialog is shown", shown.isShowing() && shown.findViewById(R.id.ori_tv_know) != null);
        }
    }
}
