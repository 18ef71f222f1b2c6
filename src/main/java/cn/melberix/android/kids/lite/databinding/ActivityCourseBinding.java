/*
 * Exposes the course screen's views: a title bar made of a frame, an icon, text and a close icon,
 * a loading view and seven TaskCardViewV3 cards. All are public final fields set once by the
 * constructor, and the class declares no bindable variable, so it carries views only.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.views.LoadView;
import cn.melberix.android.kids.lite.views.TaskCardViewV3;

public abstract class ActivityCourseBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout titleLayout;
    @NonNull
    public final ImageView closeIcon;
    @NonNull
    public final ImageView titleIcon;
    @NonNull
    public final LoadView loadView;
    @NonNull
    public final TaskCardViewV3 challengeCard;
    @NonNull
    public final TaskCardViewV3 previewCard;
    @NonNull
    public final TaskCardViewV3 reportCard;
    @NonNull
    public final TaskCardViewV3 signCard;
    @NonNull
    public final TaskCardViewV3 studyCard;
    @NonNull
    public final TaskCardViewV3 videoCard;
    @NonNull
    public final TaskCardViewV3 workCard;
    @NonNull
    public final FontTextView titleText;


    /**
     * Assigns each view exactly as passed. Callers must keep this parameter order, because several
     * arguments share the TaskCardViewV3 type and swapped cards would still compile.
     */
    protected ActivityCourseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout titleLayout, ImageView closeIcon, ImageView titleIcon, LoadView loadView,
        TaskCardViewV3 challengeCard, TaskCardViewV3 previewCard, TaskCardViewV3 reportCard,
        TaskCardViewV3 signCard, TaskCardViewV3 studyCard, TaskCardViewV3 videoCard,
        TaskCardViewV3 workCard, FontTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleLayout = titleLayout;
        this.closeIcon = closeIcon;
        this.titleIcon = titleIcon;
        this.loadView = loadView;
        this.challengeCard = challengeCard;
        this.previewCard = previewCard;
        this.reportCard = reportCard;
        this.signCard = signCard;
        this.studyCard = studyCard;
        this.videoCard = videoCard;
        this.workCard = workCard;
        this.titleText = titleText;
    }
}
