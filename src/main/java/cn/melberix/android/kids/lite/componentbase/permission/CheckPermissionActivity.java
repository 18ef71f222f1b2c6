/*
 * Host activity for a permission request. It leaves all logic to the requester obtained through
 * PermissionManager: it starts the request on first creation and forwards permission results,
 * activity results and new intents to it. The requester keeps a reference to this activity and
 * finishes it when the flow ends.
 */
package cn.melberix.android.kids.lite.componentbase.permission;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import cn.melberix.android.kids.lite.componentbase.notch.NotchManager;
import cn.melberix.android.kids.lite.componentbase.util.NotchUtils;

/**
 * Hosts the runtime permission request and forwards its results to the requester.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class CheckPermissionActivity extends AppCompatActivity {

    // Intent extra key: true requests landscape; false or absent requests portrait.
    static public String KEY_ORITATION = "oritation";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 适配刘海屏
        NotchManager.getInstance().enableCutoutLayout(this);

        // On API level 26 exactly, the requested orientation is left unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            boolean isLandsceper = getIntent().getBooleanExtra(KEY_ORITATION, false);
            setRequestedOrientation(isLandsceper ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //不响应触摸事件
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // A restored instance therefore does not issue the request again; results still arrive
        // through the callbacks below.
        if (savedInstanceState == null) // only on first creation, not when restored
            PermissionManager.from(this).requester().start(this);
    }

    @Override
    public void finish() {
        // Window setup runs before finish. The zero transition values remove the exit animation.
        NotchUtils.setupWindow(getWindow());
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionManager.from(this).requester().onSettingsResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PermissionManager.from(this).requester().showPermissionPrompt(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.from(this).requester().onPermissionsResult(requestCode, permissions,
                grantResults);


    }
}
