/*
 * Fragment with a buy action and a back arrow. Its view comes from data binding in onCreateView.
 * The back arrow posts a NoOrderBackEvent on the default EventBus, so any subscriber decides where
 * to go. A click on the buy id plays a click sound and opens the purchase page, using the context
 * kept from onAttach.
 */
package cn.melberix.android.kids.lite.module.parentcenter.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.audio.SoundPoolManager;
import cn.melberix.android.kids.lite.common.ui.BaseFragment;
import cn.melberix.android.kids.lite.databinding.FragmentNoOrderBinding;
import cn.melberix.android.kids.lite.module.parentcenter.model.NoOrderBackEvent;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

public class NoOrderFragment extends BaseFragment implements View.OnClickListener, SimpleToolbar.BackListener {

    private Context context;
    private FragmentNoOrderBinding binding;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for onClick, which opens the purchase page with it. onAttach runs before any view
        // exists, so the context is set by the time a click can arrive.
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_no_order;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_no_order, container, false);
        binding.textView.setOnClickListener(this);
        binding.toolbar.setBackListener(this);
        return binding.getRoot();
    }

    @Override
    public void onBack() {
        EventBus.getDefault().post(new NoOrderBackEvent());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The listener is registered on binding.textView, so this branch runs only when that view
        // carries the btn_buy id. The click is tracked either way.
        if (view.getId() == R.id.btn_buy) {
            SoundPoolManager.getInstance().play(R.raw.button_click_audio);
            BuyClassActivity.Companion.start(context, "https://buy.example/kids-buy/fork-plarform", false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
