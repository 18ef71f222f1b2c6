/*
 * Binds the course screen's layout to a CourseViewModel. The constructor collects twelve views
 * into a bindings array, hands them to the base class and creates one click callback for the
 * title. Setting the view model or an observable change ORs a bit into mDirtyFlags and requests a
 * rebind. executeBindings later takes and clears those bits under the object lock, then updates
 * only the views whose bits are set: bit 1 is the observed Boolean state, bit 2 the view model and
 * bit 4 a full invalidation. A title click is routed through onClick to the view model.
 */
package cn.melberix.android.kids.lite.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.binding.callback.ClickListener;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.module.main.viewmodel.CourseViewModel;
import cn.melberix.android.kids.lite.views.FixRateAnimImageView;
import cn.melberix.android.kids.lite.views.LoadView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;

public class FragmentCourseBindingImpl extends FragmentCourseBinding implements ClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps layout ids to array slots 3 to 11. Slots 0, 1 and 2 are not listed here and hold
        // the root, the title text and the animated image, as the casts in the constructor show.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_pager, 3);
        sViewsWithIds.put(R.id.tab_layout, 4);
        sViewsWithIds.put(R.id.tab_single, 5);
        sViewsWithIds.put(R.id.lottie_view, 6);
        sViewsWithIds.put(R.id.iv_dianping, 7);
        sViewsWithIds.put(R.id.pop_status, 8);
        sViewsWithIds.put(R.id.iv_pop_status, 9);
        sViewsWithIds.put(R.id.layout_fast_enter, 10);
        sViewsWithIds.put(R.id.load_view, 11);
    }

    // listeners
    @Nullable
    private final View.OnClickListener mCallback7;
    // dirty flags
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root and fills a 12-element array, so indices 0 to 11 must cover every
     * slot used below.
     */
    public FragmentCourseBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes,
            sViewsWithIds));
    }

    private FragmentCourseBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // The count of 1 allows one observable to be registered, in slot 0, which executeBindings
        // uses for the Boolean state. The casts must follow the base constructor's parameter
        // order, because several parameters share a type and a swap would still compile.
        super(bindingComponent, root, 1, (ImageView) bindings[7], (ImageView) bindings[9],
            (FixRateAnimImageView) bindings[2], (FontTextView) bindings[1],
            (ConstraintLayout) bindings[0], (LoadView) bindings[11], (LottieAnimationView) bindings[6],
            (ConstraintLayout) bindings[8], (TabLayout) bindings[4], (FontTextView) bindings[5],
            (FontTextView) bindings[10], (ViewPager2) bindings[3]);
        // Resets the tags that mapBindings used to find these two views.
        this.titleText.setTag(null);
        this.animatedImage.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback7 = new ClickListener(this, 1);
        // Queues the first bind pass with every bit set, so the drawable and the click listener
        // are both applied.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment, not OR. The value 4 matches both the 7 mask and the 4 mask in
            // executeBindings, so every binding runs again.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit left set means a bind pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 11 is the variable id this binding treats as viewModel, the same id later passed to
        // notifyPropertyChanged. Any other id returns false to tell the caller the value was not
        // taken.
        if (11 == variableId) {
            setViewModel((CourseViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable CourseViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // ORing bit 2 keeps bits that are already pending. Bit 2 falls inside mask 7, so the
            // drawable is recomputed, but outside mask 4, so the title listener is not attached
            // again.
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observable slot, matching the count of 1 given to the base
        // constructor. Any other slot returns false.
        switch (localFieldId) {
            case 0:
                return onChangeWinkState((ObservableField<Boolean>) object, fieldId);
        }

        return false;
    }

    private boolean onChangeWinkState(ObservableField<Boolean> winkState, int fieldId) {
        // Field id 0 signals a change to the field as a whole. It sets bit 1 and returns true so a
        // rebind follows; other ids are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and then clearing under the lock means a change that arrives during this pass
        // sets fresh bits for the next pass and is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CourseViewModel viewModel = this.viewModel;
        ObservableField<Boolean> winkState = null;
        Drawable viewModelWinkStateBoolean0AnimationWinkHoldDrawableAnimationWinkDrawable = null;
        boolean viewModelWinkStateGet = false;

        // Mask 7 is bits 1, 2 and 4, so a state change, a new view model or a full invalidation
        // all recompute the image.
        if ((dirtyFlags & 7L) != 0) {
            // Registers the observable in slot 0 so that its changes come back through
            // onFieldChange.
            updateRegistration(0, winkState);

            // safeUnbox turns a missing Boolean into false. For example, if get() returns null the
            // flag is false and the plain wink drawable is picked.
            viewModelWinkStateGet = ViewDataBinding.safeUnbox(winkState != null ? winkState.get() : null);
            // Bit 16 records the true branch and bit 8 the false branch. Both are set only on the
            // local copy and are gone after this pass.
            if ((dirtyFlags & 7L) != 0) {
                if (viewModelWinkStateGet) {
                    dirtyFlags |= 16L;
                } else {
                    dirtyFlags |= 8L;
                }
            }

            // winkState ? R.drawable.animation_wink_hold : R.drawable.animation_wink
            viewModelWinkStateBoolean0AnimationWinkHoldDrawableAnimationWinkDrawable = viewModelWinkStateGet
                ? AppCompatResources.getDrawable(animatedImage.getContext(), R.drawable.animation_wink_hold)
                : AppCompatResources.getDrawable(animatedImage.getContext(), R.drawable.animation_wink);
        }
        // Uses the same mask as the computation above, so the drawable is applied exactly when it
        // was recomputed.
        if ((dirtyFlags & 7L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.animatedImage, viewModelWinkStateBoolean0AnimationWinkHoldDrawableAnimationWinkDrawable);
        }
        // Only bit 4, which only invalidateAll sets, attaches the title listener. A later
        // setViewModel alone does not attach it again.
        if ((dirtyFlags & 4L) != 0) {
            this.titleText.setOnClickListener(mCallback7);
        }
    }

    // Listener Stub Implementations

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        CourseViewModel viewModel = this.viewModel;
        // The local copy lets the null check and the call see the same view model. sourceId is not
        // read, because only one callback (id 1) is created.
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            // Passes the clicked view along with false as the second argument.
            viewModel.openCourse(callbackArg_0, false);
        }
    }
}
