// Stand-in for NewbieGuide's GuideLayout (NewbieGuide library): the overlay that draws one page: a dimmed
// background with holes over the highlighted views, the page layout and each highlight's relative guide.
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

@SuppressLint("ViewConstructor")
public class GuideLayout extends FrameLayout {
    private final GuidePage page;
    private final Controller controller;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GuideLayout(Context context, GuidePage page, Controller controller) {
        super(context);
        this.page = page;
        this.controller = controller;
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setClickable(true);
    }

    /**
     * No page enter or exit animation is played in this stub, whereas NewbieGuide runs the
     * animations set on the page.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(this::addContent);
    }

    private void addContent() {
        if (page.getLayoutResId() != 0) {
            View view = LayoutInflater.from(getContext()).inflate(page.getLayoutResId(), this, false);
            addView(view);
            int[] ids = page.getClickToDismissIds();
            if (ids != null) {
                for (int id : ids) {
                    View target = view.findViewById(id);
                    if (target != null) target.setOnClickListener(v -> controller.showNext());
                }
            }
            if (page.getOnLayoutInflatedListener() != null) page.getOnLayoutInflatedListener().onLayoutInflated(view, controller);
        }
        for (HighLight highLight : page.getHighLights()) {
            if (highLight.getRelativeGuide() != null) addView(highLight.getRelativeGuide().getGuideLayout(this, highLight.getRectF(this)));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(page.getBackgroundColor());
        for (HighLight highLight : page.getHighLights()) {
            RectF rect = highLight.getRectF(this);
            switch (highLight.getShape()) {
                case CIRCLE:
                    canvas.drawCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2f, clearPaint);
                    break;
                case OVAL:
                    canvas.drawOval(rect, clearPaint);
                    break;
                case ROUND_RECTANGLE:
                    float r = highLight.getRound();
                    canvas.drawRoundRect(rect, r, r, clearPaint);
                    break;
                default:
                    canvas.drawRect(rect, clearPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && page.isEverywhereCancelable()) {
            controller.showNext();
        }
        return true;
    }
}
