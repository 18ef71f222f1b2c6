/*
 * Abstract binding for an artifact list item that holds its root ConstraintLayout, three
 * ImageViews and a FontTextView for the name, with no bindable variable.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class RecyclerItemArtifactBinding extends ViewDataBinding {
    @NonNull
    public final ImageView addIcon;
    @NonNull
    public final android.widget.ImageView ivArtifact;
    @NonNull
    public final ImageView ivDelete;
    @NonNull
    public final cn.melberix.android.kids.lite.componentbase.view.FontTextView artifactName;
    @NonNull
    public final ConstraintLayout constraint;


    /**
     * addIcon, ivArtifact and ivDelete share the ImageView type, so a subclass that swaps their
     * arguments still compiles; follow this parameter order exactly.
     */
    protected RecyclerItemArtifactBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout constraint
        , ImageView addIcon
        , android.widget.ImageView ivArtifact
        , ImageView ivDelete
        , cn.melberix.android.kids.lite.componentbase.view.FontTextView artifactName
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addIcon = addIcon;
        this.ivArtifact = ivArtifact;
        this.ivDelete = ivDelete;
        this.artifactName = artifactName;
        this.constraint = constraint;
    }
}
