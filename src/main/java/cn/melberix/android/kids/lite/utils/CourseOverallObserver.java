/*
 * Receives the course-open result and decides what happens next. The open listener hears start,
 * success and error first. On success, if the activity is still alive, it builds a failure-report
 * bean from the request params and server result. It then creates a promote dialog wired to
 * PromoteDialogActions and either runs the app update check, when the server needs newer tool
 * versions than the app holds, or hands off to DownloadUtil.handleResourceCheck. On error, an HTTP
 * 422 carrying the force-update code starts the update check, and anything else shows a failure
 * toast.
 */
package cn.melberix.android.kids.lite.utils;

import androidx.appcompat.app.AppCompatActivity;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.componentbase.logging.Logger;
import cn.melberix.android.kids.lite.module.course.model.CourseDetailParams;
import cn.melberix.android.kids.lite.module.course.model.CourseOverall;
import cn.melberix.android.kids.lite.module.course.view.DownloadPromoteDialog;
import cn.melberix.android.kids.lite.module.math.model.DownloadFailBean;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * 课程开启接口的
 */
class CourseOverallObserver implements SingleObserver<CourseOverall> {
    /**
     * These fields are package-visible because PromoteDialogActions reads activity and params
     * through this observer.
     */
    final DownloadUtil.CourseOpenListener openListener;
    final AppCompatActivity activity;
    final CourseDetailParams params;

    CourseOverallObserver(DownloadUtil.CourseOpenListener openListener, AppCompatActivity activity,  CourseDetailParams params){
        this.openListener = openListener;
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onSubscribe(final Disposable d) {
        // Runs at subscription, before any result arrives, so callers can show a loading state.
        if (openListener != null) openListener.onStart();
    }

    @Override
    public void onSuccess(final CourseOverall result) {
        // The listener is told of success before the activity check, so it fires even when the
        // screen is already gone.
        if (openListener != null) openListener.onSuccess();
        // A destroyed or absent activity cannot host the dialog, so nothing further is opened.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        // The bean carries the course identity so that a later download or low-storage failure can
        // be reported with an error reason added.
        final DownloadFailBean downloadFailBean = new DownloadFailBean();
        downloadFailBean.setUserId("" + MelbeRixAccountHelper.getUserId());
        downloadFailBean.setPackageId(String.valueOf(params.coursePackageId));
        downloadFailBean.setTermId(String.valueOf(params.termsId));
        downloadFailBean.setPackageName(params.coursePackageName);
        downloadFailBean.setCourseId(params.courseId);
        downloadFailBean.setCourseName(result.getCourseName());

        final DownloadPromoteDialog promoteDialog = new DownloadPromoteDialog(activity);
        promoteDialog.setListener(new PromoteDialogActions(this,downloadFailBean,result));

        // This is true when the server's tool version or its interactive-game version is higher
        // than the version built into the app.
        if (DownloadUtil.isNeedUpdateApk(result.getMathlandVersion(), result.getMathGameVersion())) {
            Logger.info(DownloadUtil.class.getSimpleName(), "工具版本号高于当前apk定义的交互版本号，需要更新----->");
            MelbeRixUpdateHelper.Companion.getInstance().checkUpdateWithListener(new MelbeRixUpdateHelper.UpdateStateListener() {
                @Override
                public void onUpdateChecked(boolean isNew) {
                    if (isNew) {
                        Logger.debug(DownloadUtil.class.getSimpleName(), "chekFinished: 服务器有新的版本，走更新流程------>");
                        MelbeRixUpdateHelper.Companion.getInstance().checkForUpdateWithError(new WeakReference<>(activity), null);
                    } else {
                        Logger.debug(DownloadUtil.class.getSimpleName(), "chekFinished: 需要更新，但服务器无最新的版本，弹出配置有误的弹窗------>");
                        // The server requires newer tools but no newer app build exists, so the
                        // dialog shows its configuration-error view instead.
                        promoteDialog.showPackageConfigErrorView();
                    }
                }
            });
        } else {
            DownloadUtil.handleResourceCheck(activity,downloadFailBean,promoteDialog,result,params);
        }

    }

    @Override
    public void onError(final Throwable e) {
        if (openListener != null) openListener.onError(e);
        // 服务器消息
        // 422 : 强制更新了,其他不是
        if (e instanceof HttpException) {
            final HttpException httpException = (HttpException) e;
            try {
                // A null error body or a non-JSON body throws here and lands in the catch below,
                // which then falls through to the generic toast.
                final String errorStr = httpException.response().errorBody().string();
                final JSONObject jsonObject = new JSONObject(errorStr);
                final Object code = jsonObject.get("error_code");
                // Only a 422 whose error_code equals the force-update string goes to the update
                // flow and skips the toast; any other status or code falls through.
                if (httpException.code() == 422) {
                    if ("Is-Force-Update@codecamp-app-api".equals(code)) {
                        DownloadUtil.checkForceUpdate(activity);
                        return;
                    }
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
        // 网络异常或者服务异常
        ToastUtils.showShortResToast(R.string.open_class_fail_hint);

    }
}
