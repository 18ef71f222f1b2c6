/*
 * Backs the course path screen. loadCourse stores the term and course ids and calls reloadData,
 * which checks the network, queries the path through the repository and passes the result to
 * showPathData. showPathData flattens the chapters into the activity's item and chapter lists and
 * then asks the activity to reset the path. The view model reads and writes the activity's lists
 * directly, so it needs the activity it was built with. destroyed2, set in onDestroy, stops the
 * bind and bind-check callbacks from touching the UI after teardown.
 */
package cn.melberix.android.kids.lite.module.course.viewmodel;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.lifecycle.LifecycleOwner;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.KidsApplication;
import cn.melberix.android.kids.lite.account.api.AccountInfoPresenter;
import cn.melberix.android.kids.lite.audio.SoundPoolManager;
import cn.melberix.android.kids.lite.base.viewmodel.BaseViewModel;
import cn.melberix.android.kids.lite.common.preference.PreferenceUtils;
import cn.melberix.android.kids.lite.componentbase.logging.Logger;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.base.model.BaseModel;
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter;
import cn.melberix.android.kids.lite.enums.LoadState;
import cn.melberix.android.kids.lite.module.accountManager.data.AddressState;
import cn.melberix.android.kids.lite.module.course.model.ChapterInfo;
import cn.melberix.android.kids.lite.module.course.model.ChaptersBean;
import cn.melberix.android.kids.lite.module.course.model.CoursePathData;
import cn.melberix.android.kids.lite.module.course.model.OpenCourseEvBean;
import cn.melberix.android.kids.lite.module.course.view.CoursePathActivity;
import cn.melberix.android.kids.lite.module.course.viewmodel.binding.UserBindingViewModel;
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper;
import cn.melberix.android.kids.lite.utils.CommonUtils;
import cn.melberix.android.kids.lite.utils.NetworkUtils;
import cn.melberix.android.kids.lite.utils.ToastUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class CoursePathViewModel extends BaseViewModel {
    /**
     * Data source for both the course path query and the authorization request used by bindWechat.
     */
    private final UserBindingViewModel repository = new UserBindingViewModel();
    /**
     * Set only when showPathData receives a non-null result; a failed or empty load leaves the
     * previous value in place.
     */
    public ObservableField<CoursePathData> pathData = new ObservableField<>();
    private CoursePathActivity activity;
    /**
     * Passed to queryCoursePath on every reloadData; stays 0 until loadCourse sets it.
     */
    public long termId;
    public long courseId;
    /**
     * One event object reused for every report; each reportOpenCourse call overwrites all five
     * fields before sending.
     */
    private OpenCourseEvBean courseEvent = new OpenCourseEvBean();
    /**
     * Preference key in the "guide" group; once stored as true, checkBindState no longer calls
     * back.
     */
    public static String NOT_FIRST_KEY = "isNotFirstForCoursePathAct";
    /**
     * Set true in onDestroy; async callbacks check it so no toast, dialog or guide appears after
     * teardown.
     */
    public boolean destroyed2;

    public CoursePathViewModel(CoursePathActivity activity) {
        this.activity = activity;
    }

    /**
     * 显示绑定失败提示弹窗
     */
    private void showBindFailureDialog(Context context) {
        // Fills both tip lines with the wechat string, which fills both placeholders of each
        // format, and shows the dialog; the close button dismisses it and reports the click to
        // Sensors tracking.
        View errorView = View.inflate(context, R.layout.dialog_bind_phone_or_wechat_fail, null);
        FontTextView tipText1 = errorView.findViewById(R.id.tv_bind_failure_tip1);
        FontTextView tipText2 = errorView.findViewById(R.id.tv_bind_failure_tip2);
        tipText1.setText(String.format(context.getString(R.string.bind_failure_tip1), context.getString(R.string.wechat), context.getString(R.string.wechat)));
        tipText2.setText(String.format(context.getString(R.string.bind_failure_tip2), context.getString(R.string.wechat), context.getString(R.string.wechat)));
        Dialog errorDialog = new Dialog(context);
        errorDialog.setContentView(errorView);
        CommonUtils.setupDialogWindow(errorDialog, context, true, true, R.dimen.dp_313);
        errorDialog.show();
        errorView.findViewById(R.id.iv_close).setOnClickListener(v -> {
            errorDialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void back(View view) {
        SoundPoolManager.getInstance().play(R.raw.click_ui_audio);
        activity.finish();
    }

    @Override
    public void reloadData() {
        super.reloadData();
        if (activity == null) {
            return;
        }
        // Without a network no request is sent and the screen shows NO_NETWORK.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            getLoadState().set(LoadState.NO_NETWORK);
            return;
        }
        // LOADING is shown only when the activity reports -1 from getWillGoCourseId; with any
        // other value the request runs without switching to LOADING.
        if (activity.getWillGoCourseId() == -1) {
            getLoadState().set(LoadState.LOADING);
        }
        // The returned disposable goes to the base class, which ties the request to this view
        // model.
        addDisposable(repository.queryCoursePath(new BaseModel.Result2<CoursePathData>() {
            @Override
            public void onSuccess(CoursePathData data) {
                showPathData(data);
            }

            @Override
            public void onFail(int code, String message) {
                getLoadState().set(LoadState.ERROR);
                Logger.warn("CoursePathViewModel", "reloadData Failed : " + message);
            }
        }, termId, courseId));
    }

    public void bindWechat(Context context) {
        repository.requestAuthorization(context, new MelbeRixAccountHelper.ResultCallback<String>() {
            @Override
            public void onSuccess(String obj) {
                if (!destroyed2) {
                    ToastUtils.showTextToast(KidsApplication.Companion.getApplication().getString(R.string.bind_success), true);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                if (!destroyed2) {
                    // The AC3_20 failure code gets the bind failure dialog instead of a toast; any
                    // other code gets a toast built from the code, the message and the
                    // bind_failure string.
                    if ("AC3_20".equals(code)) {
                        showBindFailureDialog(context);
                        return;
                    }
                    ToastUtils.showShortTextToast(CommonUtils.getLocalizedString(code, message, R.string.bind_failure));
                }
            }
        });
    }

    /**
     * The ids are stored before reloadData because reloadData reads the fields, and later reloads
     * reuse them.
     */
    @SuppressLint("CheckResult")
    public void loadCourse(long termId, long courseId) {
        this.termId = termId;
        this.courseId = courseId;
        reloadData();
    }


    /**
     * Null data gives NO_DATA. Otherwise each chapter's infos are stamped with its name and id and
     * appended in order, and the name is added once per chapter. Chapters whose infos are null add
     * nothing to either list. Example: A with 3 infos, B with null, C with 2 gives 5 items and
     * chapters [A, C].
     */
    public void showPathData(CoursePathData pathData) {
        if (pathData == null) {
            getLoadState().set(LoadState.NO_DATA);
            Logger.warn("CoursePathViewModel", "personInfo == null");
            return;
        }

        getLoadState().set(LoadState.SUCCESS);

        this.pathData.set(pathData);
        // Both lists are cleared first, so a reload replaces their contents rather than appending.
        activity.getmItems().clear();
        activity.getmChapters().clear();


        if (pathData.getChapters() != null) {
            for (ChaptersBean chapter : pathData.getChapters()) {
                if (chapter.getInfos() != null) {
                    for (ChapterInfo info : chapter.getInfos()) {
                        info.chapterName = chapter.getChapterName();
                        info.chapterId = chapter.getChapterId();
                    }
                    activity.getmItems().addAll(chapter.getInfos());
                    activity.getmChapters().add(chapter.getChapterName());
                }
            }
        }


        // Called only after both lists have been rebuilt, so the activity sees the new contents.
        activity.resetPath();
    }


    @Override
    public void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);
        destroyed2 = true;
    }

    /**
     * Does nothing when destroyed2 is set or when the label is non-empty and isSelected is true.
     * Otherwise, only while the preference flag is unset, it stores the flag and makes one
     * callback: onPhoneMissing for an empty label, else onWechatMissing. If the query fails, the
     * flag is left unset.
     */
    public void checkBindState(BindGuideCallback callback) {
        addDisposable(new AccountInfoPresenter().queryUserInfo2(new AccountInfoPresenter.UserInfoListener() {
            @Override
            public void onSuccess(AddressState addressState) {
                if (destroyed2) return;
                if (!TextUtils.isEmpty(addressState.getLabel()) && addressState.isSelected()) {
                    return;
                }
                if (!PreferenceUtils.getBoolean(KidsApplication.Companion.getApplication(), "guide", NOT_FIRST_KEY)) {
                    // The flag is written before the callback runs, so the guide fires at most
                    // once even if the callback throws.
                    PreferenceUtils.putBoolean(KidsApplication.Companion.getApplication(), "guide", NOT_FIRST_KEY, true);
                    if (TextUtils.isEmpty(addressState.getLabel())) {
                        callback.onPhoneMissing();
                    } else if (!addressState.isSelected()) {
                        callback.onWechatMissing();
                    }
                }
            }

            @Override
            public void onFail() {
            }
        }));
    }


    public void reportOpenCourse(String termId, String packageName, String packageId, String courseId, String courseName) {
        courseEvent.setTermId(termId);
        courseEvent.setPackageName(packageName);
        courseEvent.setPackageId(packageId);

        courseEvent.setCourseName(courseName);
        courseEvent.setCourseId(courseId);

        AnalyticsReporter.reportOpenCourse(courseEvent);
    }


    /**
     * At most one of these runs per checkBindState call.
     */
    public interface BindGuideCallback {
        void onWechatMissing();

        void onPhoneMissing();
    }
}
