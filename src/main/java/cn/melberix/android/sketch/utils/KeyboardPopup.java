/*
 * Measures the soft keyboard height with an invisible popup laid over the activity's content. The
 * popup resizes with the keyboard, so its visible display frame shrinks. Each global layout pass
 * compares the display height with that frame's bottom and reports the gap and the current
 * orientation to the listener. Set the listener and call show once the content view is attached.
 * release stops reports and removes the popup.
 */
package cn.melberix.android.sketch.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.melberix.android.sketch.R;

public class KeyboardPopup extends PopupWindow {

    private View anchorView; // 要挂载的控件

    private View popupView; // 承载键盘高度信息的布局

    private Activity activity; // 挂载的Activity

    /**
     * Last non-zero height seen per orientation; a zero reading leaves both unchanged.
     */
    private int landscapeKeyboardHeight; // 横屏键盘高度

    private int portraitKeyboardHeight; // 竖屏键盘高度

    private KeyboardHeightListener listener;

    public KeyboardPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.activity_keyboard_pop_sketch, null, false);
        setContentView(popupView);
        // 防止覆盖，随内容变化移动
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // 需要与输入法交互
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        anchorView = activity.findViewById(android.R.id.content);
        // Zero width keeps the popup invisible. Full height lets its visible frame follow the
        // keyboard's top edge.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (popupView != null) {
                    updateKeyboardHeight();
                }
            }
        });
    }

    private int getOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    private void updateKeyboardHeight() {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect); // 可见区域
        int currentOrientation = getOrientation();
        // Example: a display 2000 px tall with a visible bottom of 1200 gives 800.
        int keyboardHeight = (size.y - rect.bottom);
        if (keyboardHeight == 0) {
            notifyKeyboardHeightChanged(0, currentOrientation);
        } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitKeyboardHeight = keyboardHeight;
            notifyKeyboardHeightChanged(keyboardHeight, currentOrientation);
        } else {
            landscapeKeyboardHeight = keyboardHeight;
            notifyKeyboardHeightChanged(keyboardHeight, currentOrientation);
        }

    }

    private void notifyKeyboardHeightChanged(int height, int orientation) {
        if (listener != null) {
            listener.onKeyboardHeightChanged(height, orientation);
        }
    }

    public void release() {
        // The listener is cleared first, so a layout pass during dismiss reports nothing.
        listener = null;
        dismiss();
    }

    public void setKeyboardListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    // 显示键盘高度监听挂件
    public void show() {
        // Before the anchor is attached its window token is null, and showing would throw. Calling
        // show twice is a no-op.
        if (!isShowing() && anchorView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        }
    }
}
