/*
 * Abstract binding for an empty-state list item that holds thirteen views: a root
 * ConstraintLayout, five FontTextViews, three ImageViews, two background Views and two
 * LinearLayout containers. It declares no bindable variable, so subclasses only hand over the
 * views and keep their own dirty state.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class RecyclerEmptyItemArtifactBinding extends ViewDataBinding {
    @NonNull
    public final cn.melberix.android.kids.lite.componentbase.view.FontTextView experienceTitle;
    @NonNull
    public final cn.melberix.android.kids.lite.componentbase.view.FontTextView experienceTitleDesc;
    @NonNull
    public final ImageView boyIcon;
    @NonNull
    public final ImageView experienceIcon;
    @NonNull
    public final ImageView readIcon;
    @NonNull
    public final cn.melberix.android.kids.lite.componentbase.view.FontTextView titleText;
    @NonNull
    public final cn.melberix.android.kids.lite.componentbase.view.FontTextView readLabel;
    @NonNull
    public final cn.melberix.android.kids.lite.componentbase.view.FontTextView readDescription;
    @NonNull
    public final View experienceBackground;
    @NonNull
    public final LinearLayout experienceContainer;
    @NonNull
    public final View readBackground;
    @NonNull
    public final LinearLayout readContainer;
    @NonNull
    public final ConstraintLayout rootLayout;


    /**
     * The root layout comes first and the rest follow in a fixed order that differs from the field
     * order. Several parameters share a type, so a swapped argument still compiles but wires the
     * wrong view to a field.
     */
    protected RecyclerEmptyItemArtifactBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , cn.melberix.android.kids.lite.componentbase.view.FontTextView experienceTitle
        , cn.melberix.android.kids.lite.componentbase.view.FontTextView experienceTitleDesc
        , ImageView boyIcon
        , ImageView experienceIcon
        , ImageView readIcon
        , cn.melberix.android.kids.lite.componentbase.view.FontTextView titleText
        , cn.melberix.android.kids.lite.componentbase.view.FontTextView readLabel
        , cn.melberix.android.kids.lite.componentbase.view.FontTextView readDescription
        , View experienceBackground
        , LinearLayout experienceContainer
        , View readBackground
        , LinearLayout readContainer
        ) {
        // localFieldCount sizes the base class's table of observed fields, and the subclass in
        // this document passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.experienceTitle = experienceTitle;
        this.experienceTitleDesc = experienceTitleDesc;
        this.boyIcon = boyIcon;
        this.experienceIcon = experienceIcon;
        this.readIcon = readIcon;
        this.titleText = titleText;
        this.readLabel = readLabel;
        this.readDescription = readDescription;
        this.experienceBackground = experienceBackground;
        this.experienceContainer = experienceContainer;
        this.readBackground = readBackground;
        this.readContainer = readContainer;
        this.rootLayout = rootLayout;
    }
}
