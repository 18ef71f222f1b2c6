/*
 * Stamp brush that cycles five bitmap frames along the stroke, all built with the same size and
 * spacing arguments, and keeps the default tangent-following angle.
 */
package cn.melberix.android.sketch.view.brush;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.view.edit.EffectPen;

import java.util.ArrayList;
import java.util.List;

public class CatBrush extends StampBrush {
    public CatBrush(EffectPen sketchView) {
        super(sketchView);
    }

    @Override
    public int getOrder() {
        // Also passed by StampBrush to the Figure it creates for each stroke.
        return 3;
    }

    @Override
    public int getIconRes() {
        return  R.drawable.icon_tuya_miao;
    }

    @Override
    public String getName() {
        return "猫头";
    }
    @Override
    protected List<StampFrame> createStamps() {
        List<StampFrame> stamps = new ArrayList<>();
        stamps.add(new StampFrame(textTool.getContext(), R.drawable.icon_katong_1, 36, 36, 44, 0f));
        stamps.add(new StampFrame(textTool.getContext(), R.drawable.icon_katong_2, 36, 36, 44, 0f));
        stamps.add(new StampFrame(textTool.getContext(), R.drawable.icon_katong_3, 36, 36, 44, 0f));
        stamps.add(new StampFrame(textTool.getContext(), R.drawable.icon_katong_4, 36, 36, 44, 0f));
        stamps.add(new StampFrame(textTool.getContext(), R.drawable.icon_katong_5, 36, 36, 44, 0f));
        return stamps;
    }
}
