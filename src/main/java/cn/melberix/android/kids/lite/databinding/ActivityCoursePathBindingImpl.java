/*
 * Binds the course path screen to a CoursePathViewModel. setViewModel, or a change to the view
 * model or its pathData field, sets bits in mDirtyFlags and schedules a rebind. executeBindings
 * then reads those bits to rebuild the progress text in courseNameText and the back button's click
 * listener. Bit 1 marks a pathData change, bit 2 a new or changed view model, and bit 4 a full
 * invalidation, so mask 7 selects any change and mask 6 selects only view-model or full changes. A
 * binding inflated from the hover stub is executed at the end of each pass.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.module.course.model.CoursePathData;
import cn.melberix.android.kids.lite.module.course.viewmodel.CoursePathViewModel;
import cn.melberix.android.kids.lite.views.LoadView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ActivityCoursePathBindingImpl extends ActivityCoursePathBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to slots 3 to 8 of the bindings array; slots 0 to 2 are filled without an
     * entry here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.rv_bg, 3);
        sViewsWithIds.put(R.id.rv_course, 4);
        sViewsWithIds.put(R.id.iv_title_bg, 5);
        sViewsWithIds.put(R.id.tv_course_name, 6);
        sViewsWithIds.put(R.id.hover, 7);
        sViewsWithIds.put(R.id.load_view, 8);
    }

    /**
     * Starts with every bit set; the constructor then narrows it to 4 through invalidateAll.
     */
    private long mDirtyFlags = -1L;
    /**
     * Reused across rebinds: created the first time a non-null view model is bound, then only
     * re-pointed at the current one.
     */
    private BackClickListener clickHandler;

    public ActivityCoursePathBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root at 0, courseNameText at 1, backButton at 2, and the id-mapped views
        // at 3 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ActivityCoursePathBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields are reserved: slot 0 for the pathData observable and slot 1 for the
        // view model, matching the two cases in onFieldChange.
        super(bindingComponent, root, 2
                , new ViewStubProxy((ViewStub) bindings[7])
                , (ImageView) bindings[2]
                , (ImageView) bindings[5]
                , (LoadView) bindings[8]
                , (ConstraintLayout) bindings[0]
                , (RecyclerView) bindings[3]
                , (RecyclerView) bindings[4]
                , (FontTextView) bindings[1]
                , (FontTextView) bindings[6]
        );
        // Links the stub to this binding, so a binding it inflates can be executed from
        // executeBindings.
        this.hoverStub.setContainingBinding(this);
        // The views captured from slots 0 to 2 have their tags set to null; the id-mapped views
        // keep theirs.
        this.backButton.setTag(null);
        this.rootLayout.setTag(null);
        this.courseNameText.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first pass sets both the progress text and the click
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 alone is enough, because both masks used in executeBindings, 7 and 6, include
            // it.
            mDirtyFlags = 4;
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
        // Only variable id 12 is accepted and routed to setViewModel; any other id returns false
        // and changes nothing.
        if (12 == variableId) {
            setViewModel((CoursePathViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable CoursePathViewModel viewModel) {
        // Registers the new view model as local field 1, so its later notifications reach
        // onChangeViewModel.
        updateRegistration(1, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 2 makes the next pass refresh both the click listener (mask 6) and the progress
            // text (mask 7).
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 is the pathData observable registered in executeBindings; slot 1 is the
                // view model registered in setViewModel.
                return onChangeData((ObservableField<CoursePathData>) object, fieldId);
            case 1:
                return onChangeViewModel((CoursePathViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeData(ObservableField<CoursePathData> Data, int fieldId) {
        // Only fieldId 0 marks the text dirty. Bit 1 falls inside mask 7 but not mask 6, so a data
        // change redoes the text without touching the listener: with flags 1, 1 & 6 = 0 and 1 & 7
        // = 1.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModel(CoursePathViewModel viewModel, int fieldId) {
        // Sets bit 2, the same bit a newly set view model uses, so both the listener and the text
        // are refreshed.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags in one locked step, so bits set by another thread while this
        // pass runs stay in mDirtyFlags for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelDataCourseProgramWRvCoursePathHasStudyJavaLangObjectsObjectsViewModelDataCourseTotal = null;
        cn.melberix.android.kids.lite.module.course.model.CoursePathData viewModelDataGetValue = null;
        cn.melberix.android.kids.lite.module.course.viewmodel.CoursePathViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableField<cn.melberix.android.kids.lite.module.course.model.CoursePathData> viewModelData = null;
        int viewModelDataGetValueCourseTotal = 0;
        java.lang.String viewModelDataCourseProgramWRvCoursePathHasStudy = null;
        int viewModelDataGetValueCourseProgram = 0;
        BackClickListener viewModelHandler = null;

        if ((dirtyFlags & 7) != 0) {


            if ((dirtyFlags & 6) != 0) {

                // With a null view model no handler is built, so viewModelHandler stays null and
                // the back button's listener is cleared below.
                if (viewModel != null) {
                    // read viewModel::back
                    if (clickHandler == null) {
                        clickHandler = new BackClickListener();
                    }
                    viewModelHandler = clickHandler.bindViewModel(viewModel);
                }
            }

            if (viewModel != null) {
                // read viewModel.data
                viewModelData = viewModel.pathData;
            }
            // Registers whatever pathData the current view model holds, possibly null, as local
            // field 0, so its changes arrive in onChangeData.
            updateRegistration(0, viewModelData);

            // read viewModel.data.get()
            if (viewModelData != null) {
                viewModelDataGetValue = viewModelData.get();
            }


            // A missing view model, pathData or value leaves both counts at 0, so the text then
            // shows 0/0 between the two strings.
            if (viewModelDataGetValue != null) {
                // read viewModel.data.get().courseTotal
                viewModelDataGetValueCourseTotal = viewModelDataGetValue.getCourseTotal();
                // read viewModel.data.get().courseProgram
                viewModelDataGetValueCourseProgram = viewModelDataGetValue.getCourseProgram();
            }

            // progress text: <has study><program>/<total><course>
            viewModelDataCourseProgramWRvCoursePathHasStudy = courseNameText.getResources().getString(R.string.course_path_has_study) + viewModelDataGetValueCourseProgram;
            // Example: courseProgram 3 and courseTotal 10 give the has-study string followed by 3,
            // then /10, then the course string; both strings are read through courseNameText's
            // resources on each pass.
            viewModelDataCourseProgramWRvCoursePathHasStudyJavaLangObjectsObjectsViewModelDataCourseTotal = viewModelDataCourseProgramWRvCoursePathHasStudy + "/";
            viewModelDataCourseProgramWRvCoursePathHasStudyJavaLangObjectsObjectsViewModelDataCourseTotal = viewModelDataCourseProgramWRvCoursePathHasStudyJavaLangObjectsObjectsViewModelDataCourseTotal + viewModelDataGetValueCourseTotal;
            viewModelDataCourseProgramWRvCoursePathHasStudyJavaLangObjectsObjectsViewModelDataCourseTotal = viewModelDataCourseProgramWRvCoursePathHasStudyJavaLangObjectsObjectsViewModelDataCourseTotal + courseNameText.getResources().getString(R.string.course_path_course);
        }
        if ((dirtyFlags & 6) != 0) {

            // Runs for bits 2 and 4 only; a null handler removes any previous click listener.
            this.backButton.setOnClickListener(viewModelHandler);
        }
        if ((dirtyFlags & 7) != 0) {

            // Runs on any dirty bit, so the text is rewritten even when only bit 2 or 4 was set.
            TextViewBindingAdapter.setText(this.courseNameText, viewModelDataCourseProgramWRvCoursePathHasStudyJavaLangObjectsObjectsViewModelDataCourseTotal);
        }
        // Once the hover stub has been inflated, its binding is executed in the same pass,
        // whichever bits were dirty.
        if (hoverStub.getBinding() != null) {
            executeBindingsOn(hoverStub.getBinding());
        }
    }

    /**
     * Turns the view model's back method into a click listener; executeBindings keeps one instance
     * and re-points it.
     */
    public static class BackClickListener implements View.OnClickListener {
        private CoursePathViewModel value;

        @Override
        @SensorsDataInstrumented
        public void onClick(View arg0) {
            // Calls back first, then reports the click for tracking. executeBindings binds this
            // listener only to a non-null view model, so value is set whenever it is attached
            // there.
            value.back(arg0);
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }

        public BackClickListener bindViewModel(CoursePathViewModel value) {
            this.value = value;
            // Returns null for a null view model, so a caller passing the result to
            // setOnClickListener clears the listener instead of attaching one with no target.
            return value == null ? null : this;
        }
    }
}
