/*
 * Coordinates opening a math course that depends on local resources. loadCourseOverall fetches the
 * course on an IO thread and delivers it on the main thread to CourseOverallObserver.
 * handleResourceCheck then drops resources already stored with a matching MD5 and takes one of
 * three paths: it opens the course directly, refuses when the remaining bytes reach 80% of free
 * internal storage, or shows the promote dialog. startDownload runs the batch download with
 * DownloadProgressListener, and reportDownloadError sends failure beans to analytics. The version
 * helpers compare server tool versions with fixed in-app versions to decide whether the app must
 * be updated.
 */
package cn.melberix.android.kids.lite.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.appcompat.app.AppCompatActivity;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.common.display.MathPaths;
import cn.melberix.android.kids.lite.componentbase.logging.Logger;
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter;
import cn.melberix.android.kids.lite.db.RealmDBHelper;
import cn.melberix.android.kids.lite.db.table.MathCourseResDB;
import cn.melberix.android.kids.lite.download.DownloadManager;
import cn.melberix.android.kids.lite.module.course.model.CourseDetailParams;
import cn.melberix.android.kids.lite.module.course.model.CourseOverall;
import cn.melberix.android.kids.lite.module.course.model.Resource;
import cn.melberix.android.kids.lite.module.course.view.DownloadPromoteDialog;
import cn.melberix.android.kids.lite.module.math.model.DownloadFailBean;
import cn.melberix.android.kids.lite.module.math.view.MathCourseLinkActivity;
import cn.melberix.android.kids.lite.network.ApiService;
import cn.melberix.android.kids.lite.network.ServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DownloadUtil {

    /**
     * 課程開啟接口
     */
    public interface CourseOpenListener{
        /**
         * CourseOverallObserver calls onStart at subscription and then onSuccess or onError once,
         * following the single-result contract.
         */
        void onStart();
        void onSuccess();
        void onError(Throwable throwable);
    }



    /**
     * 是否需要下載
     * @param resourceList
     * @return
     */
    public static List<Resource> filterNeedDownload(Context context, List<Resource> resourceList, String course_id) {
        // The method starts from a copy holding every resource and removes those already present,
        // so the caller's list is left untouched.
        List<Resource> downloadRes = new ArrayList<>(resourceList);

        Logger.debug(DownloadUtil.class.getSimpleName(), "checkNeedDownloadRes: 预下载的文件数：" + resourceList.size());
        for (Resource resource : resourceList) {
            // Zip names lose their first parenthesised part before the root path is prefixed,
            // which matches the path column queried below.
            String local_path = buildLocalPath(resource.getPath());
            String remote_path = resource.getUrl();
            MathCourseResDB db;
            // A Realm is opened and closed for each resource, and the row is copied out first so
            // it can still be read after the Realm closes.
            try (Realm realm = RealmDBHelper.getInstance().realm()) {
                db = realm.where(MathCourseResDB.class).equalTo("path", local_path).findFirst();
                db = db == null ? null : realm.copyFromRealm(db);
            }
            if (db != null) {
                // Only a matching MD5 counts as already downloaded; a missing record or a
                // different MD5 keeps the resource in the list.
                if (resource.getMd5().equals(db.getMd5())) {
                    Logger.debug(DownloadUtil.class.getSimpleName(), "checkNeedDownloadRes: 找到本地一致的md5文件：" + local_path);
                    File file = new File(local_path);
                    // A zip resource is dropped on an MD5 match alone, while any other resource is
                    // dropped only if its file is also on disk; otherwise it stays to be fetched
                    // again.
                    if (remote_path.endsWith(".zip") || file.exists()) {
                        //将resource移除预下载列表中
                        downloadRes.remove(resource);
                    } else if (!file.exists()) {
                        Logger.debug(DownloadUtil.class.getSimpleName(), "checkNeedDownloadRes: 被删除的zip文件：" + local_path);
                    }
                }
            }
        }
        Logger.debug(DownloadUtil.class.getSimpleName(), "checkNeedDownloadRes: 校验后的文件数：" + downloadRes.size());
        return downloadRes;
    }


    /**
     * 预下载资源大小
     *
     * @param context
     * @param resources
     * @return
     */
    public static int calculateTotalBytes(Context context, List<Resource> resources) {
        // The total is the sum of the sizes of the resources still to fetch.
        int totalBytes = 0;
        for (Resource resource : resources) {
            totalBytes = totalBytes + resource.getSize();
        }
        //获取剩余内部存储空间,预下载资源的大小超过剩余存储空间的8成时，提示该课程因内存不足，无法开启
        long availableInnerSpace = getAvailableInnerSpace();
        Logger.debug("download", "calculateTotalBytes -> total: " + Formatter.formatFileSize(context, totalBytes) + "| availableInnerSpace: " + Formatter.formatFileSize(context, availableInnerSpace));
        // For example, with 1,000 MB free, a total of 800 MB or more returns -1. If free space
        // reads 0, as when StatFs failed, the check is skipped and the total is returned.
        if (availableInnerSpace > 0 && totalBytes >= availableInnerSpace * 0.8f) {
            return -1;
        }
        return totalBytes;
    }


    /**
     * 数学开启启动
     */
    public static void loadCourseOverall(final AppCompatActivity activity, final CourseDetailParams params, final CourseOpenListener openListener) {
        // The request runs on an IO thread and its result is delivered on the main thread, where
        // the observer shows dialogs and toasts.
        ServiceManager.getInstance().create(ApiService.class)
                .getCourseOverall(params.courseId, params.termsId, String.valueOf(params.coursePackageId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CourseOverallObserver(openListener,activity, params));
    }


    /**
     * For example, "a/b(1).zip" becomes the math root followed by "a/b.zip"; paths that are not
     * zips only get the root prefixed.
     */
    public static String buildLocalPath(String resourcePath){
        String path = stripParentheses(resourcePath);
        return MathPaths.getMathRootPath() + path;
    }


    /**
     * 获取剩余内部存储空间
     *
     * @return
     */
    private static long getAvailableInnerSpace() {
        // The value stays 0 if StatFs throws, and calculateTotalBytes treats 0 as unknown.
        long result = 0;
        try {
            File dataDir = Environment.getDataDirectory();
            StatFs statFs = new StatFs(dataDir.getPath());
            long blockSize = statFs.getBlockSizeLong();//获取文件系统中每个存储区块的大小
            long availableBlocks = statFs.getAvailableBlocksLong();//获取可用的块数量
            // Free bytes available to the app equal the block size times the number of available
            // blocks.
            result = blockSize * availableBlocks;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 校验下载链接或者文件名称是否为括号无效内容的下载链接
     *
     * @param remoteFilePath
     * @return
     */
    public static String stripParentheses(String remoteFilePath) {
        // A null or empty input yields an empty string.
        if (TextUtils.isEmpty(remoteFilePath)) return "";
        // Only names ending in .zip change, and only the first "(" together with everything up to
        // the next ")" is cut; for example, "pack(2).zip" becomes "pack.zip". A name holding only
        // ")" comes back unchanged.
        if (remoteFilePath.endsWith(".zip")) {//校验zip格式的无效链接
            if (remoteFilePath.contains("(") || remoteFilePath.contains(")")) {
                for (int i = 0; i < remoteFilePath.length(); i++) {
                    if (remoteFilePath.charAt(i) == '(') {
                        int j = i + 1;
                        while (j < remoteFilePath.length() && remoteFilePath.charAt(j) != ')') {
                            j++;
                        }
                        return remoteFilePath.substring(0, i) + remoteFilePath.substring(j + 1);
                    }
                }
            }
        }

        return remoteFilePath;
    }

    public static void checkForceUpdate(Activity activity) {
        // This handles a forced-update server error: if a newer app build exists, the update flow
        // runs; otherwise a toast asks the user to update.
        MelbeRixUpdateHelper.Companion.getInstance().checkUpdateWithListener(isNew -> {
            if (isNew) {
                Logger.debug(DownloadUtil.class.getSimpleName(), "chekFinished: 服务器有新的版本，走更新流程------>");
                MelbeRixUpdateHelper.Companion.getInstance().checkForUpdateWithError(new WeakReference<>(activity), null);
            } else {
                Logger.debug(DownloadUtil.class.getSimpleName(), "chekFinished: 需要更新，但服务器无最新的版本，弹出配置有误的弹窗------>");
                ToastUtils.showShortTextToast(activity.getString(R.string.update_update_app_to_class_hint));
            }
        });
    }


    /**
     * 判断是否需要对应用进行强制更新
     *
     * @param mathVersion
     * @param mathInteractVersion
     * @return
     */
    public static boolean isNeedUpdateApk(String mathVersion, String mathInteractVersion) {
        // These are the fixed versions of the tools bundled with the app, and both server values
        // are compared against them.
        String localMathToolVersion = "1.1.1";
        String localMathInteractVersion = "1.0.0";
        Logger.debug(DownloadUtil.class.getSimpleName(), "isNeedUpdateApk: 本地数学工具版本号：" + localMathToolVersion
                + " ｜ 远程版本号：" + mathVersion
                + " ｜本地交互游戏工具交互版本号：" + localMathInteractVersion + " ｜ 远程版本号 " + mathInteractVersion
    );
        // An update is needed only if a server version is strictly higher. An empty or invalid
        // server version makes compareVersion return -2, so it never counts as newer. For example,
        // a server tool version of "1.2" against "1.1.1": the first parts are equal, then 2 is
        // greater than 1, giving 1 and true.
        if (compareVersion(mathVersion, localMathToolVersion) == 1) {//数学工具版本比较
            return true;
        }
        return compareVersion(mathInteractVersion, localMathInteractVersion) == 1;//数学交互工具版本号比较
    }


    /**
     * //比较两个版本号
     *
     * @param version1
     * @param version2
     * @return -2 if params illegal, otherwise 1 | 0 | -1(result for version-1 to version-2)
     */
    public static int compareVersion(String version1, String version2) {
        // Both versions must be one to three dot-separated digit groups; otherwise the result is
        // -2.
        if (isValidVersion(version1) && isValidVersion(version2)) {
            if (version1.equals(version2)) {
                return 0;
            }

            String[] v1s = version1.split("\\.");
            String[] v2s = version2.split("\\.");
            int l = Math.min(v1s.length, v2s.length);
            int diff = 0;
            int index = 0;
            // The loop walks the shared positions up to the first difference; diff ends as that
            // difference, or 0 if every shared part matches.
            while (index < l && (diff = Integer.parseInt(v1s[index]) - Integer.parseInt(v2s[index])) == 0) {
                ++index;
            }
            // When the shared parts are equal, trailing non-zero parts decide: "1.0.1" against
            // "1.0" gives 1, and "1.0" against "1.0.0" gives 0.
            if (diff == 0) {
                for (int i = index; i < v1s.length; ++i) {
                    if (Integer.parseInt(v1s[i]) > 0) {
                        return 1;
                    }
                }
                for (int i = index; i < v2s.length; ++i) {
                    if (Integer.parseInt(v2s[i]) > 0) {
                        return -1;
                    }
                }
                return 0;
            } else {
                return diff > 0 ? 1 : -1;
            }
        } else {
            return -2;
        }
    }

    private static boolean isValidVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        return version.matches("\\d+(\\.\\d+){0,2}");
    }



    /**
     * 预下载
     *
     * @param activity
     * @param downloadFailBean
     * @param promoteDialog
     */
    static void startDownload(final AppCompatActivity activity, final DownloadFailBean downloadFailBean, final DownloadPromoteDialog promoteDialog, CourseDetailParams params, CourseOverall courseOverall) {
        // Progress left from an earlier attempt is cleared so a retry starts from zero; the
        // resources to fetch are read back from the dialog rather than passed in.
        promoteDialog.resetProgress();
        //开始下载
        DownloadManager.getInstance().downloadList(promoteDialog.getResourceList(), promoteDialog.getResourceName(), new DownloadProgressListener(promoteDialog, activity, courseOverall, params, downloadFailBean));
    }

    /**
     * 上报下载失败原因
     *
     * @param downloadFailBean
     */
    static void reportDownloadError(DownloadFailBean downloadFailBean, String errReason) {
        // The shared bean is changed in place, so each report overwrites the previous reason.
        downloadFailBean.setErrorReason(errReason);
        Logger.debug(DownloadUtil.class.getSimpleName(), "onDownloadListError: 上报信息 " + downloadFailBean.toString());
        AnalyticsReporter.Companion.reportDownloadFailed(downloadFailBean);
    }


    /**
     * 课程资源检测
     * @param activity
     * @param downloadFailBean
     * @param promoteDialog
     * @param result
     * @param params
     */
    static void handleResourceCheck (Context activity, final DownloadFailBean downloadFailBean, final DownloadPromoteDialog promoteDialog, CourseOverall result, CourseDetailParams params) {
        List<Resource> needDownloadRes = filterNeedDownload(activity, result.getResourceList(), params.courseId);
        // When every resource is already local, the course opens without showing the dialog.
        if (needDownloadRes.isEmpty ()) {//本地文件已经存在，
            Logger.debug(DownloadUtil.class.getSimpleName(), "onSuccess: 校验文件成功，直接跳转----->");
            MathCourseLinkActivity.start(activity,params, result);
        } else {
            int totalBytes = DownloadUtil.calculateTotalBytes(activity, needDownloadRes);
            Logger.debug(DownloadUtil.class.getSimpleName(), "onSuccess: 需要下载文件大小：" + FileCacheUtils.formatSize(totalBytes)
                    + " | 需要下载文件个数：" + needDownloadRes.size());
            // A total of -1 means storage is too low; it is reported with reason 4 and the dialog
            // is never shown.
            if (totalBytes == -1) {//空间不够用，无法下载资源
                ToastUtils.showShortResToast(R.string.download_memery_low_re_download);
                Logger.info(DownloadUtil.class.getSimpleName(), "t 内存不够用，返回------>");
                DownloadUtil.reportDownloadError(downloadFailBean, "4");
                return;
            }
            // The dialog's listener, PromoteDialogActions, starts the actual download once the
            // user confirms or the dialog shows in its downloading state.
            promoteDialog.showPromote(params.courseId, needDownloadRes, totalBytes);
        }
    }

}
