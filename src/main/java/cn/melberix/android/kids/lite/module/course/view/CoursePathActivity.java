/*
 * Shows one course package as a learning path: a list of lessons and chapter-reward tiles with
 * sticky chapter headers that alternate left and right, over a background list that is scrolled in
 * step with it. Launching needs a CoursePathExtra under "data"; CoursePathData under "courseData",
 * when present, is shown at once, otherwise the view model loads the path from the package and
 * term ids. resetPath, a public entry point, refreshes the rows, title, background and selected
 * course, and scrollToCurrentCourse realigns the background using the running scrollOffset. Taps
 * on rows branch on purchase, unlock state, lesson type and login, leading to opening a course, a
 * buy popup, or claiming a chapter reward. EventBus events for finished study, uploaded videos and
 * submitted work store the course to return to and call the view model's onCleared.
 */
package cn.melberix.android.kids.lite.module.course.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.account.MelbeRixAccount;
import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.audio.SoundPoolManager;
import cn.melberix.android.kids.lite.base.activity.BgmBaseActivity;
import cn.melberix.android.kids.lite.common.display.DateUtils2;
import cn.melberix.android.kids.lite.common.ui.adapter.BaseListAdapter;
import cn.melberix.android.kids.lite.componentbase.logging.Logger;
import cn.melberix.android.kids.lite.componentbase.notch.NotchManager;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.databinding.ActivityCoursePathBinding;
import cn.melberix.android.kids.lite.download.DownloadManager;
import cn.melberix.android.kids.lite.enums.LoadState;
import cn.melberix.android.kids.lite.network.ApiService;
import cn.melberix.android.kids.lite.network.ServiceManager;
import cn.melberix.android.kids.lite.network.rx.RxSchedulers;
import cn.melberix.android.kids.lite.http.response.ResponseObserver;
import cn.melberix.android.kids.lite.module.accountManager.view.AccountManagerActivity;
import cn.melberix.android.kids.lite.module.course.adapter.ChapterAdapter;
import cn.melberix.android.kids.lite.module.course.adapter.CoursePathAdapter;
import cn.melberix.android.kids.lite.module.course.adapter.CoursePathBgAdapter;
import cn.melberix.android.kids.lite.module.course.adapter.PowerfulStickyDecoration;
import cn.melberix.android.kids.lite.module.course.adapter.StickyGroupListener;
import cn.melberix.android.kids.lite.module.course.model.ChapterInfo;
import cn.melberix.android.kids.lite.module.course.model.ChaptersBean;
import cn.melberix.android.kids.lite.module.course.model.CourseDetail;
import cn.melberix.android.kids.lite.module.course.model.CourseDetailParams;
import cn.melberix.android.kids.lite.module.course.model.CoursePathData;
import cn.melberix.android.kids.lite.module.course.model.CoursesBean;
import cn.melberix.android.kids.lite.module.course.model.SaveGetEggRecordReq;
import cn.melberix.android.kids.lite.module.course.model.SourceWizard;
import cn.melberix.android.kids.lite.module.course.pop.BuyClassPop;
import cn.melberix.android.kids.lite.module.course.pop.ChapterListPop;
import cn.melberix.android.kids.lite.module.course.viewmodel.CoursePathViewModel;
import cn.melberix.android.kids.lite.module.ide.data.CommitBcmSuccessEvent;
import cn.melberix.android.kids.lite.module.ide.data.StudyFinishedEvent;
import cn.melberix.android.kids.lite.module.ide.data.UploadVideoSuccessEvent;
import cn.melberix.android.kids.lite.module.login.view.LoginMainActivity;
import cn.melberix.android.kids.lite.module.main.data.CoursePathExtra;
import cn.melberix.android.kids.lite.module.main.view.MainActivity;
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter;
import cn.melberix.android.kids.lite.utils.DownloadUtil;
import cn.melberix.android.kids.lite.utils.NetworkUtils;
import cn.melberix.android.kids.lite.utils.PrefsHelper;
import cn.melberix.android.kids.lite.utils.ToastUtils;
import cn.melberix.android.kids.lite.views.LoadView;

