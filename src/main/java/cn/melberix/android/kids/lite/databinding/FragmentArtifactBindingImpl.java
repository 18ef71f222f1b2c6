/*
 * Drives the visibility of three views from three ObservableBoolean values on an
 * ArtifactViewModel. setViewModel, or a change in any registered observable, ORs a bit into
 * mDirtyFlags and requests a rebind. executeBindings later snapshots and clears those bits under
 * the object lock, then re-reads only the observables whose masks match. Each read re-registers
 * its observable under a local field id, so onFieldChange can send that observable's later changes
 * back to the matching bit. The constructor maps the views and calls invalidateAll before any
 * binding pass can run.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

public class FragmentArtifactBindingImpl extends FragmentArtifactBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    // 0x1/0x2/0x4: observed booleans, 0x8: view model, 0x10: invalidate all
    private long mDirtyFlags = -1L;

    static {
        sIncludedLayouts = null;

        sViewsWithIds = new SparseIntArray();
        // Views found by id rather than by binding tag go into fixed slots of the array that
        // mapBindings fills: slots 4 and 5 of its six, cast to ConstraintLayout and LoadView in
        // the constructor below.
        sViewsWithIds.put(cn.melberix.android.kids.b2c.R.id.ct_title, 4);
        sViewsWithIds.put(cn.melberix.android.kids.b2c.R.id.load_view, 5);
    }


    public FragmentArtifactBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludedLayouts, sViewsWithIds));
    }

    private FragmentArtifactBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the count of local observable fields, matching ids 0, 1 and 2 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 3
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (cn.melberix.android.kids.lite.views.TabImageView) bindings[3]
                , (cn.melberix.android.kids.lite.views.LoadView) bindings[5]
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
                , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        );
        // Clears the tags that view mapping used to locate these views.
        this.emptyLayout.setTag(null);
        this.tabImage.setTag(null);
        this.recyclerCourse.setTag(null);
        this.recyclerFreeCreate.setTag(null);
        setRootTag(root);
        // Forces the first pass to compute all three visibilities, because no observable bit is
        // set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, since the 0x10 bit on its own already matches every mask
            // checked in executeBindings.
            mDirtyFlags = 0x10L;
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
        // Only variable id 11 is accepted; any other id returns false so the caller knows nothing
        // was stored, and a value of the wrong type fails the cast.
        if (11 == variableId) {
            setViewModel((cn.melberix.android.kids.lite.module.main.viewmodel.ArtifactViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable cn.melberix.android.kids.lite.module.main.viewmodel.ArtifactViewModel ViewModel) {
        // The view model itself is not registered as an observable; only its three
        // ObservableBoolean values are, during executeBindings.
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        // Listeners of this binding hear that property 11 changed before the rebind is scheduled.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field ids follow the updateRegistration calls: 0 is showFreeEntry, 1 is
                // showCourseEntry and 2 is showContent.
                return markFlagOneDirty((ObservableBoolean) object, fieldId);

            case 1:
                return markFlagTwoDirty((ObservableBoolean) object, fieldId);

            case 2:
                return markFlagFourDirty((ObservableBoolean) object, fieldId);
        }
        // An unknown field id returns false, which tells the caller that no rebind is needed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing inside one lock means a change that arrives during this pass
            // sets a fresh bit and triggers another pass, so it is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelArtifactGridGetBooleanVisibleViewGONEViewVISIBLE = 0;
        androidx.databinding.ObservableBoolean viewModelTabImage = null;
        boolean viewModelArtifactGridGetBoolean = false;
        cn.melberix.android.kids.lite.module.main.viewmodel.ArtifactViewModel viewModel = this.viewModel;
        int viewModelArtifactListGetBooleanVisibleViewGONEViewVISIBLE = 0;
        int viewModelTabImageGetBooleanVisible4View0 = 0;
        androidx.databinding.ObservableBoolean viewModelArtifactList = null;
        boolean viewModelArtifactListGetBoolean = false;
        androidx.databinding.ObservableBoolean viewModelArtifactGrid = null;
        boolean viewModelTabImageGetBoolean = false;

        // 0x1f is the union of all five dirty bits, so this block is skipped only when nothing has
        // changed.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 combines the showFreeEntry, view-model and invalidate-all bits; for example,
            // dirty 0x2 gives 0x2 & 0x19 = 0, so this list is left untouched when only
            // showCourseEntry flips.
            if ((dirtyFlags & 0x19L) != 0) {
                if (viewModel != null) {
                    viewModelArtifactGrid = viewModel.getShowFreeEntry();
                }
                // Re-registers on every matching pass, so after the view model is replaced, its
                // new observable is the one that reports to field 0.
                updateRegistration(0, viewModelArtifactGrid);


                if (viewModelArtifactGrid != null) {
                    viewModelArtifactGridGetBoolean = viewModelArtifactGrid.get();
                }
                if ((dirtyFlags & 0x19L) != 0) {
                    if (viewModelArtifactGridGetBoolean) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }


                // A null view model or a null observable leaves the boolean false, so the list
                // becomes GONE and takes no layout space.
                viewModelArtifactGridGetBooleanVisibleViewGONEViewVISIBLE = ((viewModelArtifactGridGetBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x1a = 0x2 | 0x8 | 0x10. Trace: setting showCourseEntry to true sets 0x2 through
            // markFlagTwoDirty, this branch then reads true, and recyclerCourse becomes VISIBLE.
            if ((dirtyFlags & 0x1aL) != 0) {
                if (viewModel != null) {
                    viewModelArtifactList = viewModel.getShowCourseEntry();
                }
                updateRegistration(1, viewModelArtifactList);


                if (viewModelArtifactList != null) {
                    viewModelArtifactListGetBoolean = viewModelArtifactList.get();
                }
                if ((dirtyFlags & 0x1aL) != 0) {
                    if (viewModelArtifactListGetBoolean) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }


                viewModelArtifactListGetBooleanVisibleViewGONEViewVISIBLE = ((viewModelArtifactListGetBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                if (viewModel != null) {
                    viewModelTabImage = viewModel.getShowContent();
                }
                updateRegistration(2, viewModelTabImage);


                if (viewModelTabImage != null) {
                    viewModelTabImageGetBoolean = viewModelTabImage.get();
                }
                if ((dirtyFlags & 0x1cL) != 0) {
                    if (viewModelTabImageGetBoolean) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }


                // Unlike the two lists, the tab image uses INVISIBLE when false, so it keeps its
                // layout space.
                viewModelTabImageGetBooleanVisible4View0 = ((viewModelTabImageGetBoolean) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
        }
        // Views are updated only after all reads, each behind the same mask that computed its
        // value, so a view whose bits are clear keeps its current visibility.
        if ((dirtyFlags & 0x1cL) != 0) {

            this.tabImage.setVisibility(viewModelTabImageGetBooleanVisible4View0);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            this.recyclerCourse.setVisibility(viewModelArtifactListGetBooleanVisibleViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.recyclerFreeCreate.setVisibility(viewModelArtifactGridGetBooleanVisibleViewGONEViewVISIBLE);
        }
    }

    private boolean markFlagFourDirty(androidx.databinding.ObservableBoolean object, int fieldId) {
        // Only field id 0, which an ObservableBoolean reports when its value is set, marks the
        // bit; any other id returns false and leaves the flags unchanged.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean markFlagTwoDirty(androidx.databinding.ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean markFlagOneDirty(androidx.databinding.ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
