/*
 * A tool that, when activated as selected, takes cutout bitmap info from the sketch view and
 * switches the view into cutout mode with it, or shows a toast if there is none. It is not
 * draggable and draws no figures.
 */
package cn.melberix.android.sketch.view.edit;

import android.content.Context;
import android.graphics.Canvas;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.SketchActivity2;
import cn.melberix.android.sketch.model.CutoutBitmapInfo;
import cn.melberix.android.sketch.model.DrawItem;

public class CutoutTool extends BaseTool {
    /**
     * Null info is treated as an empty canvas. The toast branch casts the view's context to
     * SketchActivity2, so the view has to be hosted by that activity.
     */
    private void cutOutSelection() {
        CutoutBitmapInfo cutoutBitmapInfo = getSketchView().getCutoutBitmapInfo();
        if (cutoutBitmapInfo != null) {
            getSketchView().setCutout(true, cutoutBitmapInfo);
        } else {
            ((SketchActivity2)getSketchView().getContext()).showToast("当前画布为空哦~");
        }
    }

    @Override
    public int getIconRes() {
        return R.mipmap.icon_clip;
    }

    @Override
    public void onActivate(Context ctx, boolean selected) {
        super.onActivate(ctx, selected);
        if (selected) {
            cutOutSelection();
        }
    }

    @Override
    public boolean isDraggable() {
        return false;
    }

    @Override
    public void drawFigure(Canvas canvas, DrawItem v, boolean useDrawingList, boolean isInDrawingProcess) {

    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public String getName() {
        return "抠图";
    }
}