import com.lxj.xpopup.enums.PopupAnimation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as its own item click listener for the course adapter, so every lesson or reward tile tap
 * arrives in onClickItem.
 */
public class CoursePathActivity extends BgmBaseActivity<ActivityCoursePathBinding, CoursePathViewModel> implements BaseListAdapter.OnItemClickListener<ChapterInfo> {
    private static final String TAG = "CoursePathActivity";

    /**
     * Rows of the path, one per course or reward entry. The sticky header callbacks in init read
     * this field directly by adapter position, so its order must match the adapter's rows;
     * getmItems exposes it to outside code.
     */
    private List<ChapterInfo> items = new ArrayList<>();
    /**
     * Chapter names in path order. A header's side and number come from the name's index in this
     * list, so a name missing here yields index -1.
     */
    private List<String> chapterNames = new ArrayList<>();
    /**
     * Distance in pixels the background list has been moved to follow the course list; the scroll
     * listener adds each dy, and scrollToCurrentCourse replaces it with the absolute offset it
     * scrolled to.
     */
    private int scrollOffset;
    /**
     * Image for the buy popups, taken from the path data in resetPath; when it is empty, setImage
     * is skipped.
     */
    private String popupImage;
    public CoursePathAdapter coursePathAdapter;
    public long packageId;
    public long termId;
    public String packageName;
    public String packageType;
    /**
     * Course to select on the next resetPath instead of the data's current position; -1 means
     * none. The EventBus handlers set it and resetPath resets it after one use.
     */
    private int willGoCourseId = -1;
    /**
     * True only when the package attribute is exactly "ANNUAL"; such packages never get the free
     * trial lesson button in the buy popup.
     */
    public boolean isAnnual;

    /**
     * Banner inflated from the hover stub by handleViewStub; the two bind click handlers remove it
     * from the root layout.
     */
    private View stubView;

    public int getWillGoCourseId() {
        return willGoCourseId;
    }

    public List<String> getmChapters() {
        return chapterNames;
    }

    public List<ChapterInfo> getmItems() {
        return items;
    }

    @Override
    protected int contentViewId() {
        return R.layout.activity_course_path;
    }

    /**
     * Launches with no extras, so a newly created instance finds no "data" extra in init and
     * finishes right away.
     */
    public static void goBackCoursePath(final Context context) {
        if (context == null)
            return;
        Intent intent = new Intent(context, CoursePathActivity.class);
        context.startActivity(intent);
    }

