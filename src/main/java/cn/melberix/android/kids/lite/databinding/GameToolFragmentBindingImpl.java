/*
 * Concrete binding for the game tool layout. It finds the load view, the inner root_layout frame
 * and the voice button by id, and keeps the outer FrameLayout root in mboundView0. There are no
 * variables or observed fields, so the single dirty bit only lets one binding pass run and clear
 * it.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;

public class GameToolFragmentBindingImpl extends GameToolFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.load_view, 1);
        sViewsWithIds.put(R.id.root_layout, 2);
        // The btn_voice id fills the voiceButton field. Field names need not match ids; only the
        // index order must match the constructor.
        sViewsWithIds.put(R.id.btn_voice, 3);
    }

    @NonNull
    private final android.widget.FrameLayout mboundView0;
    private long mDirtyFlags = -1L;

    public GameToolFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the outer root at index 0, then the three mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private GameToolFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order must follow the indexes above. A swap would cast one view to another
        // view's type and fail at construction.
        super(bindingComponent, root, 0
            , (cn.melberix.android.kids.lite.views.LoadView) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            , (cn.melberix.android.kids.lite.views.FixRateAnimImageView) bindings[3]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flags is the whole pass, because the layout has no bound expressions.
            mDirtyFlags = 0;
        }
    }

}
