// Stand-in for XPopup's BasePopupView (XPopup library): a popup view shown in its own full-window Android Dialog.
// On first show it inflates getImplLayoutId() into itself and calls onCreate(); then onShow(), and on dismiss onDismiss().
// The area around the content carries the shadow colour and, if allowed, dismisses the popup when touched.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupStatus;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    public PopupStatus popupStatus = PopupStatus.Dismiss;
    protected View implView;
    private Dialog dialog;
    private boolean isCreated;

    public BasePopupView(Context context) {
        super(context);
    }

    /** The layout of the popup's content; 0 when a subclass builds its content in code. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Where the content sits in the window. */
    protected int getContentGravity() {
        return Gravity.CENTER;
    }

    protected FrameLayout.LayoutParams getContentLayoutParams(ViewGroup.LayoutParams fromXml) {
        int width = fromXml != null ? fromXml.width : ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = fromXml != null ? fromXml.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        return new FrameLayout.LayoutParams(width, height, getContentGravity());
    }

    protected void initPopupContent() {
        if (implView == null && getImplLayoutId() != 0) {
            implView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            addView(implView, getContentLayoutParams(implView.getLayoutParams()));
            onFinishInflate();
        }
    }

    public View getPopupImplView() {
        return implView;
    }

    public View getPopupContentView() {
        return implView;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    protected void doAfterShow() {
    }

    protected void doAfterDismiss() {
    }

    public BasePopupView show() {
        if (popupStatus == PopupStatus.Show || popupStatus == PopupStatus.Showing) return this;
        Context context = getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing()) return this;
        popupStatus = PopupStatus.Showing;
        if (!isCreated) {
            isCreated = true;
            initPopupContent();
            onCreate();
            if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onCreated(this);
        }
        if (dialog == null) dialog = createDialog(context);
        setBackgroundColor(popupInfo.hasShadowBg ? XPopup.getShadowBgColor() : Color.TRANSPARENT);
        dialog.setCancelable(popupInfo.isDismissOnBackPressed);
        dialog.show();
        animateIn();
        popupStatus = PopupStatus.Show;
        onShow();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onShow(this);
        doAfterShow();
        return this;
    }

    private Dialog createDialog(Context context) {
        Dialog d = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        d.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        d.setOnCancelListener(di -> {
            if (popupInfo.xPopupCallback != null && popupInfo.xPopupCallback.onBackPressed(this)) return;
            dismiss();
        });
        return d;
    }

    /**
     * Only scale-and-fade or a plain fade is played in this stub: Translate and Scroll animations
     * just fade in, whereas XPopup slides the content in from the side their names give.
     */
    private void animateIn() {
        View target = implView != null ? implView : this;
        PopupAnimation animation = popupInfo.popupAnimation;
        int duration = XPopup.getAnimationDuration();
        if (animation == PopupAnimation.NoAnimation || duration == 0) return;
        if (animation == null || animation.name().startsWith("Scale")) {
            target.setAlpha(0f);
            target.setScaleX(0.85f);
            target.setScaleY(0.85f);
            target.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(duration).start();
        } else {
            target.setAlpha(0f);
            target.animate().alpha(1f).setDuration(duration).start();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo.isDismissOnTouchOutside && isOutsideContent(event)) {
            dismiss();
        }
        return true;
    }

    private boolean isOutsideContent(MotionEvent event) {
        if (implView == null) return true;
        float x = event.getX();
        float y = event.getY();
        return x < implView.getLeft() || x > implView.getRight() || y < implView.getTop() || y > implView.getBottom();
    }

    /**
     * This stub has no exit animation, so the dialog closes at once and onDismiss and the callback
     * run right away; XPopup animates the popup out first and reports the dismissal afterwards.
     */
    public void dismiss() {
        if (popupStatus == PopupStatus.Dismiss || popupStatus == PopupStatus.Dismissing) return;
        popupStatus = PopupStatus.Dismissing;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window was already gone with its activity
            }
        }
        popupStatus = PopupStatus.Dismiss;
        onDismiss();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onDismiss(this);
        doAfterDismiss();
    }

    /**
     * The runnable runs as soon as dismiss() returns here; in XPopup it runs only once the exit
     * animation has finished.
     */
    public void dismissWith(Runnable after) {
        dismiss();
        if (after != null) after.run();
    }

    public void delayDismiss(long delay) {
        postDelayed(this::dismiss, delay);
    }

    /**
     * This stub only dismisses, while XPopup first hides the soft keyboard if it is open.
     */
    public void smartDismiss() {
        dismiss();
    }

    public boolean isShow() {
        return popupStatus != PopupStatus.Dismiss;
    }

    public boolean isDismiss() {
        return popupStatus == PopupStatus.Dismiss;
    }
}
