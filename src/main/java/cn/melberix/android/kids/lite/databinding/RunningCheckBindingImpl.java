/*
 * Builds the running-check report. mapBindings fills nine slots, and the constructor wires them
 * into RunningCheckBinding. The root and the result text view take slots 0 and 1 without entries
 * in the id table. setUserInfo sets dirty bit 0x1 and requests a rebind. executeBindings snapshots
 * and clears the mask, and when either that bit or the invalidate-all bit 0x2 is set, it reads the
 * bean, joins ten labelled lines from string resources, and sets them on the result text view.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.module.parentcenter.data.UserInfoBean;

public class RunningCheckBindingImpl extends RunningCheckBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.title_bar, 2);
        viewsWithIds.put(R.id.check_result_bg, 3);
        viewsWithIds.put(R.id.check_hint_1, 4);
        viewsWithIds.put(R.id.check_hint_2, 5);
        viewsWithIds.put(R.id.check_nest_scrollview, 6);
        viewsWithIds.put(R.id.share_to_we_chat_text, 7);
        viewsWithIds.put(R.id.share_to_we_chat_text_hint, 8);
    }
    // flags of bindings still waiting to be executed
    private long mDirtyFlags = -1L;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public RunningCheckBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includedLayouts, viewsWithIds));
    }
    private RunningCheckBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[4]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[5]
            , (androidx.core.widget.NestedScrollView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[7]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[8]
            , (cn.melberix.android.kids.lite.views.SimpleToolbar) bindings[2]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The result text view is bound, so it also carries a mapping tag that must be cleared.
        this.checkResultText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit, and together with the user-info bit 0x1 it forms
                // the 0x3 mask tested in executeBindings.
                mDirtyFlags = 0x2L;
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
        // Id 10 is the only accepted variable and routes to setUserInfo, while other ids return
        // false.
        if (10 == variableId) {
            setUserInfo((cn.melberix.android.kids.lite.module.parentcenter.data.UserInfoBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUserInfo(@Nullable cn.melberix.android.kids.lite.module.parentcenter.data.UserInfoBean UserInfo) {
        this.mUserInfo = UserInfo;
        synchronized(this) {
            // Marks only the user-info bit, and because executeBindings tests 0x3, this bit alone
            // is enough to rebuild the report text.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property 10, the same id that setVariable accepts, before the
        // rebind is requested.
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copying and clearing the mask under the lock means a setUserInfo that runs after
            // this point sets a fresh bit and requests another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UserInfoBean userInfo = mUserInfo;
        // Defaults for a null bean are userId 0, cpuCounts 0 and null strings. String
        // concatenation prints the null strings as "null", so all ten lines still appear.
        long userId = 0L;
        int cpuCounts = 0;
        String appVersion = null;
        String checkResult = null;

        if ((dirtyFlags & 0x3L) != 0) {
            String phoneType = null;
            String netType = null;
            String memoryUseInfo = null;
            String storageUseInfo = null;
            String authorizedPermissions = null;
            String systemVersion = null;
            String currentTime = null;

                // A null bean skips every getter, so only the defaults reach the report.
                if (userInfo != null) {
                    phoneType = userInfo.phoneType;
                    userId = userInfo.userId;
                    netType = userInfo.getNetType();
                    memoryUseInfo = userInfo.getMemoryUseInfo();
                    storageUseInfo = userInfo.getStorageUseInfo();
                    authorizedPermissions = userInfo.getAuthorizedPermissions();
                    systemVersion = userInfo.systemVersion;
                    currentTime = userInfo.getCurrentTime();
                    appVersion = userInfo.appVersion;
                    cpuCounts = userInfo.getCpuCounts();
                }

                // one report line per checked item
                checkResult = this.checkResultText.getResources().getString(R.string.running_check_user_id) + userId
                        + " \n" + this.checkResultText.getResources().getString(R.string.running_check_soft_version) + appVersion
                        + " \n" + this.checkResultText.getResources().getString(R.string.runnung_check_sys_version) + systemVersion
                        + " \n" + this.checkResultText.getResources().getString(R.string.running_check_phone_type) + phoneType
                        + " \n" + this.checkResultText.getResources().getString(R.string.running_check_net_type) + netType
                        + "\n" + this.checkResultText.getResources().getString(R.string.running_check_has_permission) + authorizedPermissions
                        + "\n" + this.checkResultText.getResources().getString(R.string.running_check_cpu_count) + cpuCounts
                        + " \n" + this.checkResultText.getResources().getString(R.string.running_check_mem_info) + memoryUseInfo
                        + " \n" + this.checkResultText.getResources().getString(R.string.running_check_storage_info) + storageUseInfo
                        + " \n" + this.checkResultText.getResources().getString(R.string.running_check_current_time) + currentTime;

        }
        // Same mask as above, so the text is set exactly when it was rebuilt. For example, flags
        // of 0x1 after setUserInfo give 0x1 & 0x3 = 1, while 0 after a clear skips both blocks.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.checkResultText, checkResult);
        }
    }
}
