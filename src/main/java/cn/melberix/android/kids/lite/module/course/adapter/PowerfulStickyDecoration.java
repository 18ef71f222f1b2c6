/*
 * An item decoration that groups neighbouring positions by the name StickyGroupListener gives each
 * one. It reserves groupHeight pixels above the first item of each group and draws a header view
 * there. The topmost attached child also draws a sticky header for its own group, held at the top
 * of the list and clipped at the child's bottom when isGroupTail marks it as its group's last
 * item. Header views come from the listener and are measured once. They are cached per group head
 * and sticky flag until the name for that key changes. Builder sets height, background and
 * centring before build.
 */
package cn.melberix.android.kids.lite.module.course.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a header view above the first item of each group and keeps the current group's header
 * stuck to the top while its items scroll under it.
 */
public class PowerfulStickyDecoration extends BaseDecoration {

    private final StickyGroupListener listener;
    /**
     * Header height in pixels. It sizes both the reserved gap and the drawn header.
     */
    private int groupHeight = 120;
    /**
     * 0 means no background rectangle is drawn.
     */
    private int groupBackground = 0;
    private boolean headerCenter = false;
    private final Paint backgroundPaint = new Paint();
    /**
     * Keyed by group head position times two, plus one for the sticky header, so a group's sticky
     * header and in-place header are separate views.
     */
    private final SparseArray<View> headerCache = new SparseArray<>();
    /**
     * Holds the name each cached view was built for, so drawHeader can tell when a key now belongs
     * to a different group.
     */
    private final SparseArray<String> headerNames = new SparseArray<>();

    private PowerfulStickyDecoration(StickyGroupListener listener) {
        this.listener = listener;
    }

    @Override
    String getGroupName(int position) {
        return listener.getGroupName(position);
    }

    @Override
    protected boolean isGroupHead(int position) {
        if (position < 0) return false;
        // Position 0 starts a group whenever it has a name.
        if (position == 0) return getGroupName(0) != null;
        String previous = getGroupName(position - 1);
        String current = getGroupName(position);
        // A null name never starts a group. A change from the previous name does, so names A,A,B,A
        // make groups start at positions 0, 2 and 3.
        return current != null && !TextUtils.equals(previous, current);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION is -1, which isGroupHead rejects, so a view being removed gets no gap.
        outRect.top = isGroupHead(position) ? groupHeight : 0;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || getGroupName(position) == null) continue;
            // Only the first attached child draws the sticky header, for whatever group it belongs
            // to.
            boolean sticky = i == 0;
            if (!sticky && !isGroupHead(position)) continue;
            // Holds the sticky header at the top: a child top of -50 still gives a bottom of 120
            // with the default height, so the header is drawn from 0 to 120.
            int bottom = Math.max(groupHeight, child.getTop());
            if (sticky && isGroupTail(parent, position)) {
                // The last item of a group pulls the header up with it. For example, a child
                // bottom of 90 with height 120 draws the header from -30 to 90.
                bottom = Math.min(bottom, child.getBottom());
            }
            // In-place headers sit directly above their child, in the gap made by getItemOffsets.
            if (!sticky) bottom = child.getTop();
            drawHeader(c, position, left, right, bottom, sticky);
        }
    }

    private void drawHeader(Canvas c, int position, int left, int right, int bottom, boolean sticky) {
        int top = bottom - groupHeight;
        if (groupBackground != 0) {
            backgroundPaint.setColor(groupBackground);
            c.drawRect(left, top, right, bottom, backgroundPaint);
        }
        int head = position;
        while (head > 0 && !isGroupHead(head)) head--;
        // For example, a group starting at position 5 uses key 10 for its in-place header and 11
        // for its sticky header.
        int key = head * 2 + (sticky ? 1 : 0);
        String name = getGroupName(position);
        View header = headerCache.get(key);
        if (header == null || !TextUtils.equals(headerNames.get(key), name)) {
            header = listener.getGroupView(position, sticky);
            // A null view skips the header; any background rectangle already drawn stays.
            if (header == null) return;
            header.setLayoutParams(new RecyclerView.LayoutParams(right - left, groupHeight));
            int widthSpec = View.MeasureSpec.makeMeasureSpec(right - left,
                    headerCenter ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
            header.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(groupHeight, View.MeasureSpec.EXACTLY));
            // Laid out at the origin; the canvas translation moves it into place.
            header.layout(0, 0, header.getMeasuredWidth(), groupHeight);
            headerCache.put(key, header);
            headerNames.put(key, name);
        }
        c.save();
        c.translate(left, top);
        header.draw(c);
        c.restore();
    }

    public static class Builder {
        private final PowerfulStickyDecoration decoration;

        private Builder(StickyGroupListener listener) {
            decoration = new PowerfulStickyDecoration(listener);
        }

        public static Builder init(StickyGroupListener listener) {
            return new Builder(listener);
        }

        public Builder setGroupHeight(int height) {
            // The setters write straight into the one decoration, and build returns that same
            // instance, so calling a setter after build still changes a decoration that is already
            // in use.
            decoration.groupHeight = height;
            return this;
        }

        public Builder setGroupBackground(int color) {
            decoration.groupBackground = color;
            return this;
        }

        public Builder setHeaderCenter(boolean center) {
            decoration.headerCenter = center;
            return this;
        }

        public PowerfulStickyDecoration build() {
            return decoration;
        }
    }
}
