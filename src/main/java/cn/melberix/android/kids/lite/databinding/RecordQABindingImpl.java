/*
 * Maps the record Q&A layout into four slots and passes them to RecordQABinding, where slot 0, the
 * root, becomes rootLayout. Dirty flags held under this object's lock track pending work.
 * executeBindings only clears them because no view reads the view model.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.module.math.viewmodel.MathStepsViewModel;

public class RecordQABindingImpl extends RecordQABinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.qa_image_view, 1);
        viewsWithIds.put(R.id.record_voice_view, 2);
        viewsWithIds.put(R.id.mic_view, 3);
    }
    // flags of bindings still waiting to be executed
    private long mDirtyFlags = -1L;

    public RecordQABindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewsWithIds));
    }
    private RecordQABindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order matters here: bindings[3] is the mic view and bindings[0] the root, following the
        // superclass parameter order rather than the slot order.
        super(bindingComponent, root, 0
            , (cn.melberix.android.kids.lite.views.RecordMicView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (cn.melberix.android.kids.lite.module.course.view.BugleView) bindings[2]
            );
        // rootLayout was assigned by the superclass constructor, so its tag can be cleared only
        // after super returns.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Id 1 routes to setMathStepsViewModel, and any other id yields false.
        if (1 == variableId) {
            setMathStepsViewModel((MathStepsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMathStepsViewModel(@Nullable MathStepsViewModel MathStepsViewModel) {
        this.mMathStepsViewModel = MathStepsViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
