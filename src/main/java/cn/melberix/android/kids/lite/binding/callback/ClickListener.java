package cn.melberix.android.kids.lite.binding.callback;

import android.view.View;

/**
 * A click listener that a binding creates for an android:onClick lambda: it calls back into the
 * binding with the id it was made with, so one binding can serve several views.
 */
public final class ClickListener implements View.OnClickListener {
    final Listener mListener;
    final int mSourceId;

    public ClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener.onClick(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void onClick(int sourceId, View callbackArg_0);
    }
}
