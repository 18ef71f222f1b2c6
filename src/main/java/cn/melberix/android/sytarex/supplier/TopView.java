/*
 * Builds the title bar for the one-key login screen by inflating its layout into this frame.
 * Tapping the delete image closes the SDK's authorisation activity and then reports the click to
 * analytics.
 */
package cn.melberix.android.sytarex.supplier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.melberix.android.account.R;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 闪验SDK 标题栏
 */
public class TopView extends FrameLayout {
    public TopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.one_key_rocket_login_layout, this, true);
        View deleteImage = view.findViewById(R.id.delete_image);
        // The SDK owns the authorisation activity, so closing it goes through OneKeyLoginManager
        // rather than finishing a local activity.
        deleteImage.setOnClickListener(v -> {
            OneKeyLoginManager.getInstance().finishAuthActivity();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