    /**
     * The extra is read back in init under the same "data" key; without it the screen closes.
     */
    public static void goCoursePath(Context context, CoursePathExtra data) {
        if (context == null)
            return;
        Intent intent = new Intent(context, CoursePathActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * Passes already loaded path data under "courseData" so init can show it without a network
     * load.
     */
    public static void goCoursePath(Context context, CoursePathExtra data, CoursePathData coursePathData) {
        if (context == null) return;
        Intent intent = new Intent(context, CoursePathActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("courseData", coursePathData);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        setViewModel(new CoursePathViewModel(this));
    }

    @Override
    protected void initView2() {
        getDataBinding().setViewModel(getViewModel());
    }

    @Override
    public LoadView createLoadView() {
        return getDataBinding().loadView;
    }

    @Override
    protected void init() {
        // Package and term ids come only from this extra, so without it the activity finishes
        // before any view is set up.
        CoursePathExtra extra = getIntent().getParcelableExtra("data");
        if (extra == null) {
            Logger.warn(TAG, " extra == null");
            finish();
            return;
        }
        packageId = extra.getPackageId();
        packageName = extra.getPackageName();
        packageType = extra.getAttribute();
        termId = extra.getTermId();
        // Optional; decides below whether the path is shown from this data or requested from the
        // server.
        CoursePathData coursePathData = getIntent().getParcelableExtra("courseData");

        // The view model gets the same package and term ids before any load is started below.
        getViewModel().courseId = packageId;
        getViewModel().termId = termId;

        // 是否是年课
        isAnnual = TextUtils.equals("ANNUAL", packageType);
        // Only a layout manager is set here; resetPath supplies the background adapter once path
        // data exists.
        getDataBinding().rvBackground.setLayoutManager(new LinearLayoutManager(this));
        StickyGroupListener decoration = new StickyGroupListener() {

            @Override
            public String getGroupName(int position) {
                // Returns null for positions past the end of items, so no group name is reported
                // there.
                if (position >= items.size()) return null;
                return items.get(position).chapterName;
            }

            @SuppressLint("SetTextI18n")
            @Override
            public View getGroupView(int position, boolean ignore) {
                View view = null;
                if (items.size() > position) {
                    ChapterInfo info = items.get(position);
                    // Even chapter indexes put the title on the left and odd ones on the right:
                    // index 0 gives START gravity and the left background, index 1 gives END and
                    // the right one. A name not found gives -1, and -1 % 2 is -1, so it lands on
                    // the right.
                    int chapterIndex = getmChapters().indexOf(info.chapterName);
                    boolean left = chapterIndex % 2 == 0;
                    view = getLayoutInflater().inflate(R.layout.item_course_path_title, null, false);
                    FontTextView chapterView = view.findViewById(R.id.tv);
                    ((FrameLayout.LayoutParams) chapterView.getLayoutParams()).gravity = left ? Gravity.START : Gravity.END;
                    chapterView.setText(ChapterAdapter.formatChapterIndex(chapterIndex) + " " + info.chapterName);

                    // On devices whose brand is "asus" or below API level M, the alternate "2"
                    // backgrounds are used with padding set by hand: 14dp on the side the title is
                    // pinned to and 40dp on the other side.
                    if ("asus".equals(Build.BRAND) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        chapterView.setPadding(getResources().getDimensionPixelSize(left ? R.dimen.dp_14 : R.dimen.dp_40),
                                0, getResources().getDimensionPixelSize(left ? R.dimen.dp_40 : R.dimen.dp_14), 0);
                        chapterView.setBackgroundResource(left ? R.drawable.chapter_tittle_left2 : R.drawable.chapter_tittle_right2);
                    } else {
                        chapterView.setBackgroundResource(left ? R.drawable.chapter_tittle_left : R.drawable.chapter_tittle_right);
                    }
                }
                // Null when the position is out of range, so no header view is built for it.
                return view;
            }
        };
        // Retry on the error view checks connectivity first and only shows a toast when offline,
        // so nothing is requested without a network.
        getLoadView().getErrorView().findViewById(R.id.btn_err).setOnClickListener(v -> {
            if (!NetworkUtils.isNetworkConnected(this)) {
                ToastUtils.showShortResToast(R.string.cm_no_network_hint);
                return;
            }
            getViewModel().onCleared(); // 加载数据
        });
        final RecyclerView.ItemDecoration itemDecoration = PowerfulStickyDecoration.Builder.init(decoration)
                .setGroupHeight((int) getResources().getDimension(R.dimen.dp_110))           // 标题栏高度
                .setGroupBackground(Color.parseColor("#48BDFF")) // 标题栏背景色
                .setHeaderCenter(true)     // 标题栏内容居中
                .build();
        // The adapter receives the course list view and term id; its jumpToCourse and
        // getSelectedPosition drive selection and background alignment later.
        coursePathAdapter = new CoursePathAdapter(this, items, getDataBinding().rvCourse, termId);
        getDataBinding().rvCourse.setLayoutManager(new LinearLayoutManager(this));
        getDataBinding().rvCourse.setAdapter(coursePathAdapter);
        getDataBinding().rvCourse.addItemDecoration(itemDecoration);
        // Every scroll of the course list is replayed on the background list with the same dx and
        // dy, and dy is summed into scrollOffset so later jumps know how far the background has
        // already moved.
        getDataBinding().rvCourse.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                getDataBinding().rvBackground.scrollBy(dx, dy);
                scrollOffset += dy;
            }
        });

        coursePathAdapter.setOnItemClickListener(this);
        //外部缓存
        if (coursePathData != null) {
            getViewModel().showPathData(coursePathData);
        } else {// 加载数据
            getViewModel().loadCourse(packageId, termId);
        }

        // The title background routes to onClick, which acts only when the clicked view's id is
        // iv_title_bg.
        getDataBinding().titleBackground.setOnClickListener(this::onClick);

        // On notch screens the title is pushed down by the notch height and the back button by the
        // notch height plus 4dp; with no notch the layout margins stay as they are.
        int notchHeight = NotchManager.getInstance().getNotchHeight(this);
        ConstraintLayout.LayoutParams titleLp = (ConstraintLayout.LayoutParams) getDataBinding().titleBackground.getLayoutParams();
        ConstraintLayout.LayoutParams backLp = (ConstraintLayout.LayoutParams) getDataBinding().backButton.getLayoutParams();
        if (notchHeight > 0) {
            titleLp.topMargin = notchHeight;
            backLp.topMargin = (int) (notchHeight + getResources().getDimension(R.dimen.dp_4));
        }

        // Depending on which binding the view model reports missing, the banner text and button
        // target the phone or WeChat.
        getViewModel().checkBindState(new CoursePathViewModel.BindGuideCallback() {
            @Override
            public void onPhoneMissing() {
                handleViewStub(true);
            }

            @Override
            public void onWechatMissing() {
                handleViewStub(false);
            }
        });
    }

