/*
 * Binds the delivery-address layout to a DeliveryAddressVM. It uses two observable slots: slot 0
 * watches the view model itself and slot 1 the detail-address ObservableField it returns. Dirty
 * bit 1 marks the view model, bit 2 the address text and bit 4 a full invalidation.
 * executeBindings takes and clears the bits, then always sets the address text. It attaches the
 * toolbar back handler and one shared ClickHandler only when the view model changed or everything
 * was invalidated.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.module.accountManager.viewmodel.DeliveryAddressVM;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FragmentDeliveryAddressBindingImpl extends FragmentDeliveryAddressBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Listed ids take slots 5 to 12. The constructor's casts show that slots 0 to 4 hold the
        // root frame, the content layout, the address text, an image and the toolbar.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nest_scrollview, 5);
        sViewsWithIds.put(R.id.view_bg_delivery_address, 6);
        sViewsWithIds.put(R.id.et_delivery_owner, 7);
        sViewsWithIds.put(R.id.et_delivery_phone, 8);
        sViewsWithIds.put(R.id.ll_detail, 9);
        sViewsWithIds.put(R.id.et_detail_address, 10);
        sViewsWithIds.put(R.id.btn_save, 11);
        sViewsWithIds.put(R.id.load_view, 12);
    }
    // views
    @NonNull
    private final android.widget.ImageView mboundView3;
    // listeners
    private FragmentDeliveryAddressBindingImpl.ClickHandler mListener;

    // dirty flag
    private  long mDirtyFlags = -1L;

    public FragmentDeliveryAddressBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentDeliveryAddressBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[11]
            , (cn.melberix.android.kids.lite.views.SimpleToolbar) bindings[4]
            , (cn.melberix.android.kids.lite.views.FontTextInputLayout) bindings[7]
            , (cn.melberix.android.kids.lite.views.FontTextInputLayout) bindings[8]
            , (cn.melberix.android.kids.lite.views.FontEditText) bindings[10]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[1]
            , (cn.melberix.android.kids.lite.views.LoadView) bindings[12]
            , (androidx.core.widget.NestedScrollView) bindings[5]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[2]
            , (android.view.View) bindings[6]
            );
        this.toolbar.setTag(null);
        this.flRoot.setTag(null);
        this.llContent.setTag(null);
        // The image in slot 3 has no field in the base class, so it is kept here for the click
        // binding.
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.tvAddress.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The value 4 falls inside both the 0x7 and 0x5 masks, so the text and all
                // listeners are bound again.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((DeliveryAddressVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable DeliveryAddressVM viewModel) {
        // Registering slot 0 before storing the model means a whole-object change on the model
        // later sets bit 1 through onChangeViewModel.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 1 is in both masks, so a new model refreshes the text as well as the listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the view model and slot 1 its address field, matching the two indices used
        // with updateRegistration.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((DeliveryAddressVM) object, fieldId);
            case 1 :
                return onChangeAddressText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(DeliveryAddressVM viewModel, int fieldId) {
        // Only a field id of 0 counts as a change here. Notifications for any other id from the
        // model are ignored and cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAddressText(androidx.databinding.ObservableField<java.lang.String> addressText, int fieldId) {
        // Bit 2 is only in the 0x7 mask, so a new address string refreshes the text without
        // attaching the listeners again.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String addressTextGet = null;
        kotlin.jvm.functions.Function1<android.view.View, kotlin.Unit> viewModelGetBackClickListener = null;
        DeliveryAddressVM viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> addressText = null;
        FragmentDeliveryAddressBindingImpl.ClickHandler viewModelAndroidDatabindingCollectionDynamicClassRegistryListener = null;

        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel != null) {
                    // read viewModel.detailAddress
                    addressText = viewModel.getDetailAddress();
                }
                // Registration runs again on every pass, so slot 1 follows whichever field the
                // current model returns.
                updateRegistration(1, addressText);

                // With no model or no field, addressTextGet stays null.
                if (addressText != null) {
                    // read viewModel.detailAddress.get()
                    addressTextGet = addressText.get();
                }
        }
        // Mask 0x5 is bits 1 and 4, so a text-only change (bit 2) skips the listener work. A null
        // model yields null for both listener values.
        if ((dirtyFlags & 0x5L) != 0) {
                // read viewModel.backClickListener
                viewModelGetBackClickListener = ((viewModel) != null) ? viewModel.getBackClickListener() : null;

                // reuse one click handler bound to the current view model
                viewModelAndroidDatabindingCollectionDynamicClassRegistryListener = ((viewModel) != (null)) ? ((mListener == null) ? (mListener = new FragmentDeliveryAddressBindingImpl.ClickHandler()) : mListener).bindViewModel(viewModel) : null;
        }
        // Applies the values computed under the same mask. The content layout and the slot-3 image
        // share one handler.
        if ((dirtyFlags & 0x5L) != 0) {
            SimpleToolbar.whenBackClick(this.toolbar, viewModelGetBackClickListener);
            this.llContent.setOnClickListener(viewModelAndroidDatabindingCollectionDynamicClassRegistryListener);
            this.mboundView3.setOnClickListener(viewModelAndroidDatabindingCollectionDynamicClassRegistryListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Runs on any dirty bit, so the text follows a new model, a new string or a full
            // invalidation.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAddress, addressTextGet);
        }
    }
    // Listener Stub Implementations
    public static class ClickHandler implements View.OnClickListener {
        /**
         * Set by bindViewModel. The single handler instance is reused across rebinds and takes
         * each new model.
         */
        private DeliveryAddressVM viewModel;
        /**
         * Returns this for a model, or null for null, so a missing model produces no listener
         * object.
         */
        public ClickHandler bindViewModel(DeliveryAddressVM value) {
            this.viewModel = value;
            return value == null ? null : this;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(android.view.View arg0) {
            // Hands the clicked view to the model's initAddressView, then reports the click to the
            // analytics auto-track helper, which the annotation above marks this method for.
            viewModel.initAddressView(arg0);
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
}
