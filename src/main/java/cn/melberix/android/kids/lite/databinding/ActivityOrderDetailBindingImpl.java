/*
 * Implements ActivityOrderDetailBinding and fills eleven views from twelve observable fields of
 * OrderDetailVM. mapBindings gathers 16 slots: the root at 0, four views with ids at 1 to 4, and
 * private views at 5 to 15. Thirteen observable slots are tracked: slot 0 is the view model, and
 * slots 1 to 12 are the fields it returns, each re-registered every time executeBindings runs. A
 * change in any slot sets its bit in mDirtyFlags. executeBindings then takes the mask and, if
 * anything is set, rewrites every bound view rather than only the changed one.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;

public class ActivityOrderDetailBindingImpl extends ActivityOrderDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only slots 1 to 4 come from ids. Slots 5 to 15 have no entry here, yet mapBindings still
        // fills them and the constructor casts them.
        sViewsWithIds.put(R.id.add_wechat_button, 1);
        sViewsWithIds.put(R.id.load_view, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Slots 5 to 14 are the TextViews for package name, term, purchase time, price, teacher name,
     * teacher WeChat id, receiver, phone, area and address, in that order.
     */
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.widget.TextView mboundView13;
    @NonNull
    private final android.widget.TextView mboundView14;
    /**
     * Receives the teacher WeChat URL field through OrderDetailVM.bindImage rather than a text
     * setter.
     */
    @NonNull
    private final android.widget.ImageView mboundView15;
    /**
     * Bit 0 is the view model, bits 1 to 12 follow observable slots 1 to 12, and bit 13 (0x2000)
     * is set by invalidateAll. The -1 start means every bit is set until the constructor's
     * invalidateAll replaces it.
     */
    private long mDirtyFlags = -1L;

    public ActivityOrderDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 16 slots are the root, the 4 views with ids, and the 11 bound views 5 to 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private ActivityOrderDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 13
            , (android.widget.TextView) bindings[1]
            , (cn.melberix.android.kids.lite.views.LoadView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (cn.melberix.android.kids.lite.views.SimpleToolbar) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.ImageView) bindings[15];
        this.mboundView15.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2000 is bit 13, just above the 13 slot bits, so it stays distinct from any single
            // field change. Any nonzero value still makes executeBindings rewrite all views.
            mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (11 == variableId) {
            setViewModel((cn.melberix.android.kids.lite.module.parentcenter.viewmodel.OrderDetailVM) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable cn.melberix.android.kids.lite.module.parentcenter.viewmodel.OrderDetailVM viewModel) {
        // Observes the model in slot 0. Its field slots 1 to 12 are only registered later, when
        // executeBindings reads them.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // A whole-object change on the model (fieldId 0) sets bit 0x1; other property ids
                // on it are ignored.
                if (fieldId == 0) {
                    synchronized (this) {
                        mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
                return false;
        }
        // Slots 1 to 12 are the observable fields, and a change in slot n sets bit 1 << n. A new
        // price in slot 4 sets 0x10, and a new address in slot 10 sets 0x400.
        if (localFieldId >= 1 && localFieldId < 13 && fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L << (localFieldId - 1 + 1);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read-and-clear under the lock, so a change arriving during the pass sets fresh bits for
        // the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cn.melberix.android.kids.lite.module.parentcenter.viewmodel.OrderDetailVM viewModel = mViewModel;
        // The mask only decides whether to bind at all. When it is nonzero, every field below is
        // read and every view written, whatever bit caused it.
        if (dirtyFlags != 0) {
            // With no view model every field is null, updateRegistration gets null for each slot,
            // and each view receives null.
            androidx.databinding.ObservableField<java.lang.String> field0 = viewModel != null ? viewModel.getPackageName() : null;
            // Registering on every pass keeps slot 1 pointing at whatever field object the model
            // now returns. A later set() on it then reaches onFieldChange and marks bit 0x2.
            updateRegistration(1, field0);
            java.lang.String value0 = field0 != null ? field0.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, value0);
            androidx.databinding.ObservableField<java.lang.String> field1 = viewModel != null ? viewModel.getTermName() : null;
            updateRegistration(2, field1);
            java.lang.String value1 = field1 != null ? field1.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, value1);
            androidx.databinding.ObservableField<java.lang.String> field2 = viewModel != null ? viewModel.getPurchasedTime() : null;
            updateRegistration(3, field2);
            java.lang.String value2 = field2 != null ? field2.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, value2);
            androidx.databinding.ObservableField<java.lang.String> field3 = viewModel != null ? viewModel.getPrice() : null;
            updateRegistration(4, field3);
            java.lang.String value3 = field3 != null ? field3.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, value3);
            androidx.databinding.ObservableField<java.lang.String> field4 = viewModel != null ? viewModel.getTeacherName() : null;
            updateRegistration(5, field4);
            java.lang.String value4 = field4 != null ? field4.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, value4);
            androidx.databinding.ObservableField<java.lang.String> field5 = viewModel != null ? viewModel.getTeacherWechatId() : null;
            updateRegistration(6, field5);
            java.lang.String value5 = field5 != null ? field5.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, value5);
            androidx.databinding.ObservableField<java.lang.String> field6 = viewModel != null ? viewModel.getReceiverName() : null;
            updateRegistration(7, field6);
            java.lang.String value6 = field6 != null ? field6.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, value6);
            androidx.databinding.ObservableField<java.lang.String> field7 = viewModel != null ? viewModel.getPhone() : null;
            updateRegistration(8, field7);
            java.lang.String value7 = field7 != null ? field7.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, value7);
            androidx.databinding.ObservableField<java.lang.String> field8 = viewModel != null ? viewModel.getArea() : null;
            updateRegistration(9, field8);
            java.lang.String value8 = field8 != null ? field8.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView13, value8);
            androidx.databinding.ObservableField<java.lang.String> field9 = viewModel != null ? viewModel.getAddress() : null;
            updateRegistration(10, field9);
            java.lang.String value9 = field9 != null ? field9.get() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView14, value9);
            androidx.databinding.ObservableField<java.lang.String> field10 = viewModel != null ? viewModel.getTeacherWechatUrl() : null;
            updateRegistration(11, field10);
            java.lang.String value10 = field10 != null ? field10.get() : null;
            // The value goes to the static OrderDetailVM.bindImage together with the ImageView
            // instead of to a text setter.
            cn.melberix.android.kids.lite.module.parentcenter.viewmodel.OrderDetailVM.bindImage(this.mboundView15, value10);
            androidx.databinding.ObservableField<java.lang.Boolean> field11 = viewModel != null ? viewModel.getHasTreasures() : null;
            updateRegistration(12, field11);
            java.lang.Boolean value11 = field11 != null ? field11.get() : null;
            // safeUnbox turns a null Boolean into false. The list is therefore GONE when the model
            // is null, the field is null, or it holds false, and VISIBLE only for true.
            this.recyclerView.setVisibility(ViewDataBinding.safeUnbox(value11) ? View.VISIBLE : View.GONE);
        }
    }

}
