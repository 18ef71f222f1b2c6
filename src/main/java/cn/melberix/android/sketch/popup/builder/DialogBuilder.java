/*
 * Wraps an XPopup.Builder: callers chain the dismiss-on-touch-outside and animation settings, set
 * the popup view, then call show, which hands the view to asCustom and displays it. Nothing
 * appears until show is called.
 */
package cn.melberix.android.sketch.popup.builder;

import android.content.Context;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;

/**
 * Shows one of the drawing module's popups (exit confirmation, text editor) through XPopup.
 */
public class DialogBuilder {
    private final XPopup.Builder builder;
    private BasePopupView view;

    public DialogBuilder(Context context) {
        builder = new XPopup.Builder(context);
    }

    public DialogBuilder setDismissOnTouchOutside(Boolean dismiss) {
        builder.dismissOnTouchOutside(dismiss);
        return this;
    }

    public DialogBuilder setPopupAnimation(PopupAnimation animation) {
        builder.popupAnimation(animation);
        return this;
    }

    public DialogBuilder setView(BasePopupView view) {
        this.view = view;
        return this;
    }

    public BasePopupView show() {
        // With no view set, show displays nothing and returns null, so callers must handle a null
        // result.
        if (view == null) {
            return null;
        }
        return builder.asCustom(view).show();
    }
}
