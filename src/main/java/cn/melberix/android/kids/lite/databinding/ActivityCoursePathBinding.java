/*
 * Holds typed references to the views of the course path screen and the CoursePathViewModel bound
 * to it, so callers reach views by field instead of looking them up by id. A concrete subclass
 * finds the views, hands each one to the constructor, and implements setViewModel, which fills the
 * viewModel field that getViewModel returns.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.module.course.viewmodel.CoursePathViewModel;
import cn.melberix.android.kids.lite.views.LoadView;

public abstract class ActivityCoursePathBinding extends ViewDataBinding {
    /**
     * Wraps a ViewStub, so the view behind it exists only after the stub has been inflated; reach
     * it through the proxy rather than expecting an inflated view.
     */
    @NonNull
    public final ViewStubProxy hoverStub;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final ImageView titleBackground;
    @NonNull
    public final LoadView loadView;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final RecyclerView rvBackground;
    @NonNull
    public final RecyclerView rvCourse;
    @NonNull
    public final FontTextView courseNameText;
    @NonNull
    public final FontTextView titleText;
    /**
     * Written by the subclass's setViewModel and read through getViewModel; stays null until a
     * view model is set.
     */
    @Bindable
    protected CoursePathViewModel viewModel;

    /**
     * Stores each view exactly as passed; the subclass resolves the views from the inflated layout
     * and decides how many local fields it tracks.
     */
    protected ActivityCoursePathBinding(Object _bindingComponent, View _root, int _localFieldCount, ViewStubProxy hoverStub, ImageView backButton, ImageView titleBackground, LoadView loadView, ConstraintLayout rootLayout, RecyclerView rvBackground, RecyclerView rvCourse, FontTextView courseNameText, FontTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hoverStub = hoverStub;
        this.backButton = backButton;
        this.titleBackground = titleBackground;
        this.loadView = loadView;
        this.rootLayout = rootLayout;
        this.rvBackground = rvBackground;
        this.rvCourse = rvCourse;
        this.courseNameText = courseNameText;
        this.titleText = titleText;
    }

    public abstract void setViewModel(@Nullable CoursePathViewModel viewModel);

    @Nullable
    public CoursePathViewModel getViewModel() {
        return viewModel;
    }
}
