// Stand-in for Android-PickerView's BasePickerView: a bottom sheet in an Android Dialog holding the caller's custom
// layout, whose wheel container (id "timepicker"/"optionspicker", else one added below it) gets NumberPicker wheels.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

public abstract class BasePickerView {
    protected final Context context;
    protected ViewGroup contentContainer;
    protected LinearLayout wheelContainer;
    protected View clickView;
    protected Dialog dialog;
    protected boolean isDialog;
    protected int bgColor = Color.WHITE;
    protected int itemsVisibleCount = 5;
    protected View.OnClickListener cancelListener;

    protected BasePickerView(Context context) {
        this.context = context;
    }

    protected void initViews(int layoutRes, CustomListener customListener, String wheelContainerId) {
        FrameLayout root = new FrameLayout(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(bgColor);
        contentContainer = column;
        View custom = null;
        if (layoutRes != 0) {
            custom = LayoutInflater.from(context).inflate(layoutRes, column, false);
            column.addView(custom);
            int id = context.getResources().getIdentifier(wheelContainerId, "id", context.getPackageName());
            View found = id != 0 ? custom.findViewById(id) : null;
            if (found instanceof LinearLayout) wheelContainer = (LinearLayout) found;
        }
        if (wheelContainer == null) {
            wheelContainer = new LinearLayout(context);
            column.addView(wheelContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        wheelContainer.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        root.setOnClickListener(v -> dismiss());
        column.setClickable(true);
        // A Dialog is made whatever isDialog says, so the picker always opens in its own window;
        // Android-PickerView instead adds a non-dialog picker to the activity's decor view and
        // makes a Dialog only when isDialog is true.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        dialog.setOnCancelListener(d -> {
            if (cancelListener != null) cancelListener.onClick(contentContainer);
        });
        if (custom != null && customListener != null) customListener.customLayout(custom);
    }

    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        wheelContainer.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    public void show() {
        if (!isShowing()) dialog.show();
    }

    public void show(View v) {
        clickView = v;
        show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) dialog.dismiss();
    }

    /** The dialog holding the picker when it was built with isDialog(true), else null. */
    public Dialog getDialog() {
        return isDialog ? dialog : null;
    }

    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }

    public boolean isDialog() {
        return isDialog;
    }
}
