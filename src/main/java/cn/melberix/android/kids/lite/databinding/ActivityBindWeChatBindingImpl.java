/*
 * Collects the views of the bind-WeChat layout into its parent's fields and binds no data. It
 * accepts no variables and observes nothing, and a bind pass only clears the dirty flag.
 * Construction maps the views, clears the root tag and requests one rebind.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;

public class ActivityBindWeChatBindingImpl extends ActivityBindWeChatBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root ConstraintLayout and slots 1 to 6 are the views mapped by id, which
        // is why mapBindings is asked for 7 slots.
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.frv_one, 2);
        sViewsWithIds.put(R.id.ftv_two, 3);
        sViewsWithIds.put(R.id.ftv_bind_wx, 4);
        sViewsWithIds.put(R.id.ftv_skip, 5);
        sViewsWithIds.put(R.id.iv_skip, 6);
    }

    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * All bits are set at first, so a bind is reported pending until the first executeBindings
     * clears it.
     */
    private long mDirtyFlags = -1L;

    public ActivityBindWeChatBindingImpl(@Nullable DataBindingComponent bindingComponent,
        @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7,
            sIncludes, sViewsWithIds));
    }

    private ActivityBindWeChatBindingImpl(DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
        // Zero observed fields. The casts follow the parent's parameter order, not slot order: for
        // example, frvOne comes from slot 2 and ivBack from slot 1.
        super(bindingComponent, root, 0, (FontTextView) bindings[2],
            (FontTextView) bindings[4], (FontTextView) bindings[5],
            (FontTextView) bindings[3], (ImageView) bindings[1],
            (ImageView) bindings[6]);

        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {

        synchronized (this) {
            // Any non-zero value works here, since the only check is against zero.
            mDirtyFlags = 1;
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
        // No variable is declared, so nothing is stored, yet the call reports true whatever the
        // id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the whole pass. After it, hasPendingBindings returns false until
        // invalidateAll runs again.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
