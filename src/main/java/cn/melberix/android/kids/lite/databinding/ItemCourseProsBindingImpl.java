/*
 * Keeps the progress text and package-name text of a course-progress item in step with a
 * CourseProgres value. setProgress stores the value, sets dirty bit 0x1 and schedules a rebind,
 * while invalidateAll sets bit 0x2 instead. executeBindings takes and clears the flags, and if
 * either bit is set it reads the counts and package name and writes them into the two text views.
 * The flags are read and written only under this object's lock.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.module.main.data.CourseProgres;

public class ItemCourseProsBindingImpl extends ItemCourseProsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // These are the slots for views found by id, with slot 0 being the root. Slots 1 and 2, the
    // package-name and progress texts, are absent here, so mapBindings fills them from those
    // views' binding tags.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.title_middle_layout, 3);
    sViewsWithIds.put(R.id.tv_title_image, 4);
    sViewsWithIds.put(R.id.tv_title, 5);
    sViewsWithIds.put(R.id.pb_pros, 6);
  }

  // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemCourseProsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ItemCourseProsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Slot 2 becomes progressText and slot 1 packageNameText. The casts must follow the base
        // constructor's parameter order, not slot order, or a view lands in the wrong field.
        super(bindingComponent, root, 0, (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[2],
                (me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar) bindings[6], (androidx.constraintlayout.widget.ConstraintLayout) bindings[3],
                (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[1], (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[5], (android.widget.ImageView) bindings[4]
        );
        // Clears the marker tags from the views found by tag, and from the root, so those tags are
        // free after mapping.
        this.progressText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.packageNameText.setTag(null);
        setRootTag(root);
        // Starts with a full rebind pending, so the texts are filled even if setProgress is never
        // called. With progress null they show "null/null".
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 stands for a full refresh. It is kept apart from bit 0x1 so that
            // executeBindings' 0x3 test covers both a new value and a refresh.
            mDirtyFlags = 0x2L;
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
        // Only variable id 8 is accepted and cast to CourseProgres. A value of another type throws
        // ClassCastException, and any other id returns false with nothing changed.
        if (8 == variableId) {
            setProgress((CourseProgres) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setProgress(@Nullable CourseProgres Progress) {
        this.progress = Progress;
        synchronized (this) {
            // Sets the progress bit under the lock, so it cannot be lost between executeBindings'
            // read and clear of the flags.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that property 8 changed, before the rebind is scheduled.
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies then clears the flags under the lock. A setProgress arriving while the views
            // are being updated therefore leaves its bit set for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the field once into a local, so the whole pass uses one value even if setProgress
        // runs meanwhile.
        cn.melberix.android.kids.lite.module.main.data.CourseProgres progress = this.progress;
        String progressFinishedCount = null;
        java.lang.String progressTotalCount = null;
        java.lang.String progressFinishedCountJavaLangStringProgressTotalCount = "";
        java.lang.String progressPackageName = null;

        // Mask 0x3 covers both flags. setProgress leaves 0x1 and invalidateAll leaves 0x2, and
        // either one triggers the reads below; the initial all-ones value also passes.
        if ((dirtyFlags & 0x3L) != 0) {


            // With progress null the three reads are skipped and the locals stay null.
            if (progress != null) {
                // read Progress.finishedCount
                progressFinishedCount = progress.getFinishedCount();
                // read Progress.totalCount
                progressTotalCount = progress.getTotalCount();
                // read Progress.packageName
                progressPackageName = progress.getPackageName();
            }


            // Builds "finished/total" by string concatenation. Counts "3" and "10" give "3/10",
            // and a null progress gives "null/null", because Java turns a null operand into
            // "null".
            progressFinishedCountJavaLangStringProgressTotalCount = progressFinishedCount + "/";


            progressFinishedCountJavaLangStringProgressTotalCount = progressFinishedCountJavaLangStringProgressTotalCount + progressTotalCount;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Writes both texts in the same pass, so packageNameText is given null whenever
            // progress is null.
            TextViewBindingAdapter.setText(this.progressText, progressFinishedCountJavaLangStringProgressTotalCount);
            TextViewBindingAdapter.setText(this.packageNameText, progressPackageName);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): progress
      flag mapping end*/
}
