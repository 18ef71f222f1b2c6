/*
 * Base fragment that inflates the subclass layout from getLayoutId(), binds its fields with
 * ButterKnife, and calls initData() from onActivityCreated, after the view exists. The fragment
 * stays registered on the default EventBus from onCreate until onDestroy.
 */
package cn.melberix.android.kids.lite.module.ide.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import cn.melberix.android.kids.lite.http.rxlive.RxFragment;
import cn.melberix.android.kids.lite.module.main.data.NullEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class OldBaseFragment extends RxFragment {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected abstract void initData();

    protected abstract int getLayoutId();

    @Subscribe
    public void onNullEvent(NullEvent event) {}
}
