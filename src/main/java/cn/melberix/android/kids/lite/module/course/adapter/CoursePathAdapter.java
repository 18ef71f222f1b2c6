/*
 * Renders a course path whose entries are either source (egg) items or course items, picking among
 * six layouts by type and position parity. For course items, binding first resets lock, error
 * text, stars and the new-dot, then turns on the parts that match the course's purchase and unlock
 * flags. Tapping a purchased-and-unlocked course selects it with a scale-up animation and
 * deselects the previous item; the course is then marked reviewed, and the item click is posted to
 * the listener after the animation time. selectedPosition is shared between binding, clicks and
 * jumpToCourse, and the holder's scale and selected state follow it on every rebind. The
 * RecyclerView passed in needs a LinearLayoutManager, because the click handler casts to it.
 */
package cn.melberix.android.kids.lite.module.course.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.audio.SoundPoolManager;
import cn.melberix.android.kids.lite.common.display.DateUtils2;
import cn.melberix.android.kids.lite.common.display.ScreenUtils;
import cn.melberix.android.kids.lite.common.ui.adapter.BaseListAdapter;
import cn.melberix.android.kids.lite.componentbase.logging.Logger;
import cn.melberix.android.kids.lite.course.repository.CourseRepository;
import cn.melberix.android.kids.lite.http.net.ViewModelCallback;
import cn.melberix.android.kids.lite.module.course.model.ChapterInfo;
import cn.melberix.android.kids.lite.module.course.model.CoursesBean;
import cn.melberix.android.kids.lite.module.course.model.SourceWizard;
import cn.melberix.android.kids.lite.module.course.view.CoursePathActivity;
import cn.melberix.android.kids.lite.module.course.view.SourceWizardView;
import cn.melberix.android.kids.lite.views.CmCatView;
import cn.melberix.android.kids.lite.views.StarView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;
import java.util.Objects;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 课程目录的课程Item
 */
public class CoursePathAdapter extends RecyclerView.Adapter<CoursePathAdapter.CourseViewHolder> {
  private List<ChapterInfo> chapters;
  private BaseListAdapter.OnItemClickListener<ChapterInfo> itemClickListener;
  /**
   * Used to look up the layout manager and to find the visible holder of the previously selected
   * item.
   */
  private RecyclerView recyclerView;

  /**
   * Adapter index of the selected course, or -1 when none is selected.
   */
  private int selectedPosition = -1;

  /**
   * The selected item is drawn at 1.25x; animDuration (300 ms) is also the delay before the click
   * is delivered when a new item is selected.
   */
  private float selectedScaleX = 1.25f;
  private long animDuration = 300;
  private float selectedScaleY = 1.25f;

  /**
   * Built once: a center crop followed by 15dp rounded corners on the top edge only, converted to
   * pixels with the RecyclerView's context.
   */
  public RequestOptions requestOptions;
  private Context context;
  /**
   * Sent with the progress report when a course is first marked reviewed.
   */
  private long userId;

