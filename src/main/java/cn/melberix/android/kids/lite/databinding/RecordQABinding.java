/*
 * Abstract binding for the record Q&A layout. It holds the mic view, image view, root layout and
 * record voice view, which a subclass supplies already cast, plus a bindable MathStepsViewModel
 * slot that the subclass fills.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.module.math.viewmodel.MathStepsViewModel;

public abstract class RecordQABinding extends ViewDataBinding {
    @NonNull
    public final cn.melberix.android.kids.lite.views.RecordMicView micView;
    @NonNull
    public final android.widget.ImageView qaImageView;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final cn.melberix.android.kids.lite.module.course.view.BugleView recordVoiceView;
    @Bindable
    protected MathStepsViewModel mMathStepsViewModel;

    /**
     * Views arrive in this parameter order, which differs from the field order, so a subclass must
     * match the parameters and not the fields.
     */
    protected RecordQABinding(Object _bindingComponent, View _root, int _localFieldCount
        , cn.melberix.android.kids.lite.views.RecordMicView micView
        , android.widget.ImageView qaImageView
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , cn.melberix.android.kids.lite.module.course.view.BugleView recordVoiceView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.micView = micView;
        this.qaImageView = qaImageView;
        this.rootLayout = rootLayout;
        this.recordVoiceView = recordVoiceView;
    }
}
