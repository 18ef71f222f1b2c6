/*
 * Abstract binding for an achievement view. It holds nineteen views: a root ConstraintLayout, a
 * NestedScrollView, a LinearLayout info container, two background Views, six ImageViews and eight
 * FontTextViews. It also holds a bindable PersonInfo, which a concrete subclass sets through
 * setPersonInfo and which getPersonInfo reads back.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.module.main.data.PersonInfo;

public abstract class ViewArchievementBinding extends ViewDataBinding {
    @NonNull
    public final cn.melberix.android.kids.lite.componentbase.view.FontTextView countText;
    @NonNull
    public final cn.melberix.android.kids.lite.componentbase.view.FontTextView scoreText;
    @NonNull
    public final cn.melberix.android.kids.lite.componentbase.view.FontTextView titleText;
    @NonNull
    public final View topBackground;
    @NonNull
    public final View bottomBackground;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final cn.melberix.android.kids.lite.componentbase.view.FontTextView nameText;
    @NonNull
    public final cn.melberix.android.kids.lite.componentbase.view.FontTextView levelText;
    @NonNull
    public final cn.melberix.android.kids.lite.componentbase.view.FontTextView rankText;
    @NonNull
    public final LinearLayout infoContainer;
    @NonNull
    public final ImageView iconOne;
    @NonNull
    public final ImageView iconTwo;
    @NonNull
    public final ImageView iconThree;
    @NonNull
    public final ImageView iconFour;
    @NonNull
    public final cn.melberix.android.kids.lite.componentbase.view.FontTextView dateText;
    @NonNull
    public final cn.melberix.android.kids.lite.componentbase.view.FontTextView descText;
    @NonNull
    public final ImageView iconFive;
    @NonNull
    public final androidx.core.widget.NestedScrollView scrollView;
    /**
     * Holds the value a subclass stores through setPersonInfo, and stays null until then.
     */
    @Bindable
    protected PersonInfo mPersonInfo;

    /**
     * The parameter order differs from the field order: countText leads, the five icons follow
     * titleText, and rootLayout comes after them. With eight FontTextViews and six ImageViews, a
     * swapped argument compiles but shows content in the wrong view.
     */
    protected ViewArchievementBinding(Object _bindingComponent, View _root, int _localFieldCount
        , cn.melberix.android.kids.lite.componentbase.view.FontTextView countText
        , View topBackground
        , View bottomBackground
        , ImageView avatarImage
        , cn.melberix.android.kids.lite.componentbase.view.FontTextView scoreText
        , cn.melberix.android.kids.lite.componentbase.view.FontTextView titleText
        , ImageView iconOne
        , ImageView iconTwo
        , ImageView iconThree
        , ImageView iconFour
        , ImageView iconFive
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , LinearLayout infoContainer
        , androidx.core.widget.NestedScrollView scrollView
        , cn.melberix.android.kids.lite.componentbase.view.FontTextView nameText
        , cn.melberix.android.kids.lite.componentbase.view.FontTextView levelText
        , cn.melberix.android.kids.lite.componentbase.view.FontTextView rankText
        , cn.melberix.android.kids.lite.componentbase.view.FontTextView dateText
        , cn.melberix.android.kids.lite.componentbase.view.FontTextView descText
        ) {
        // Passing the count first lets the base class size its table of observed fields before any
        // view is stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.countText = countText;
        this.scoreText = scoreText;
        this.titleText = titleText;
        this.topBackground = topBackground;
        this.bottomBackground = bottomBackground;
        this.avatarImage = avatarImage;
        this.rootLayout = rootLayout;
        this.nameText = nameText;
        this.levelText = levelText;
        this.rankText = rankText;
        this.infoContainer = infoContainer;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.dateText = dateText;
        this.descText = descText;
        this.iconFive = iconFive;
        this.scrollView = scrollView;
    }
    /**
     * Abstract here, so only a concrete subclass can store the info and schedule any rebind.
     */
    public abstract void setPersonInfo(@Nullable PersonInfo PersonInfo);

    @Nullable
    public PersonInfo getPersonInfo() {
        return mPersonInfo;
    }
}
