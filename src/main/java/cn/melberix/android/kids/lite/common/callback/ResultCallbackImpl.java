package cn.melberix.android.kids.lite.common.callback;

/**
 * An IResultCallback that ignores what its subclass does not override.
 */
public abstract class ResultCallbackImpl<T> implements IResultCallback<T> {
    @Override
    public void success(T t) {
    }

    @Override
    public void failure() {
    }
}
