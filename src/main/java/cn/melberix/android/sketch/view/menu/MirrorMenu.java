/*
 * Three-button transform menu, shown only while the current tool's type is 7. Each button logs an
 * event through presenter.recordEvent and then calls presenter.rotateAll with an angle and flip
 * flags. bindPresenter must therefore be called before any tap.
 */
package cn.melberix.android.sketch.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.listener.OnPaintChangeListener;
import cn.melberix.android.sketch.utils.DisplayUtils;
import cn.melberix.android.sketch.view.edit.BaseTool;
import cn.melberix.android.sketch.view.edit.SketchHost;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MirrorMenu extends LinearLayout implements OnPaintChangeListener, View.OnClickListener {
    private SketchHost presenter;

    public MirrorMenu(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_mirror_menu, this);
        findViewById(R.id.iv_mirror_hor).setOnClickListener(this);
        findViewById(R.id.iv_mirror_rotate).setOnClickListener(this);
        findViewById(R.id.iv_mirror_ver).setOnClickListener(this);
    }

    public void bindPresenter(SketchHost presenter) {
        this.presenter = presenter;
        // Registering here lets changePaint show or hide the menu each time the tool changes.
        this.presenter.addOnPaintChangeListener(this);
    }

    public void onFlipHorizontal(View m) {
        presenter.recordEvent("翻转类型", "左右");
        // Horizontal flip passes 0 degrees with only the first flip flag set; vertical flip sets
        // the second flag instead.
        presenter.rotateAll(0.0f, true, false, true);
    }

    public void onRotate(View m) {
        presenter.recordEvent("翻转类型", "顺时针");
        // Rotation passes 90 degrees and leaves both flip flags false.
        presenter.rotateAll(90.0f, false, false, true);
    }

    @Override
    public void changePaint(BaseTool tool) {
        // No tool hides the menu, the same as any type other than 7.
        if (tool == null) {
            setVisibility(View.GONE);
            return;
        }

        switch (tool.getType()) {
            case 7:
                setVisibility(View.VISIBLE);
                break;
            default:
                setVisibility(View.GONE);
                break;
        }
    }

    public void onFlipVertical(View m) {
        presenter.recordEvent("翻转类型", "上下");
        presenter.rotateAll(0.0f, false, true, true);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (DisplayUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The ids are distinct, so at most one of the branches below runs per click; the click is
        // tracked whether or not it was debounced.
        int id = v.getId();
        if (id == R.id.iv_mirror_ver) {
            onFlipVertical(v);
        }

        if (id == R.id.iv_mirror_rotate) {
            onRotate(v);
        }

        if (id == R.id.iv_mirror_hor) {
            onFlipHorizontal(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
