/*
 * Full-screen popup that lists the chapters of one CoursePathData over a blurred copy of a
 * caller-supplied background view. The constructor only stores its arguments. onCreate does the
 * work: it blurs the background, shifts the header and list below any display notch, sets the
 * title, and builds the ChapterAdapter. The popup registers itself as the adapter's item listener
 * and relays each tap to the listener given through setChapterListener.
 */
package cn.melberix.android.kids.lite.module.course.pop;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.common.ui.adapter.BaseListAdapter;
import cn.melberix.android.kids.lite.componentbase.notch.NotchManager;
import cn.melberix.android.kids.lite.module.course.adapter.ChapterAdapter;
import cn.melberix.android.kids.lite.module.course.model.ChaptersBean;
import cn.melberix.android.kids.lite.module.course.model.CoursePathData;
import cn.melberix.android.kids.lite.module.course.view.CoursePathActivity;
import cn.melberix.android.sketch.view.BlurringView;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChapterListPop extends FullScreenPopupView implements BaseListAdapter.OnItemClickListener<ChaptersBean> {
    public ChapterAdapter chapterAdapter;
    private CoursePathData coursePathData;
    /**
     * Optional. While it is null, chapter taps do nothing, and the popup stays open.
     */
    private BaseListAdapter.OnItemClickListener<ChaptersBean> chapterListener;
    /**
     * Handed to BlurringView in onCreate, so its current content appears blurred behind the
     * chapter list.
     */
    private View backgroundView;

    public ChapterListPop(Context context, CoursePathData coursePathData, View backgroundView) {
        super(context);
        this.coursePathData = coursePathData;
        this.backgroundView = backgroundView;
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_pop_chapter_list;
    }


    @Override
    public void onClickItem(int position, ChaptersBean item, View view) {
        if (chapterListener != null) {
            // Passes this popup rather than the tapped row as the view, so the receiver can
            // dismiss the popup from the callback.
            chapterListener.onClickItem(position, item, this);
        }
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        View back = findViewById(R.id.iv_back);
        TextView title = findViewById(R.id.tv_title);
        ImageView bg = findViewById(R.id.iv_title);
        RecyclerView chapterRv = findViewById(R.id.rv_chapter);
        BlurringView blv = findViewById(R.id.blv);
        blv.setBlurredView(backgroundView);
        // The lambda sends the tap through the instrumented method, which dismisses the popup
        // first and then records the click.
        back.setOnClickListener(v -> onBackClick(v));
        // The notch lookup needs an Activity, so with any other Context the layout margins are
        // left as inflated.
        if (getContext() instanceof Activity) {
            ConstraintLayout.LayoutParams backLp = (ConstraintLayout.LayoutParams) back.getLayoutParams();
            ConstraintLayout.LayoutParams bgLp = (ConstraintLayout.LayoutParams) bg.getLayoutParams();
            ConstraintLayout.LayoutParams rvLp = (ConstraintLayout.LayoutParams) chapterRv.getLayoutParams();
            int notchHeight = NotchManager.getInstance().getNotchHeight((Activity) getContext());
            // Example: for an 80px notch, back and title image get topMargin 80, replacing their
            // old margins, while the list adds 80 to its own, so 120 becomes 200 and keeps its gap
            // below the header.
            if (notchHeight != 0) {
                backLp.topMargin = notchHeight;
                bgLp.topMargin = notchHeight;
                rvLp.topMargin += notchHeight;
            }

        }
        // coursePathData is read here for the first time, so a null passed to the constructor
        // fails only when the popup is created.
        CoursePathActivity.setTextMax(title, coursePathData.getPackageName());
        chapterRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is created only here, so chapterAdapter stays null until onCreate() runs.
        chapterAdapter = new ChapterAdapter(coursePathData.getChapters());
        chapterAdapter.setOnItemClickListener(this);
        chapterRv.setAdapter(chapterAdapter);
    }

    /**
     * The listener is read at tap time, so it can be set before or after the popup is shown.
     */
    public ChapterListPop setChapterListener(BaseListAdapter.OnItemClickListener<ChaptersBean> chapterListener) {
        this.chapterListener = chapterListener;
        return this;
    }
}
