/*
 * Base fragment that inflates the layout from getLayoutId and binds its views with ButterKnife.
 * onCreate sets a log tag and a handler that calls back into this fragment through a weak
 * reference, and onDestroy drops that handler's pending messages. Lifecycle and visibility
 * callbacks first call super and then report to Sensors Analytics through FragmentTrackHelper.
 * handleMessage and the dialog cancel and dismiss listeners are empty defaults for subclasses to
 * override.
 */
package cn.melberix.android.kids.lite.common.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import cn.melberix.android.kids.lite.componentbase.logging.Logger;

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;

public abstract class BaseFragment extends Fragment implements Handler.Callback, DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    protected String logTag;

    protected WeakCallbackHandler weakCallbackHandler;

    /**
     * Set before super.onDestroy and never reset, so work that finishes late can check it and skip
     * touching a finished fragment.
     */
    protected boolean destroyed = false;

    protected abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = getClass().getSimpleName();
        Logger.warn(logTag, "onCreate");
        weakCallbackHandler = new WeakCallbackHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.warn(logTag, "onCreateView");
        // Not attached to the container because the fragment manager attaches the returned view.
        // Unlike the activity, there is no -1 case, so getLayoutId must name a real layout.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
        Logger.debug(logTag, "onDestroy");
        // Non-null here because onCreate, which creates it, always runs before onDestroy.
        weakCallbackHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug(logTag, "onDestroyView");
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false reports the message as unhandled.
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {

    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
