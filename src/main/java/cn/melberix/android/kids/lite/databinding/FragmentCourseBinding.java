/*
 * Holds the views of a screen with a TabLayout, a ViewPager2, a LottieAnimationView, a
 * FixRateAnimImageView, two ImageViews, two ConstraintLayouts, three FontTextViews and a LoadView.
 * Each view is stored in a public final field once ViewDataBinding has been set up with the
 * component, root and local field count. A CourseViewModel lives in a protected bindable field
 * that a subclass fills through the abstract setViewModel and that getViewModel reads back.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.module.main.viewmodel.CourseViewModel;
import cn.melberix.android.kids.lite.views.FixRateAnimImageView;
import cn.melberix.android.kids.lite.views.LoadView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;

public abstract class FragmentCourseBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivDianping;

    @NonNull
    public final ImageView shadowImage;

    @NonNull
    public final FixRateAnimImageView animatedImage;

    @NonNull
    public final FontTextView titleText;

    @NonNull
    public final ConstraintLayout bodyLayout;

    @NonNull
    public final LoadView loadView;

    @NonNull
    public final LottieAnimationView lottieView;

    @NonNull
    public final ConstraintLayout popStatus;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final FontTextView subtitleText;

    @NonNull
    public final FontTextView layoutFastEnter;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Null until a subclass stores a model through setViewModel; the Bindable mark lets the model
     * be used as a layout variable.
     */
    @Bindable
    protected CourseViewModel viewModel;

    protected FragmentCourseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView ivDianping
            , ImageView shadowImage
            , FixRateAnimImageView animatedImage
            , FontTextView titleText
            , ConstraintLayout bodyLayout
            , LoadView loadView
            , LottieAnimationView lottieView
            , ConstraintLayout popStatus
            , TabLayout tabLayout
            , FontTextView subtitleText
            , FontTextView layoutFastEnter
            , ViewPager2 viewPager
    ) {
        // ViewDataBinding receives the component, root and local field count before any view field
        // is assigned, because Java requires the super call first.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivDianping = ivDianping;
        this.shadowImage = shadowImage;
        this.animatedImage = animatedImage;
        this.titleText = titleText;
        this.bodyLayout = bodyLayout;
        this.loadView = loadView;
        this.lottieView = lottieView;
        this.popStatus = popStatus;
        this.tabLayout = tabLayout;
        this.subtitleText = subtitleText;
        this.layoutFastEnter = layoutFastEnter;
        this.viewPager = viewPager;
    }

    /**
     * Subclasses decide how the model is stored and rebound; the parameter may be null.
     */
    public abstract void setViewModel(@Nullable CourseViewModel viewModel);

    /**
     * Returns the last stored model, possibly null, without triggering a rebind.
     */
    @Nullable
    public CourseViewModel getViewModel() {
        return viewModel;
    }

}
