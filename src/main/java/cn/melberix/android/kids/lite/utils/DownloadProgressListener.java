/*
 * Follows one batch download started from the promote dialog and reacts to each stage. Progress
 * values feed the dialog's bar. On success it pre-caches each link's preview and card images and
 * then opens the course link screen. On failure it maps the downloader's message to a dialog view
 * and a numeric reason code, and reports it through DownloadUtil.reportDownloadError using the
 * bean built by CourseOverallObserver.
 */
package cn.melberix.android.kids.lite.utils;

import androidx.appcompat.app.AppCompatActivity;

import cn.melberix.android.kids.lite.common.display.ImageCache;
import cn.melberix.android.kids.lite.componentbase.logging.Logger;
import cn.melberix.android.kids.lite.download.DownloadListener;
import cn.melberix.android.kids.lite.module.course.model.CourseDetailParams;
import cn.melberix.android.kids.lite.module.course.model.CourseOverall;
import cn.melberix.android.kids.lite.module.course.model.Link;
import cn.melberix.android.kids.lite.module.course.view.DownloadPromoteDialog;
import cn.melberix.android.kids.lite.module.math.model.DownloadFailBean;
import cn.melberix.android.kids.lite.module.math.view.MathCourseLinkActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *预下载监听实例
 */
class DownloadProgressListener implements DownloadListener{
    private final DownloadPromoteDialog dialog;
    private final AppCompatActivity activity;
    private final CourseOverall overall;
    private final CourseDetailParams params;
    private final DownloadFailBean bean;

    /**
     * Every value comes from DownloadUtil.startDownload, which creates one listener per download
     * run.
     */
    DownloadProgressListener(DownloadPromoteDialog dialog, AppCompatActivity activity, CourseOverall overall, CourseDetailParams params,DownloadFailBean bean){
        this.dialog = dialog;
        this.activity = activity;
        this.overall = overall;
        this.params = params;
        this.bean = bean;
    }

    @Override
    public void onDownloadStart(String url) {
        Logger.debug(DownloadUtil.class.getSimpleName(), "onDownloadStart:------> " + url);
    }

    @Override
    public void onDownloadListSuccess() {
        Logger.debug(DownloadUtil.class.getSimpleName(), "onDownloadListSuccess: ------>");
        if (activity != null) {
            // Each link adds two URLs, preview first and then card, so three links yield six URLs.
            List<String> imageUrls = new ArrayList<>();
            for (Link link : overall.getLinkList()) {
                imageUrls.add(link.getPreviewUrl());
                imageUrls.add(link.getCardUrl());
            }
            // 图片缓存完成后进入课程页面
            ImageCache.downloadImages(imageUrls, () -> {
                // The course screen opens only inside the cache callback, after the images are
                // stored, so it can show them without fetching.
                MathCourseLinkActivity.start(activity, params, overall);
                return null;
            });
        }
        // The dialog is dismissed at once, without waiting for image caching to finish; with a
        // null activity it is still dismissed but no screen opens.
        dialog.dismiss();
    }

    @Override
    public void onDownloadProgress(int progress) {
        Logger.debug(DownloadUtil.class.getSimpleName(), "onDownloadingList: 当前进度：" + progress);
        dialog.updateProgress(progress);
    }

    @Override
    public void onDownloadListError(String errmsg) {
        Logger.info(DownloadUtil.class.getSimpleName(), "onDownloadListError: " + errmsg);
        String errReason = "";
        // Matching is on the exact message text. Checksum and unzip failures show the broken-file
        // view with reasons 2 and 3. IO errors and empty responses show the download-fail view
        // with reasons 5 and 7. Any other message gets reason 1.
        switch (errmsg) {
            case "Md5校验失败":
                dialog.showFileBrokenView();
                errReason = "2";
                break;
            case "Zip包解压失败":
                dialog.showFileBrokenView();
                errReason = "3";
                break;
            case "文件IO异常":
                dialog.showDownloadFailView();
                errReason = "5";
                break;
            case "响应体为空":
                dialog.showDownloadFailView();
                errReason = "7";
                break;
            default:
                dialog.showDownloadFailView();
                errReason = "1";
                break;
        }
        DownloadUtil.reportDownloadError(bean, errReason);
    }
}
