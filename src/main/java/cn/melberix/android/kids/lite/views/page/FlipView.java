/*
 * Holds at most one adapter view, for currentPage, filling the frame, and flips pages with two 150
 * ms half-turns. A fling that is more horizontal than vertical moves one page, with a leftward
 * fling going to the next page. flipTo turns the current view edge-on, swaps in the target through
 * showPage, then turns the new view in from the other side. The flipping flag blocks new flips
 * until the second half ends, and data changes re-show the current page.
 */
package cn.melberix.android.kids.lite.views.page;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * Shows one adapter page at a time; a horizontal swipe flips to the next or previous page with a
 * turn around the vertical axis.
 */
public class FlipView extends FrameLayout {

    public interface OnFlipListener {
        void onFlippedToPage(int currentPage, int totalPage);

        void onFlipping(int currentPage, int totalPage);
    }

    private static final long FLIP_DURATION = 300;

    private ListAdapter adapter;
    private OnFlipListener listener;
    private int currentPage;
    private View currentView;
    private boolean flipping;
    private final GestureDetector detector;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Page 4 of a list that shrinks to three pages becomes page 2; an empty list leaves
            // page 0 with no view.
            showPage(Math.min(currentPage, Math.max(0, getPageCount() - 1)));
        }
    };

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the rest of the gesture and report
                // flings.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) < Math.abs(velocityY)) return false;
                flipTo(velocityX < 0 ? currentPage + 1 : currentPage - 1);
                return true;
            }
        });
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        showPage(0);
    }

    public void setOnFlipListener(OnFlipListener listener) {
        this.listener = listener;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    private int getPageCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down event is never intercepted, so child views still get taps; the gesture is taken
        // from them only once the detector reports a handled fling.
        return detector.onTouchEvent(ev) && ev.getActionMasked() != MotionEvent.ACTION_DOWN;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * Turns the shown page away, swaps in the target page and turns it back in. Targets outside
     * the adapter are ignored.
     */
    public void flipTo(final int page) {
        if (flipping || page < 0 || page >= getPageCount() || page == currentPage) return;
        flipping = true;
        // Forward flips (direction 1) turn the outgoing view to −90° and bring the new one in from
        // +90°; backward flips mirror this.
        final int direction = page > currentPage ? 1 : -1;
        if (listener != null) listener.onFlipping(page, getPageCount());
        View outgoing = currentView;
        // With no view shown there is nothing to turn out, so the new page is swapped in at once.
        if (outgoing == null) {
            finishFlip(page, direction);
            return;
        }
        outgoing.animate().rotationY(-90f * direction).setDuration(FLIP_DURATION / 2)
                .withEndAction(() -> finishFlip(page, direction)).start();
    }

    private void finishFlip(int page, int direction) {
        showPage(page);
        if (currentView != null) {
            currentView.setRotationY(90f * direction);
            currentView.animate().rotationY(0f).setDuration(FLIP_DURATION / 2)
                    .withEndAction(this::flipEnded).start();
        } else {
            flipEnded();
        }
    }

    private void flipEnded() {
        // Cleared before the listener runs, so the listener may start the next flip.
        flipping = false;
        if (listener != null) listener.onFlippedToPage(currentPage, getPageCount());
    }

    private void showPage(int page) {
        View recycled = currentView;
        removeAllViews();
        currentView = null;
        currentPage = Math.max(0, page);
        if (getPageCount() == 0) return;
        // The old view is passed as the convert view, so the adapter may reuse it.
        currentView = adapter.getView(currentPage, recycled, this);
        // A reused view may still be turned to ±90° from the outgoing half-turn; resetting it
        // keeps it from showing edge-on.
        currentView.setRotationY(0f);
        addView(currentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
