/*
 * Hosts a KidsFragment picker and returns the picked file path to the caller. Either startKids
 * overload packs the anchor width, height and bottom offset plus the isActor flag into the intent
 * and starts it for a result. onCreate reads them back, hands the anchors and whether the device
 * is a tablet to the fragment's crop options, and places the fragment in fl_content. Picking sets
 * result code 1234 with the path under filePath. Cancelling or tapping iv_result finishes without
 * setting a result, which Android reports as RESULT_CANCELED.
 */
package cn.melberix.android.kids.lite.module.ide.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.module.ide.data.GlideImageLoader;
import cn.melberix.android.kids.lite.utils.DeviceUtils;
import cn.melberix.android.sketch.album.KidsFragment;
import cn.melberix.android.sketch.album.AlbumListener;
import cn.melberix.android.sketch.utils.DisplayUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class KidsActivity extends AppCompatActivity {
    private int anchorWidth;
    private int anchorHeight;
    private int anchorBottom;

    public ImageView iv_result;
    public View fl_content;

    public static void startKids(Activity activity, int requestCode, int w, int h, int b, boolean isActor) {
        Intent intent = new Intent(activity, KidsActivity.class);
        intent.putExtra("isActor", isActor);
        intent.putExtra("anchorWidth", w);
        intent.putExtra("anchorHeight", h);
        intent.putExtra("anchorBottom", b);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.setupWindow(this);

        Intent i = getIntent();
        // Missing extras default to 0 for the anchors and to true for isActor, though both
        // startKids overloads always set them.
        anchorWidth = i.getIntExtra("anchorWidth", 0);
        anchorHeight = i.getIntExtra("anchorHeight", 0);
        anchorBottom = i.getIntExtra("anchorBottom", 0);

        setContentView(R.layout.activity_album);
        iv_result = (ImageView) findViewById(R.id.iv_result);
        fl_content = findViewById(R.id.fl_content);
        iv_result.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                KidsActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        KidsFragment fragment = KidsFragment.newInstance(false, getIntent().getBooleanExtra("isActor", true), GlideImageLoader.getInstance(),
                new AlbumListener() {
                    @Override
                    public void onCancel() {
                        KidsActivity.this.finish();
                    }

                    @Override
                    public void onPicked(String path) {
                        Intent data = new Intent();
                        data.putExtra("filePath", path);
                        // The caller sees resultCode 1234, not RESULT_OK, with the path under
                        // filePath in the data intent.
                        setResult(1234, data);
                        KidsActivity.this.finish();
                    }
                });
        fragment.setCropOptions(DeviceUtils.isTablet(this), anchorWidth, anchorHeight, anchorBottom);
        tx.replace(R.id.fl_content, fragment);
        // commitAllowingStateLoss commits even after the activity state was saved, at the cost
        // that the change can be lost if that state is restored.
        tx.commitAllowingStateLoss();
    }

    public static void startKids(Fragment fragment, int requestCode, int w, int h, int b, boolean isActor) {
        // A null fragment makes the call a no-op. Otherwise the result goes to that fragment's
        // onActivityResult rather than the activity's.
        if (fragment == null) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), KidsActivity.class);
        intent.putExtra("isActor", isActor);
        intent.putExtra("anchorWidth", w);
        intent.putExtra("anchorHeight", h);
        intent.putExtra("anchorBottom", b);
        fragment.startActivityForResult(intent, requestCode);
    }
}
