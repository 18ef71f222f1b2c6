/*
 * A bottom popup from the XPopup library. The chained setters only store values, and onCreate
 * copies them into the inflated layout, so values set after onCreate has run are not applied.
 */
package com.melberix.liu.musicsketch;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.lxj.xpopup.core.BottomPopupView;

/**
 * The music board's confirmation popup (clear all notes, or close without saving): a picture that
 * says what will happen, a confirm button and a cancel button.
 */
public class CleanNotePop extends BottomPopupView {

    @DrawableRes
    private int leftImage = 0;
    private View.OnClickListener onConfirmListener;
    private View.OnClickListener onCancelListener;

    public CleanNotePop(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_clean_note;
    }

    public CleanNotePop setLeftImage(@DrawableRes int leftImage) {
        this.leftImage = leftImage;
        return this;
    }

    public CleanNotePop setOnConfirmListener(View.OnClickListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    public CleanNotePop setOnCancelListener(View.OnClickListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ImageView left = findViewById(R.id.iv_left);
        // A leftImage of 0 keeps whatever picture the layout gives iv_left.
        if (leftImage != 0) left.setImageResource(leftImage);
        // The popup does not close itself here, so a listener that should close it must do so; a
        // null listener leaves the button with no click action.
        findViewById(R.id.tv_confirm).setOnClickListener(onConfirmListener);
        findViewById(R.id.tv_cancel).setOnClickListener(onCancelListener);
    }
}
