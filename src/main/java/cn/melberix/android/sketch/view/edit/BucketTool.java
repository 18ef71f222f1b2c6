/*
 * A tool with a fixed type, icon and name that draws nothing itself; activating it, selected or
 * not, resets the sketch view.
 */
package cn.melberix.android.sketch.view.edit;

import android.content.Context;
import android.graphics.Canvas;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.model.DrawItem;

public class BucketTool extends BaseTool {
    @Override
    public int getIconRes() {
        return R.mipmap.icon_doodle;
    }

    @Override
    public void onActivate(Context ctx, boolean selected) {
        super.onActivate(ctx, selected);
        getSketchView().resetView();
    }

    /**
     * Figures of this tool have no drawing of their own.
     */
    @Override
    public void drawFigure(Canvas canvas, DrawItem v, boolean useDrawingList, boolean isInDrawingProcess) {

    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public String getName() {
        return "油漆桶";
    }
}