    @Override
    public int needPlayBgmResId() {
        // Returns 0 instead of a raw resource id when MainActivity's background music switch is
        // off.
        if (MainActivity.getBgmStatus()) {
            return R.raw.course_path_audio;
        } else {
            return 0;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStarChange(StudyFinishedEvent event) {
        // Each refresh event stores the course id, cast from long to int, so the following
        // resetPath selects that course instead of the data's current position.
        willGoCourseId = (int) event.getCourseId();
        getViewModel().onCleared();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadVideoSuccessEvent(UploadVideoSuccessEvent event) {
        willGoCourseId = (int) event.getCourseId();
        getViewModel().onCleared();
        Logger.warn(TAG, "onUploadVideoSuccessEvent");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkFinishEvent(CommitBcmSuccessEvent event) {
        willGoCourseId = (int) event.getCourseId();
        // The refresh for submitted work waits 500 ms on a timer before calling onCleared.
        Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                getViewModel().onCleared();
            }
        });
    }

    public void jumpCourseId(int courseId) {
        // Callers follow this with scrollToCurrentCourse, as the free lesson button does, so the
        // background matches the new selection.
        coursePathAdapter.jumpToCourse(courseId, true);
    }

    public void resetPath() {
        // Rebinds all rows first, then stops if the view model has no path data yet, leaving
        // title, background and selection untouched.
        if (coursePathAdapter != null)
            coursePathAdapter.notifyDataSetChanged();
        CoursePathData data = getViewModel().pathData.get();
        if (data == null) {
            return;
        }
        // The title is cut by setTextMax to five characters plus "..." when it is six or more
        // characters long.
        setTextMax(getDataBinding().titleText, data.getPackageName());
        popupImage = data.getPackageListPopup();
        getDataBinding().rvBackground.setAdapter(CoursePathBgAdapter.create(data.getPackageBackgroundHeaderImg(), data.getPackageBackgroundRepeatImg()));
        // A pending willGoCourseId wins over the data's current position and is reset to -1 so it
        // is used only once.
        int currentPosition = getWillGoCourseId() == -1 ? data.getCurrentPosition() : getWillGoCourseId();
        willGoCourseId = -1;
        coursePathAdapter.jumpToCourse(currentPosition, false);
        // The background offset is recomputed after the jump, since the selected row has changed.
        scrollToCurrentCourse();
    }

    /**
     * 滚动课程列表到当前选中课程的位置, 并相应地滚动背景图RecyclerView
     */
    private void scrollToCurrentCourse() {
        // Posting defers the measurement until work already queued on the view, such as the layout
        // after the jump, has run.
        getDataBinding().rvCourse.post(new Runnable() {
            @Override
            public void run() {
                // The posted runnable can run after the activity is destroyed, so it checks that
                // first and also returns if the layout manager or adapter is missing.
                if (isDestroyed())
                    return;

                LinearLayoutManager lm = (LinearLayoutManager) getDataBinding().rvCourse.getLayoutManager();
                if (lm == null)
                    return;
                CoursePathAdapter adapter = coursePathAdapter;
                if (adapter == null)
                    return;
                int selectedPosition = adapter.getSelectedPosition();
                int y = 0;
                // Rows 0 and 1 leave y at 0, returning the background to its top. From row 2 on, y
                // is a 100dp padding plus 300dp per selected row, minus the on-screen top of the
                // selected row's view: with 100 and 300 px and row 3 whose visible top is 400, y =
                // 100 + 900 - 400 = 600.
                if (selectedPosition >= 2) {
                    Rect rect = new Rect();
                    int paddingTop = getDataBinding().rvCourse.getResources().getDimensionPixelOffset(R.dimen.dp_100);

                    int firstHeaderHeight = getDataBinding().rvCourse.getResources().getDimensionPixelOffset(R.dimen.dp_300);
                    int selectHeaderHeight = firstHeaderHeight * selectedPosition;
                    y += paddingTop + selectHeaderHeight;
                    View childAt1 = lm.findViewByPosition(selectedPosition);
                    // If the row has no view yet, rect stays empty and its top of 0 subtracts
                    // nothing.
                    if (childAt1 != null)
                        childAt1.getGlobalVisibleRect(rect);
                    y -= rect.top;
                }

                // Scrolls the background by the difference from where it already is, then records
                // the new absolute offset: with scrollOffset 250 and y 600 it moves 350.
                getDataBinding().rvBackground.scrollBy(0, y - scrollOffset);
                scrollOffset = y;
            }
        });
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the title background's id opens the chapter list; any other view reaches just the
        // click tracking at the end.
        if (v.getId() == R.id.iv_title_bg) {
            SoundPoolManager.getInstance().play(R.raw.click_ui_audio);
            new com.lxj.xpopup.XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(false)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .asCustom(new ChapterListPop(this, getViewModel().pathData.get(), getDataBinding().rootLayout).setChapterListener(new BaseListAdapter.OnItemClickListener<ChaptersBean>() {
                        @Override
                        public void onClickItem(int position, ChaptersBean item, View view) {
                            // The view argument is cast to ChapterListPop, so the popup must pass
                            // itself here for the dismiss below.
                            ChapterListPop v = (ChapterListPop) view;
                            if (item.getInfos() != null) {
                                CoursesBean course = null;
                                // Takes the first entry of the chapter that is not a reward source
                                // and jumps to its course; a chapter with only source entries, or
                                // with null infos, just closes the popup.
                                for (ChapterInfo info : item.getInfos()) {
                                    if (!ChapterInfo.TYPE_SOURCE.equals(info.getType())) {
                                        course = info.getCourse();
                                        break;
                                    }
                                }
                                if (coursePathAdapter != null && course != null) {
                                    coursePathAdapter.jumpToCourse(course.getCourseId(), false);
                                    scrollToCurrentCourse();
                                }
                            }
                            v.dismiss();
                        }
                    })).show();

            Logger.warn(TAG, "jump course list");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClickItem(int position, ChapterInfo info, View view) {
        // Checks run in order: network, then null data, then the entry type decides between
        // opening a course and claiming a chapter reward.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShortResToast(R.string.cm_no_network_hint);
            return;
        }
        if (info == null) {
            ToastUtils.showShortResToast(R.string.cm_data_error);
            return;
        }

        if (!ChapterInfo.TYPE_SOURCE.equals(info.getType())) {
            CoursesBean course = info.getCourse();
            if (course == null) {
                ToastUtils.showShortResToast(R.string.cm_data_error);
                return;
            }
            // 上报点击课程数据
            getViewModel().reportOpenCourse(String.valueOf(termId), packageName, String.valueOf(packageId),
                    String.valueOf(course.getCourseId()), course.getName());
            // Bought or free courses that are unlocked open; bought or free but locked ones show a
            // toast with the unlock time formatted by the data_format_MM_dd_HH_mm pattern; all
            // others show a buy popup.
            if (course.isWasBuyOrFree()) {
                if (course.isWasUnlock()) {
                    // Math lessons open through DownloadUtil; onSuccess and onError both set the
                    // state to SUCCESS, ending the LOADING state set in onStart.
                    if (ChapterInfo.TYPE_MATH.equals(info.getType())) {
                        CourseDetailParams params = new CourseDetailParams();
                        params.termsId = String.valueOf(termId);
                        params.courseId = info.getCourse().getCourseId() + "";
                        params.jumpType = "NORMAL_JUMP";
                        params.attribute = info.getCourse().getAttribute();
                        params.reviewState = info.getCourse().getReviewState();
                        params.previewUrl = info.getCourse().getPreviewUrl();
                        params.coursePackageId = packageId;
                        params.coursePackageType = packageType;
                        params.coursePackageName = packageName;
                        params.lessonType = info.getType();

                        DownloadUtil.loadCourseOverall(CoursePathActivity.this, params, new DownloadUtil.CourseOpenListener() {
                            @Override
                            public void onStart() {
                                viewModel.getLoadState().set(LoadState.LOADING);
                            }

                            @Override
                            public void onSuccess() {
                                viewModel.getLoadState().set(LoadState.SUCCESS);

                            }

                            @Override
                            public void onError(Throwable e) {
                                viewModel.getLoadState().set(LoadState.SUCCESS);
                            }
                        });
                    } else if (NetworkUtils.isNetworkConnected(this)) {
                        // Other lesson types need a live connection and fetch the course detail
                        // with the NORMAL_JUMP type; these params are handed with the result to
                        // CourseActivity.
                        CourseDetailParams a = new CourseDetailParams();
                        a.termsId = String.valueOf(termId);
                        a.courseId = course.getCourseId() + "";
                        a.jumpType = "NORMAL_JUMP";
                        a.coursePackageId = packageId;
                        a.coursePackageType = packageType;
                        a.lessonType = info.getType();
                        // The loading state is set before the request and set back to SUCCESS in
                        // both callbacks.
                        getViewModel().getLoadState().set(LoadState.LOADING);
                        addDisposable(ServiceManager.getInstance().create(ApiService.class)
                                .getCourseDetail(String.valueOf(termId), String.valueOf(course.getCourseId()), "NORMAL_JUMP")
                                .compose(RxSchedulers.applySchedulers())
                                .subscribeWith(new ResponseObserver<CourseDetail>() {
                                    @Override
                                    protected void onFailure(int errorCode, String response) {

                                        // A 422 reply whose error_code equals the force-update
                                        // marker starts the forced update and skips the failure
                                        // toast; any other reply, or a body that is not JSON or
                                        // lacks error_code, ends in the toast.
                                        getViewModel().getLoadState().set(LoadState.SUCCESS);
                                        // 返回422且错误码为强更标识时, 走强制更新流程
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            Object o = jsonObject.get("error_code");
                                            if (errorCode == 422 && "Is-Force-Update@codecamp-app-api".equals(o)) {
                                                DownloadUtil.checkForceUpdate(CoursePathActivity.this);
                                                return;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        ToastUtils.showShortResToast(R.string.open_class_fail_hint);
                                    }

                                    @Override
                                    protected void onSuccess(CourseDetail result) {
                                        getViewModel().getLoadState().set(LoadState.SUCCESS);
                                        CourseActivity.startActivity(CoursePathActivity.this, a, result);
                                    }
                                })
                        );

                    } else
                        ToastUtils.showShortResToast(R.string.cm_no_network_hint);
                } else {
                    ToastUtils.showTextToast(getString(R.string.course_will_time_lock, DateUtils2.formatTime(course.getUnlockTime(), getString(R.string.data_format_MM_dd_HH_mm))), false);
                }
            } else {//未购买
                // For courses not bought, a logged-out user gets a login button; a logged-in user
                // gets a popup whose buttons depend on the free trial lesson.
                if (MelbeRixAccount.isLogin()) {
                    String currentFreeCourseId = getViewModel().pathData.get().getCurrentFreeCourseId();
                    // When the free course id is "0" or the package is annual, the popup hides its
                    // buttons; otherwise its second button jumps to the free course. An id of "12"
                    // selects course 12 and realigns the background, while a non-numeric id is
                    // caught and the popup still closes.
                    if ("0".equals(currentFreeCourseId) || isAnnual) {
                        BuyClassPop v = new BuyClassPop(this).setHideButtons(true);
                        new com.lxj.xpopup.XPopup.Builder(this)
                                .dismissOnBackPressed(true)
                                .dismissOnTouchOutside(false)
                                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                .asCustom(v).show();
                        if (!TextUtils.isEmpty(popupImage)) {
                            v.setImage(popupImage);
                        }
                    } else {
                        BuyClassPop v = new BuyClassPop(this).setSecondButton(R.string.learn_test_class, new BaseListAdapter.OnItemClickListener<String>() {
                            @Override
                            public void onClickItem(int position, String item, View view) {
                                try {
                                    jumpCourseId(Integer.parseInt(currentFreeCourseId));
                                    scrollToCurrentCourse();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ((BuyClassPop) view).dismiss();
                            }
                        });
                        if (!TextUtils.isEmpty(popupImage)) {
                            v.setImage(popupImage);
                        }
                        new com.lxj.xpopup.XPopup.Builder(this)
                                .dismissOnBackPressed(true)
                                .dismissOnTouchOutside(false)
                                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                .asCustom(v).show();
                    }
                } else {
                    BuyClassPop v = new BuyClassPop(this).setSecondButton(R.string.login_check_more, new BaseListAdapter.OnItemClickListener<String>() {
                        @Override
                        public void onClickItem(int position, String item, View view) {
                            // Login is opened with from type 1, and this path screen is finished
                            // rather than kept beneath it.
                            LoginMainActivity.Companion.startWithFromType(view.getContext(), 1);
                            ((BuyClassPop) view).dismiss();
                            finish();
                        }
                    });
                    if (!TextUtils.isEmpty(popupImage)) {
                        v.setImage(popupImage);
                    }
                    new com.lxj.xpopup.XPopup.Builder(this)
                            .dismissOnBackPressed(true)
                            .dismissOnTouchOutside(false)
                            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                            .asCustom(v).show();
                }
            }
        } else {
            SourceWizard sourceWizard = info.getSourceWizard();
            if (sourceWizard == null)
                return;

            // Reward tiles report 0, 1 or 2 to analytics: 0 with a toast when the quiz is
            // unanswered, 2 when isAwardStatus is true with nothing further, and 1 otherwise, the
            // only case that claims the reward.
            if (!sourceWizard.isAnswerStatus()) {//答题没完成
                AnalyticsReporter.instance.reportChapterReward(0);
                ToastUtils.showShortResToast(R.string.cannot_recv_egg_hint);
            } else if (sourceWizard.isAwardStatus()) {//答题完成并且有奖励
                AnalyticsReporter.instance.reportChapterReward(2);
            } else {//答题完成没有奖励
                AnalyticsReporter.instance.reportChapterReward(1);
                // The view is cast to SourceWizardView, so the adapter must pass that view for
                // source rows; the DRAWN check stops an already claimed tile from sending another
                // request.
                final SourceWizardView a = (SourceWizardView) view;
                if (a.getState() != SourceWizardView.State.DRAWN) {
                    a.stopShakeLoop();
                    a.playLightPulse();
                    SoundPoolManager.getInstance().play(R.raw.reward);
                    // The record names the package, term, the tapped row's chapter and the
                    // wizard's config id. The tile is set to DRAWN only after the server
                    // completes; an error shows a toast and leaves it not DRAWN, so it can be
                    // tapped again.
                    ServiceManager.getInstance().create(ApiService.class)
                            .saveGetEggRecord(new SaveGetEggRecordReq(packageId, termId, items.get(position).chapterId, sourceWizard.getConfigId()))
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new CompletableObserver() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onComplete() {
                                    ToastUtils.showShortResToast(R.string.recv_egg_hint);
                                    a.setState(SourceWizardView.State.DRAWN);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    ToastUtils.showShortResToast(R.string.get_egg_error);
                                }
                            });
                }
            }
        }
        Logger.debug(TAG, info);
    }

    @SensorsDataInstrumented
    private void onBindPhoneClick(View view) {
        // Opens account management at "binding_phone" and removes the banner at once, without
        // waiting for the binding result.
        AccountManagerActivity.Companion.start(this, "binding_phone");
        dataBinding.rootLayout.removeView(stubView);
        Logger.warn(TAG,  "pop bind phone");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onBindWechatClick(View view) {
        // Starts the view model's WeChat binding and removes the banner right away.
        getViewModel().bindWechat(this);
        dataBinding.rootLayout.removeView(stubView);
        Logger.warn(TAG, "pop bind wechat");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void handleViewStub(boolean isbindPhone) {
        // The data-binding proxy hands out the stub only until it is inflated, so a second call
        // returns here and at most one banner is shown.
        ViewStub phoneViewStub = dataBinding.hoverStub.getViewStub();
        if (phoneViewStub == null) {
            return;
        }
        stubView = phoneViewStub.inflate();
        FontTextView tvTips = stubView.findViewById(R.id.tv_tips);
        FontTextView tvBtn = stubView.findViewById(R.id.tv_binding);
        if (isbindPhone) {
            // Both texts use the same tip template, filled with either the phone or the WeChat
            // label.
            tvTips.setText(String.format(getString(R.string.binding_wx_phone_tips),getString(R.string.phone)));
            tvBtn.setOnClickListener(view -> onBindPhoneClick(view));
        } else {
            tvTips.setText(String.format(getString(R.string.binding_wx_phone_tips),getString(R.string.wechat)));
            tvBtn.setOnClickListener(view -> onBindWechatClick(view));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only when the activity is recreated from saved state is the music switch read from
        // preferences, defaulting to true; this runs before super.onCreate, so the base class
        // already sees the restored flag.
        if (savedInstanceState != null) {
            // 被系统回收后重建时, 从本地恢复背景音乐开关
            MainActivity.setBgmStatus(PrefsHelper.INSTANCE.getBoolean("bgm_switcher", true));
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Texts of six or more characters keep the first five plus "...": "ABCDEFG" becomes
     * "ABCDE...", a five-character text is shown whole, and null or empty clears the view.
     */
    public static void setTextMax(TextView tv, String text) {
        if (TextUtils.isEmpty(text)) {
            tv.setText("");
        } else if (text.length() >= 6) {
            tv.setText(text.substring(0, 5) + "...");
        } else {
            tv.setText(text);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared DownloadManager and clears Glide's memory cache after the base class
        // teardown.
        DownloadManager.getInstance().release();
        com.bumptech.glide.Glide.get(this).clearMemory();
    }
}
