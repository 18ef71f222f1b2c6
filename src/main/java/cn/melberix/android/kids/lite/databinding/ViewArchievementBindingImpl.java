/*
 * Concrete binding for the achievement card. It maps eighteen views by id, plus the root scroll
 * view, and binds one PersonInfo variable. setPersonInfo stores the object, sets dirty bit 0x1 and
 * asks for a rebind; invalidateAll sets bit 0x2. executeBindings takes and clears the flags under
 * the lock. When either bit is set, it writes the nickname, the completed-course count and the
 * star count into three text views and loads the avatar. The PersonInfo is not observed, so later
 * edits to it appear only after another setPersonInfo or invalidateAll.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;

public class ViewArchievementBindingImpl extends ViewArchievementBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.count_text, 1);
        sViewsWithIds.put(R.id.top_background, 2);
        sViewsWithIds.put(R.id.bottom_background, 3);
        sViewsWithIds.put(R.id.avatar_image, 4);
        sViewsWithIds.put(R.id.score_text, 5);
        sViewsWithIds.put(R.id.title_text, 6);
        sViewsWithIds.put(R.id.icon_one, 7);
        sViewsWithIds.put(R.id.icon_two, 8);
        sViewsWithIds.put(R.id.icon_three, 9);
        sViewsWithIds.put(R.id.icon_four, 10);
        sViewsWithIds.put(R.id.icon_five, 11);
        sViewsWithIds.put(R.id.root_layout, 12);
        sViewsWithIds.put(R.id.info_container, 13);
        sViewsWithIds.put(R.id.name_text, 14);
        sViewsWithIds.put(R.id.level_text, 15);
        sViewsWithIds.put(R.id.rank_text, 16);
        sViewsWithIds.put(R.id.date_text, 17);
        // Indexes 1 to 18 must match the argument order in the constructor below. Index 0 is the
        // root NestedScrollView, which needs no id entry.
        sViewsWithIds.put(R.id.desc_text, 18);
    }

    /**
     * -1 marks every bit dirty until invalidateAll in the constructor assigns 0x2.
     */
    private long mDirtyFlags = -1L;

    public ViewArchievementBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 slots: the root plus the eighteen mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private ViewArchievementBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no local fields: setPersonInfo never calls updateRegistration, so changes
        // inside the PersonInfo do not reach onFieldChange.
        super(bindingComponent, root, 0
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[5]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (androidx.core.widget.NestedScrollView) bindings[0]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[14]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[15]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[16]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[17]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[18]
            );
        // The root arrives as bindings[0] and becomes the scrollView field passed to the parent.
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than ORed. The 0x2 bit alone passes the 0x3 test in executeBindings,
            // so a full pass runs even with no PersonInfo and passes null to each view.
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
        // 6 is the id of the personInfo variable, the same id sent through notifyPropertyChanged.
        // Other ids return false.
        if (6 == variableId) {
            setPersonInfo((cn.melberix.android.kids.lite.module.main.data.PersonInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPersonInfo(@Nullable cn.melberix.android.kids.lite.module.main.data.PersonInfo personInfo) {
        // No updateRegistration call comes before this store, so the binding keeps no listener on
        // the object.
        this.mPersonInfo = personInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        // Schedules executeBindings, which then sees bit 0x1.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no fields are registered to report changes.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Flags are cleared here, before the views are written, so any flags raised during the
            // pass survive for the next one.
            mDirtyFlags = 0;
        }
        cn.melberix.android.kids.lite.module.main.data.PersonInfo personInfo = mPersonInfo;
        // Example: a fresh binding given a PersonInfo has flags 0x2 | 0x1 = 0x3. Either bit alone
        // also passes, and all four views are rewritten together.
        if ((dirtyFlags & 0x3L) != 0) {
            String nickname = personInfo != null ? personInfo.getNickname() : null;
            String avatarUrl = personInfo != null ? personInfo.getAvatarUrl() : null;
            // A PersonInfo without an achievement leaves both counts null, while the name and
            // avatar still bind.
            cn.melberix.android.kids.lite.module.main.data.Achievement achievement = personInfo != null ? personInfo.getAchievement() : null;
            // String.valueOf turns each count into text; for example, a count of 12 becomes the
            // text 12.
            String completed = achievement != null ? String.valueOf(achievement.getNcompletedCourses()) : null;
            String stars = achievement != null ? String.valueOf(achievement.getNstars()) : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, nickname);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countText, completed);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.scoreText, stars);
            // Called on every pass that gets here, including with a null URL when no PersonInfo is
            // set.
            cn.melberix.android.kids.lite.utils.ImageLoader2.loadImage(this.avatarImage, avatarUrl, null, null);
        }
    }

}
