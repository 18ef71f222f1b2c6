/*
 * Builds the settings binding from an inflated view tree. A static table gives thirty-six view ids
 * their slots, mapBindings fills a 37-slot array with the root at slot 0, and the private
 * constructor casts each slot into the position the superclass constructor expects. No variable or
 * observable field is bound, so the dirty flag only tracks whether a full rebind is pending, and
 * executeBindings just clears it.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.views.LoadView;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

public class ActivitySettingBindingImpl extends ActivitySettingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers follow the order of this table, not the superclass fields. For example,
        // R.id.switcher at slot 5 becomes mainSwitch and R.id.tv_login_btn at slot 34 becomes
        // loginButton.
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.nest_scrollview, 2);
        sViewsWithIds.put(R.id.constraint, 3);
        sViewsWithIds.put(R.id.bgm_bg, 4);
        sViewsWithIds.put(R.id.switcher, 5);
        sViewsWithIds.put(R.id.eyeshiled_bg, 6);
        sViewsWithIds.put(R.id.eyeshiled_switcher, 7);
        sViewsWithIds.put(R.id.intelligent_bg, 8);
        sViewsWithIds.put(R.id.tv_load, 9);
        sViewsWithIds.put(R.id.tips_math, 10);
        sViewsWithIds.put(R.id.intelligent_switcher, 11);
        sViewsWithIds.put(R.id.pad_look_bg, 12);
        sViewsWithIds.put(R.id.iv_pad_look, 13);
        sViewsWithIds.put(R.id.tv_pad_look, 14);
        sViewsWithIds.put(R.id.pad_look_switcher, 15);
        sViewsWithIds.put(R.id.group_pad_look, 16);
        sViewsWithIds.put(R.id.clear_cache, 17);
        sViewsWithIds.put(R.id.clear_cache_bg, 18);
        sViewsWithIds.put(R.id.cache_size_text, 19);
        sViewsWithIds.put(R.id.cache_image, 20);
        sViewsWithIds.put(R.id.health_code_bg, 21);
        sViewsWithIds.put(R.id.iv_health_code, 22);
        sViewsWithIds.put(R.id.tv_health_code, 23);
        sViewsWithIds.put(R.id.health_code_arrow, 24);
        sViewsWithIds.put(R.id.about_bg, 25);
        sViewsWithIds.put(R.id.version_bg, 26);
        sViewsWithIds.put(R.id.app_version_title, 27);
        sViewsWithIds.put(R.id.app_current_version_indicator, 28);
        sViewsWithIds.put(R.id.new_version_indicator, 29);
        sViewsWithIds.put(R.id.logout_bg, 30);
        sViewsWithIds.put(R.id.iv_login_out, 31);
        sViewsWithIds.put(R.id.tv_login_out, 32);
        sViewsWithIds.put(R.id.arrow, 33);
        sViewsWithIds.put(R.id.tv_login_btn, 34);
        sViewsWithIds.put(R.id.support, 35);
        sViewsWithIds.put(R.id.load_view, 36);
    }

    public ActivitySettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 37 slots are the root plus the 36 ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }
    private ActivitySettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 says no observable local fields exist, which is why onFieldChange has no cases.
        // The argument order must match the superclass constructor exactly; for instance,
        // bindings[0] goes thirteenth, as rootLayout.
        super(bindingComponent, root, 0
            , (View) bindings[25]
            , (FontTextView) bindings[28]
            , (FontTextView) bindings[27]
            , (ImageView) bindings[33]
            , (View) bindings[4]
            , (ImageView) bindings[20]
            , (FontTextView) bindings[19]
            , (View) bindings[17]
            , (ImageView) bindings[18]
            , (ConstraintLayout) bindings[3]
            , (View) bindings[6]
            , (Switch) bindings[7]
            , (ConstraintLayout) bindings[0]
            , (Group) bindings[16]
            , (ImageView) bindings[24]
            , (View) bindings[21]
            , (View) bindings[8]
            , (Switch) bindings[11]
            , (ImageView) bindings[22]
            , (ImageView) bindings[31]
            , (ImageView) bindings[13]
            , (LoadView) bindings[36]
            , (View) bindings[30]
            , (NestedScrollView) bindings[2]
            , (ImageView) bindings[29]
            , (View) bindings[12]
            , (Switch) bindings[15]
            , (View) bindings[35]
            , (Switch) bindings[5]
            , (FontTextView) bindings[10]
            , (SimpleToolbar) bindings[1]
            , (FontTextView) bindings[23]
            , (FontTextView) bindings[9]
            , (FontTextView) bindings[34]
            , (FontTextView) bindings[32]
            , (FontTextView) bindings[14]
            , (View) bindings[26]
            );
        // rootLayout is slot 0, the root itself, so its layout tag is cleared before setRootTag
        // links this binding to the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only one dirty bit exists here, 0x1, which means rebind everything. It
                // overwrites the all-ones value from the field initializer.
                mDirtyFlags = 0x1L;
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
        // No variables are declared, so every id is reported as set and the value is ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound to the views, so executing bindings only clears the flag.
        // hasPendingBindings then returns false until invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
