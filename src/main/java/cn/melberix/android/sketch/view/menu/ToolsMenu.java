/*
 * setup rebuilds the bar from scratch. Each addTool attaches a tool to the board with its type,
 * reports the activity type, stores it and adds its button. The effect pen's brushes and the
 * figure tool's shapes are built here against their tool and given both to that tool and to the
 * scrawl menu. selectTool keeps at most one button selected and hands the board the tapped tool,
 * or null.
 */
package cn.melberix.android.sketch.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.view.SketchViewV5;
import cn.melberix.android.sketch.view.brush.BrushBase;
import cn.melberix.android.sketch.view.brush.CatBrush;
import cn.melberix.android.sketch.view.brush.FireworkBrush;
import cn.melberix.android.sketch.view.brush.HeartBrush;
import cn.melberix.android.sketch.view.brush.HighlighterBrush;
import cn.melberix.android.sketch.view.edit.BaseTool;
import cn.melberix.android.sketch.view.edit.BrushTool;
import cn.melberix.android.sketch.view.edit.BucketTool;
import cn.melberix.android.sketch.view.edit.CutoutTool;
import cn.melberix.android.sketch.view.edit.EffectPen;
import cn.melberix.android.sketch.view.edit.EraserTool;
import cn.melberix.android.sketch.view.edit.SketchView;
import cn.melberix.android.sketch.view.edit.TextTool;
import cn.melberix.android.sketch.utils.DisplayUtils;
import cn.melberix.android.sketch.view.shape.BaseShape;
import cn.melberix.android.sketch.view.shape.CircleShape;
import cn.melberix.android.sketch.view.shape.HalfCircleShape;
import cn.melberix.android.sketch.view.shape.HeartShape;
import cn.melberix.android.sketch.view.shape.LineShape;
import cn.melberix.android.sketch.view.shape.MoonShape;
import cn.melberix.android.sketch.view.shape.PentagonShape;
import cn.melberix.android.sketch.view.shape.RectangleShape;
import cn.melberix.android.sketch.view.shape.RoundRectShape;
import cn.melberix.android.sketch.view.shape.StarShape;
import cn.melberix.android.sketch.view.shape.TrapezoidShape;
import cn.melberix.android.sketch.view.shape.TriangleShape;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tool bar on the left of the sketch board: one button a tool; a tap makes that tool the
 * board's current one, a second tap on it puts it down. The effect pen's brushes and the figure
 * tool's shapes go to the scrawl menu; cutting is offered only when a material picture was handed in.
 * A background-material board (type 3) also gets the turn tool (type 7), which shows the mirror menu.
 */
public class ToolsMenu extends LinearLayout {
    /**
     * A tool's index here equals its button's child index, because setup clears both together and
     * addTool adds one of each; selectTool depends on this.
     */
    private final List<BaseTool> tools = new ArrayList<>();
    private SketchViewV5 sketchView;
    /**
     * Read only at the end of setup, so it must be set before setup is called.
     */
    private boolean autoShowFirst;
    private int activityType;

    public ToolsMenu(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolsMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    /** With true, the first tool is taken up as soon as the menu is set up. */
    public void setAutoShowFirst(boolean autoShowFirst) {
        this.autoShowFirst = autoShowFirst;
    }

    public void setup(SketchViewV5 sketch, int activityType, ScrawlMenu scrawlMenu, boolean hasMaterial) {
        this.sketchView = sketch;
        this.activityType = activityType;
        removeAllViews();
        // Cleared with the views so indexes stay aligned when setup runs again.
        tools.clear();
        addTool(new BrushTool(), 9);
        EffectPen effectPen = new EffectPen();
        // The pen is attached before its brushes are built with it; addTool below attaches it
        // again with the same board and type.
        effectPen.init(sketchView, 10);
        SparseArray<BrushBase> brushes = new SparseArray<>();
        for (BrushBase brush : new BrushBase[]{new HighlighterBrush(effectPen), new FireworkBrush(effectPen),
                new CatBrush(effectPen), new HeartBrush(effectPen)}) {
            // Keyed by getOrder: ascending keys set the button order, and two brushes with the
            // same order would leave only the later one.
            brushes.put(brush.getOrder(), brush);
        }
        effectPen.setPenSet(brushes);
        addTool(effectPen, 10);
        // Must come before setShapes, since setEffectPen empties the scrawl menu.
        scrawlMenu.setEffectPen(effectPen, brushes);
        addTool(new TextTool(), 2);
        SketchView figures = new SketchView();
        addTool(figures, 1);
        // Each shape is built with the figure tool. The same list goes to the tool, which keys it
        // by type id, and to the menu.
        List<BaseShape> shapes = Arrays.asList(new LineShape(figures), new RoundRectShape(figures), new HalfCircleShape(figures),
                new RectangleShape(figures), new CircleShape(figures), new MoonShape(figures), new TriangleShape(figures),
                new StarShape(figures), new PentagonShape(figures), new HeartShape(figures), new TrapezoidShape(figures));
        figures.setShapes(shapes);
        scrawlMenu.setShapes(shapes);
        addTool(new EraserTool(), 8);
        addTool(new BucketTool(), 6);
        if (hasMaterial) {
            // Added only when a material picture was handed in, so the later buttons shift down
            // one index without it.
            addTool(new CutoutTool(), 5);
        }
        if (activityType == 3) {
            // Only the name and icon are given; its touch and draw handlers stay the empty
            // BaseTool ones.
            addTool(new BaseTool() {
                @Override
                public String getName() {
                    return "翻转";
                }

                @Override
                public int getIconRes() {
                    return R.drawable.editor_tool_flip;
                }
            }, 7);
        }
        if (autoShowFirst && !tools.isEmpty()) {
            // Index 0 is always the brush tool, the first one added.
            selectTool(0);
        }
    }

    public int getActivityType() {
        return activityType;
    }

    private void addTool(BaseTool tool, int type) {
        tool.init(sketchView, type);
        // init reports the board's current type, and this call then reports the activity type to
        // the tool.
        tool.onModeChanged(sketchView, activityType);
        tools.add(tool);
        // Captured for the click listener; it matches the button's child index added just below.
        final int index = tools.size() - 1;
        int size = DisplayUtils.dp2px(getContext(), 48);
        ImageView button = new ImageView(getContext());
        // Tools whose icon is 0, the BaseTool default, get a fallback picture.
        button.setImageResource(tool.getIconRes() != 0 ? tool.getIconRes() : R.mipmap.icn_shape_line);
        button.setContentDescription(tool.getName());
        button.setOnClickListener(v -> selectTool(index));
        addView(button, new LayoutParams(size, size));
    }

    private void selectTool(int index) {
        BaseTool tool = tools.get(index);
        // Read before the loop changes it. Tapping index 2 while 2 is selected clears every button
        // and gives the board null. Tapping 3 while 2 is selected leaves only 3 selected and gives
        // the board tool 3.
        boolean putDown = getChildAt(index).isSelected();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(!putDown && i == index);
        }
        sketchView.setActiveTool(putDown ? null : tool, true);
    }
}
