/*
 * Holds two kinds of buttons in one bar: brush buttons built by setEffectPen and shape buttons
 * appended by setShapes. The two are told apart only by the shape stored as each shape button's
 * tag. Once bindPresenter registers the menu for paint changes, changePaint shows the bar only for
 * tool types 10 and 1 and picks which kind of button is visible. setEffectPen empties the bar, so
 * it must run before setShapes or the shape buttons are lost.
 */
package cn.melberix.android.sketch.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.melberix.android.sketch.listener.OnPaintChangeListener;
import cn.melberix.android.sketch.utils.DisplayUtils;
import cn.melberix.android.sketch.view.brush.BrushBase;
import cn.melberix.android.sketch.view.edit.BaseTool;
import cn.melberix.android.sketch.view.edit.EffectPen;
import cn.melberix.android.sketch.view.edit.SketchHost;
import cn.melberix.android.sketch.view.shape.BaseShape;

import java.util.List;

/**
 * The effect pen's brushes (the scrawl bar), shown while the effect pen (tool type 10) is the
 * current tool: a tap picks the brush the pen draws with; and the figure tool's (type 1) shapes.
 */
public class ScrawlMenu extends LinearLayout implements OnPaintChangeListener {
    private SketchHost presenter;
    /**
     * Null until setEffectPen; selectBrush checks it before passing a brush on.
     */
    private EffectPen effectPen;

    public ScrawlMenu(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrawlMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        // Hidden until changePaint reports tool type 10 or 1.
        setVisibility(GONE);
    }

    public void bindPresenter(SketchHost presenter) {
        this.presenter = presenter;
        this.presenter.addOnPaintChangeListener(this);
    }

    /** One button a brush, in the order of their keys. */
    public void setEffectPen(EffectPen pen, SparseArray<BrushBase> brushes) {
        this.effectPen = pen;
        // Drops shape buttons too, which is why shapes are added afterwards.
        removeAllViews();
        int size = DisplayUtils.dp2px(getContext(), 44);
        for (int i = 0; i < brushes.size(); i++) {
            final BrushBase brush = brushes.valueAt(i);
            ImageView button = new ImageView(getContext());
            button.setImageResource(brush.getIconRes());
            button.setContentDescription(brush.getName());
            button.setOnClickListener(v -> selectBrush(v, brush));
            addView(button, new LayoutParams(size, size));
        }
        // Marks only the first button; the pen is not told here, as selectPen is not called.
        if (getChildCount() > 0) {
            getChildAt(0).setSelected(true);
        }
    }

    private void selectBrush(View button, BrushBase brush) {
        // Leaves exactly the tapped button selected; shape buttons are walked too and end up
        // unselected.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(getChildAt(i) == button);
        }
        if (effectPen != null) {
            effectPen.selectPen(brush);
        }
    }

    /** One button a shape of the figure tool; a tap puts that shape on the board. */
    public void setShapes(List<BaseShape> shapes) {
        int size = DisplayUtils.dp2px(getContext(), 44);
        for (BaseShape shape : shapes) {
            ImageView button = new ImageView(getContext());
            button.setImageResource(shape.getIconRes());
            button.setContentDescription(shape.getLabel());
            // The tag is what changePaint uses to tell a shape button from a brush button.
            button.setTag(shape);
            button.setOnClickListener(v -> shape.redraw());
            addView(button, new LayoutParams(size, size));
        }
    }

    @Override
    public void changePaint(BaseTool tool) {
        // A null tool maps to -1, which hides the whole bar.
        int type = tool == null ? -1 : tool.getType();
        setVisibility(type == 10 || type == 1 ? VISIBLE : GONE);
        for (int i = 0; i < getChildCount(); i++) {
            // With type 1 the test is true only for shape-tagged buttons, so shapes show and
            // brushes hide; with type 10 it is true only for untagged brush buttons.
            getChildAt(i).setVisibility(getChildAt(i).getTag() instanceof BaseShape == (type == 1) ? VISIBLE : GONE);
        }
    }
}
