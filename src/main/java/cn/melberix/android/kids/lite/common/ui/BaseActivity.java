/*
 * Base screen for the app's activities. onCreate derives a log tag from the runtime class name,
 * enables cutout layout, inflates the subclass layout and binds its views. It then creates a
 * handler that reaches this activity only through a weak reference, and starts or pauses the
 * shared background music. onResume and onPause keep the resumed flag current. onDestroy drops
 * pending handler messages and disposes any Rx subscriptions collected through addDisposable.
 * Subclasses override handleMessage to receive messages sent to handler.
 */
package cn.melberix.android.kids.lite.common.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import butterknife.ButterKnife;

import cn.melberix.android.kids.lite.audio.BackgroundMusicPlayer;
import cn.melberix.android.kids.lite.componentbase.logging.Logger;
import cn.melberix.android.kids.lite.componentbase.notch.NotchManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseActivity extends AppCompatActivity implements Handler.Callback {
    static {
        // VectorDrawable兼容5.0以下
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    protected String logTag;
    protected WeakCallbackHandler handler;
    protected boolean resumed = false;
    /**
     * Created on the first addDisposable call, so it stays null for activities that never register
     * a subscription.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private long startTime;

    protected abstract int getLayoutId();

    protected void addDisposable(Disposable disposable) {
        if (null == disposables) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }





    /**
     * Only enables cutout layout for this activity, so an override that skips super loses that
     * handling.
     */
    protected  void  registerEventBus(){
        NotchManager.getInstance().enableCutoutLayout(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logTag = getClass().getSimpleName();
        registerEventBus();
        startTime = System.currentTimeMillis();
        Logger.debug(logTag, "onCreate");
            super.onCreate(savedInstanceState);
        // A value of -1 skips setContentView, leaving the subclass to set its own content;
        // ButterKnife still binds afterwards.
        if (getLayoutId() != -1) {
            setContentView(getLayoutId());
        }

        ButterKnife.bind(this);
        handler = new WeakCallbackHandler(this);

        // Zero means this screen wants no music, so whatever track an earlier screen started is
        // paused; any other value is set as the track and played.
        if (needPlayBgmResId() != 0) {
            BackgroundMusicPlayer.INSTANCE.setResId(needPlayBgmResId()).play();
        } else {
            BackgroundMusicPlayer.INSTANCE.pause();
        }
    }

    protected int needPlayBgmResId() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        Logger.debug(logTag, "onDestroy");
        super.onDestroy();
        // handler is null when onCreate failed before creating it.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }

        if (disposables != null) {
            disposables.clear();
        }

    }

    @Override
    protected void onPause()
    {
        Logger.debug(logTag, "onPause");
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        Logger.debug(logTag, "onResume");
        super.onResume();
        resumed = true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