  public CoursePathAdapter(Context context, List<ChapterInfo> chapters, RecyclerView recyclerView, long userId) {
    this.recyclerView = recyclerView;
    this.context = context;
    this.chapters = chapters;
    this.userId = userId;
    requestOptions = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(),
        new RoundedCornersTransformation(ScreenUtils.dp2px(recyclerView.getContext(), 15.0F), 0,
            RoundedCornersTransformation.CornerType.TOP))
    );

  }

  /**
   * Holds the views of a course item; catView and coverTopImage are null-checked where they are
   * first used, so layouts without them do not crash there.
   */
  static class CourseViewHolder extends RecyclerView.ViewHolder {
    TextView nameText;
    View coverView;
    CmCatView catView;
    View itemRoot;
    StarView starsView;
    ImageView coverTopImage;
    ImageView coursePicImage;
    View newPointView;
    View lockIcon;
    TextView errorText;
    View noOpenIcon;
    View pointView;
    android.graphics.drawable.Drawable defaultCoverTop;

    CourseViewHolder(@NonNull View itemView) {
      super(itemView);
      nameText = itemView.findViewById(R.id.tv_course_name);
      coverView = itemView.findViewById(R.id.iv_cover);
      catView = itemView.findViewById(R.id.cat_view);
      itemRoot = itemView.findViewById(R.id.rl_item);
      starsView = itemView.findViewById(R.id.stars);
      coverTopImage = itemView.findViewById(R.id.iv_cover_top);
      // Saves the layout's own cover drawable so non-math items can restore it after a recycled
      // holder was given the math selector.
      defaultCoverTop = coverTopImage != null ? coverTopImage.getDrawable() : null;
      coursePicImage = itemView.findViewById(R.id.iv_course_pic);
      newPointView = itemView.findViewById(R.id.point_has_new);
      lockIcon = itemView.findViewById(R.id.iv_course_lock);
      errorText = itemView.findViewById(R.id.tv_error);
      noOpenIcon = itemView.findViewById(R.id.iv_no_open);
      pointView = itemView.findViewById(R.id.iv_point);

    }

    public void stopCatAnimation() {
      if (catView != null) {
        catView.stopAnimation();
      }
    }

    /**
     * 这里调接口，标记下是否看过新特性
     */
    public void markReviewed(CoursesBean bean, long userId) {
      // Reports only the first time for each bean. The local flag is set and the dot hidden right
      // after the request is started, with no wait for its result.
      if (bean == null) {
        return;
      }
      if (!bean.isWasClickReview()) {
        CourseRepository courseRepository = new CourseRepository();
        courseRepository.reportStudyProgress(bean.getCourseId(), userId, 0, new ViewModelCallback<>(null));
        bean.setWasClickReview(true);
        newPointView.setVisibility(View.INVISIBLE);
      }
    }

    /**
     * The flag goes straight to setFaceToLeft; callers pass true for odd positions.
     */
    public void setCatFacing(boolean isRight) {
      if (catView != null) {
        catView.setFaceToLeft(isRight);
        catView.playAnimation();
      }
    }
  }

  /**
   * Created for view types 4 and 5, so onBindViewHolder can tell source items apart with
   * instanceof.
   */
  static class SourceViewHolder extends CourseViewHolder {
    SourceWizardView sourceWizardView;

    SourceViewHolder(@NonNull View itemView) {
      super(itemView);
      sourceWizardView = itemView.findViewById(R.id.fl_egg);
    }
  }

  /**
   * Delivery is posted on the view's handler, so even a delay of 0 runs after the current click
   * handling; with no listener set, nothing is posted.
   */
  private void postItemClick(View v, long time, int p, ChapterInfo data) {
    if (itemClickListener != null) {
      v.postDelayed(new Runnable() {
        @Override
        public void run() {
          itemClickListener.onClickItem(p, data, v);
        }
      }, time);
    }
  }

  /**
   * Animates the View's scaleX or scaleY property, chosen by its name string.
   */
  public static ObjectAnimator createScaleAnimator(View target, boolean isScaleX, float from, float to, long time) {
    return ObjectAnimator.ofFloat(target, isScaleX ? "scaleX" : "scaleY", from, to)
        .setDuration(time);
  }

  /**
   * The overshoot interpolator lets the scale run briefly past 1.25 before settling, while
   * deselection uses the default interpolator.
   */
  private void animateSelect(View v) {
    v.setSelected(true);
    AnimatorSet set = new AnimatorSet();
    set.playTogether(
        createScaleAnimator(v, true, 1f, selectedScaleX, animDuration),
        createScaleAnimator(v, false, 1f, selectedScaleY, animDuration)
    );
    set.setInterpolator(new OvershootInterpolator());
    set.start();
  }

  private void animateDeselect(View v) {
    v.setSelected(false);
    AnimatorSet set = new AnimatorSet();
    set.playTogether(
        createScaleAnimator(v, true, selectedScaleX, 1f, animDuration),
        createScaleAnimator(v, false, selectedScaleY, 1f, animDuration)
    );
    set.start();
  }

  @Override
  public int getItemCount() {
    return chapters.size();
  }

  /**
   * Source items get 4 at even positions and 5 at odd ones, and this is checked first. Course
   * items at positions 0 and 1 keep their own types, and later ones alternate 2 and 3; for
   * example, a course at 6 gives 2 and a source at 7 gives 5.
   */
  @Override
  public int getItemViewType(int position) {
    if (ChapterInfo.TYPE_SOURCE.equals(chapters.get(position).getType())) {
      if (position % 2 == 0) {
          return 4;
      } else {
          return 5;
      }
    }
    if (position >= 2) {
      if (position % 2 == 0) {
        return 2;
      } else {
        return 3;
      }
    }
    return position;
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  /**
   * 跳转到指定的课程
   * @param courseID 课程ID
   */
  public void jumpToCourse(int courseID, boolean isIntentJump) {
    // Only the first course with a matching id is used. A course that is neither bought nor free
    // clears the selection and sets index to -1, so no click is posted; if no id matches, only the
    // log line runs.
    int index = -1;
    for (int i = 0; i < chapters.size(); i++) {
      CoursesBean courseDetail = chapters.get(i).getCourse();
      if (courseDetail == null) {
        continue;
      }
      int id = courseDetail.getCourseId();
      if (id == courseID) {
        index = i;

        if (courseDetail.isWasBuyOrFree()) {
          selectedPosition = index;
        } else {
          selectedPosition = -1;
          index = -1;
        }
        // Scrolls in both ways; scrollToPositionWithOffset with offset 0 puts the item at the top,
        // and a failed cast or missing layout manager is caught, leaving the plain scroll in
        // effect.
        recyclerView.scrollToPosition(i);
        try {
          LinearLayoutManager linearLayoutManager = (LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager());
          linearLayoutManager.scrollToPositionWithOffset(i, 0);
        } catch (Exception e) {
          e.printStackTrace();
        }
      
        // Rebinds everything so the new selectedPosition is applied as scale and selected state.
        notifyDataSetChanged();
        break;
      }
    }

    // The click is sent with the RecyclerView as its view, 200 ms later.
    if (index != -1 && isIntentJump) {
      postItemClick(recyclerView, 200, index, chapters.get(index));
    }

    Logger.warn("CoursePathAdapter", "jumpCourseId courseID : " + courseID);

  }

  @Override
  public void onBindViewHolder(@NonNull CourseViewHolder holder, int position) {
    // Source items check the award flag before the answer flag, so an awarded item shows DRAWN
    // even if it was also answered.
    if (holder instanceof SourceViewHolder) {
      SourceWizard sourceWizard = chapters.get(position).getSourceWizard();
      SourceViewHolder sourceViewHolder = (SourceViewHolder) holder;
      SourceWizardView sourceWizardView = sourceViewHolder.sourceWizardView;
      if (sourceWizard.isAwardStatus()) {
        sourceWizardView.setState(SourceWizardView.State.DRAWN);
      } else if (sourceWizard.isAnswerStatus()) {
        sourceWizardView.setState(SourceWizardView.State.GOT);
        sourceWizardView.startShakeLoop();
      } else {
        sourceWizardView.setState(SourceWizardView.State.NOT_GOT);
      }
      sourceViewHolder.sourceWizardView.setOnClickListener(new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
          // Source clicks are forwarded at once, with no click sound, selection change or delay.
          itemClickListener.onClickItem(position, chapters.get(position), view);
          SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
      });
    } else {
      // The defaults below are set on every bind because holders are recycled: lock shown unless
      // bought or free, the course_is_unlock text visible, and stars hidden.
      CoursesBean courseDetail = chapters.get(position).getCourse();
      CoursePathActivity.setTextMax(holder.nameText, courseDetail.getName());
      boolean isUnlockTime = courseDetail.isWasBuyOrFree();
      boolean isFirst = courseDetail.isWasUnlock();
      boolean isMath = courseDetail.isMathCourse();

      // 数学课程使用不同的小喵动画
      holder.catView.setAnimJson(isMath);

      //            没有解锁的时候， 按钮不可点击
      holder.coverTopImage.setEnabled(isFirst);

      holder.pointView.setEnabled(isUnlockTime);

      // 初始化锁的状态
      holder.lockIcon.setVisibility(isUnlockTime ? View.INVISIBLE : View.VISIBLE);
      //错误提示
      holder.noOpenIcon.setVisibility(View.GONE);
      holder.starsView.setVisibility(View.INVISIBLE);
      holder.errorText.setText(context.getString(R.string.course_is_unlock));
      holder.errorText.setVisibility(View.VISIBLE);

      /*new point*/
      holder.newPointView.setVisibility(courseDetail.isWasClickReview() ? View.INVISIBLE : View.VISIBLE);

      // 外层小喵遮罩
      boolean shouldShowInner = false;
      // Bought or free items then split on isWasUnlock: unlocked ones show stars and hide the
      // error text, while the others show the formatted unlock date and the not-open icon.
      if (isUnlockTime) {

        holder.coverTopImage.setSelected(selectedPosition == position);
        holder.pointView.setSelected(selectedPosition == position);

        if (courseDetail.isWasUnlock()) {
          shouldShowInner = true;
          holder.starsView.setVisibility(View.VISIBLE);
          holder.starsView.setStarLev(courseDetail);
          holder.errorText.setVisibility(View.INVISIBLE);
        } else {
          shouldShowInner = false;
          holder.errorText.setVisibility(View.VISIBLE);
          holder.noOpenIcon.setVisibility(View.VISIBLE);
          holder.errorText.setText(DateUtils2.formatDate(courseDetail.getUnlockTime(),context.getString(R.string.data_format_MM_dd)));
        }

      }


      // Math items always hide the stars and use the math cover selector, overriding the branch
      // above.
      if (ChapterInfo.TYPE_MATH.equals(chapters.get(position).getType())) {
        holder.starsView.setVisibility(View.INVISIBLE);
        holder.coverTopImage.setImageResource(R.drawable.selector_math_course_item_cover);

      } else {
        holder.coverTopImage.setImageDrawable(holder.defaultCoverTop);
      }

      Glide.with(holder.itemView)
          .load(courseDetail.getPreviewUrl())
          .apply(requestOptions)
          .into(holder.coursePicImage);

      // The outer cover mask is hidden only for items that are both bought-or-free and unlocked.
      holder.coverView.setVisibility(shouldShowInner ? View.INVISIBLE : View.VISIBLE);

      // Only these items can be selected; taps on the others still mark the course reviewed and
      // deliver the click at once.
      final boolean wasUnlockedNow = shouldShowInner;
      holder.itemRoot.setOnClickListener(new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
          // 选择某一项，取消选择另一项
          SoundPoolManager.getInstance().play(R.raw.click_ui_audio);
          long postTime = 0;
          if (wasUnlockedNow) {
            // Tapping the selected item again skips the animation and delivers with no delay.
            if (selectedPosition != position) {
              postTime = animDuration;
              final int lastSelected = selectedPosition;
              selectedPosition = position;
              animateSelect(v);
              holder.pointView.setSelected(true);
              holder.setCatFacing(position % 2 == 0 ? false : true);

              LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
              int fPosition = layoutManager.findFirstVisibleItemPosition();
              int lPosition = layoutManager.findLastVisibleItemPosition();
              // When the previous selection is outside the visible range, a rebind resets it
              // later; otherwise its holder is shrunk back and deselected right away.
              if (lastSelected < fPosition || lastSelected > lPosition) {
                notifyItemChanged(lastSelected);
              } else {
                try {
                  final CourseViewHolder lastHolder = (CourseViewHolder) recyclerView.findViewHolderForAdapterPosition(lastSelected);
                  if (lastHolder != null) {
                    lastHolder.stopCatAnimation();
                    animateDeselect(lastHolder.itemRoot);
                    lastHolder.coverTopImage.setSelected(false);
                    lastHolder.pointView.setSelected(false);
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }

            }
          }
          // Runs for every tapped course, locked or not.
          holder.markReviewed(courseDetail, userId);
          postItemClick(v, postTime, position, chapters.get(position));
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
      });
      // On rebind the selected state is applied directly without animation, and every other holder
      // is reset to scale 1 with its cat animation stopped.
      if (selectedPosition == position && isUnlockTime) {
        holder.itemRoot.setScaleX(selectedScaleX);
        holder.itemRoot.setScaleY(selectedScaleY);

        holder.coverTopImage.setSelected(true);
        holder.pointView.setSelected(true);

        holder.setCatFacing(position % 2 == 0 ? false : true);
      } else {
        holder.itemRoot.setScaleX(1);
        holder.itemRoot.setScaleY(1);
        holder.coverTopImage.setSelected(false);
        holder.pointView.setSelected(false);
        holder.stopCatAnimation();
      }
    }
  }

  /**
   * Types 0 to 4 map to layouts one to five, and 5 (or any other value) maps to six. Types 4 and
   * up get a SourceViewHolder so that the instanceof branch in onBindViewHolder matches the source
   * check in getItemViewType.
   */
  @NonNull
  @Override
  public CourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view;
    switch (viewType) {
      case 0:
        view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_course_path_one, parent, false);
        break;
      case 1:
        view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_course_path_two, parent, false);
        break;
      case 2:
        view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_course_path_three, parent, false);
        break;
      case 3:
        view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_course_path_four, parent, false);
        break;
      case 4:
        view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_course_path_five, parent, false);
        break;
      default:
        view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_course_path_six, parent, false);
    }
    if (viewType >= 4) {
      return new SourceViewHolder(view);
    }
    return new CourseViewHolder(view);
  }

  public void setOnItemClickListener(BaseListAdapter.OnItemClickListener<ChapterInfo> listener) {
    this.itemClickListener = listener;
  }
}
