/*
 * Callers configure the popup through chained setters and public fields before it is shown. Then
 * onCreate binds the close button, the two buttons and the image, applies the stored visibility
 * flags and text resources, and starts the image load. Every tap goes through the single onClick
 * handler. It forwards button taps to the stored listeners and then reports the click to Sensors
 * analytics.
 */
package cn.melberix.android.kids.lite.module.course.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.common.ui.adapter.BaseListAdapter;
import cn.melberix.android.kids.lite.utils.ImageLoader2;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Full-screen purchase popup with an optional image and up to two buttons. onCreate() reads the text,
 * visibility and image fields when it builds the views, so setting them later does not change
 * views already built.
 */
public class BuyClassPop extends FullScreenPopupView implements View.OnClickListener {

    public ImageView imageView;
    public TextView firstButton;
    public TextView secondButton;
    /**
     * A value of 0 means "keep the text from the layout", because onCreate calls setText only for
     * nonzero resource ids.
     */
    public int firstTextRes;
    public int secondTextRes;
    private BaseListAdapter.OnItemClickListener<String> firstListener;
    private BaseListAdapter.OnItemClickListener<String> secondListener;
    /**
     * When true, this hides both buttons and hideSecondButton is ignored. When false, only the
     * second button's visibility follows hideSecondButton.
     */
    public boolean hideButtons;
    public boolean hideSecondButton;
    public String imageUrl;

    public BuyClassPop(@NonNull Context context) {
        super(context);
    }

    public BuyClassPop setSecondButton(int textRes, BaseListAdapter.OnItemClickListener<String> listener) {
        this.hideSecondButton = true;
        return setFirstButton(textRes, listener);
    }

    public BuyClassPop setFirstButton(int textRes, BaseListAdapter.OnItemClickListener<String> listener) {
        this.firstTextRes = textRes;
        this.firstListener = listener;
        return this;
    }

    public BuyClassPop setHideButtons(boolean hide) {
        hideButtons = hide;
        return this;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // A button with no listener falls back to dismiss(). A listener gets position 0, an empty item
        // and this popup as the view.
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_btn_1:
                if (firstListener != null) {
                    firstListener.onClickItem(0, "", this);
                } else {
                    dismiss();
                }
                break;
            case R.id.tv_btn_2:
                if (secondListener != null) {
                    secondListener.onClickItem(0, "", this);
                } else {
                    dismiss();
                }
                break;
            default:
                break;
        }

        // Tracking runs after the switch for every view id, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Only stores the URL. The load happens in onCreate, so a URL set after the views are built is
     * never shown.
     */
    public void setImage(String url) {
        this.imageUrl = url;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_buy_class;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.iv_close).setOnClickListener(this);
        firstButton = findViewById(R.id.tv_btn_1);
        secondButton = findViewById(R.id.tv_btn_2);
        imageView = findViewById(R.id.iv_buy_intro);
        // Visibility is decided once here from the flags. A later change to the flags does not
        // reach the views.
        if (hideButtons) {
            firstButton.setVisibility(View.GONE);
            secondButton.setVisibility(View.GONE);
        } else {
            secondButton.setVisibility(hideSecondButton ? View.GONE : VISIBLE);
        }

        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);


        // Example: with firstTextRes left at 0, the first button keeps whatever text pop_buy_class
        // defines.
        if (firstTextRes != 0) {
            firstButton.setText(firstTextRes);
        }
        if (secondTextRes != 0) {
            secondButton.setText(secondTextRes);
        }

        // Set every time onCreate() runs, whether or not an image is loaded.
        FlagHolder.buyClassPopShown = true;
        // TextUtils.isEmpty treats null and "" alike, so with no URL the image view keeps its
        // layout content and no load is started.
        if (!TextUtils.isEmpty(imageUrl)){
            ImageLoader2.loadImage(imageView, imageUrl,null,null);
        }

    }
}
