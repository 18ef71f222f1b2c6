/*
 * Stamp brush that cycles eight heart frames along the stroke, alternating a first size argument
 * of 32 and 20 while the other arguments stay fixed, and angles each stamp to the path tangent.
 */
package cn.melberix.android.sketch.view.brush;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.view.edit.EffectPen;

import java.util.ArrayList;
import java.util.List;

public class HeartBrush extends StampBrush {
    public HeartBrush(EffectPen sketchView) {
        super(sketchView);
    }

    @Override
    public int getOrder() {
        // Passed by StampBrush to each stroke's Figure.
        return 4;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_tuya_heart;
    }

    @Override
    public String getName() {
        return "爱心";
    }

    @Override
    protected List<StampFrame> createStamps() {
        List<StampFrame> stamps = new ArrayList<>();
        stamps.add(new StampFrame(textTool.getContext(), R.drawable.icon_katong_heart_1, 32, 32, 30, 0f));
        stamps.add(new StampFrame(textTool.getContext(), R.drawable.icon_katong_heart_2, 20, 32, 30, 0f));
        stamps.add(new StampFrame(textTool.getContext(), R.drawable.icon_katong_heart_3, 32, 32, 30, 0f));
        stamps.add(new StampFrame(textTool.getContext(), R.drawable.icon_katong_heart_4, 20, 32, 30, 0f));
        stamps.add(new StampFrame(textTool.getContext(), R.drawable.icon_katong_heart_5, 32, 32, 30, 0f));
        stamps.add(new StampFrame(textTool.getContext(), R.drawable.icon_katong_heart_6, 20, 32, 30, 0f));
        stamps.add(new StampFrame(textTool.getContext(), R.drawable.icon_katong_heart_7, 32, 32, 30, 0f));
        stamps.add(new StampFrame(textTool.getContext(), R.drawable.icon_katong_heart_8, 20, 32, 30, 0f));
        return stamps;
    }
}
