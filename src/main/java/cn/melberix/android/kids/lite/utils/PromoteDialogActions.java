/*
 * Handles the promote dialog's button and show events for one course opening. It reaches the
 * activity and params through the CourseOverallObserver that created it. The download starts
 * through DownloadUtil.startDownload either on confirm, unless the dialog is in the no-network
 * state, or when the dialog is shown in its downloading state.
 */
package cn.melberix.android.kids.lite.utils;

import cn.melberix.android.kids.lite.componentbase.logging.Logger;
import cn.melberix.android.kids.lite.module.course.model.CourseOverall;
import cn.melberix.android.kids.lite.module.course.view.DownloadPromoteDialog;
import cn.melberix.android.kids.lite.module.math.model.DownloadFailBean;

/**
 *预下载提示框事件
 */
class PromoteDialogActions implements DownloadPromoteDialog.DownloadPromoteListener{
    private final CourseOverallObserver observer;
    private final DownloadFailBean bean;
    private final CourseOverall overall;

    PromoteDialogActions(CourseOverallObserver observer, DownloadFailBean bean, CourseOverall result){
        this.observer = observer;
        this.bean = bean;
        this.overall = result;
    }

    @Override
    public void onForceConfirm(DownloadPromoteDialog view, DownloadPromoteDialog.PromoteType type) {
        // The forced confirm closes the whole activity, except in the file-check-failed state,
        // where the page stays open.
        if (view.getPromoteType() != DownloadPromoteDialog.PromoteType.CHECK_FAIL){ //只有检测文件没通过关闭返回按钮才不关闭页面
            observer.activity.finish();
        }
    }

    @Override
    public void onCancel(DownloadPromoteDialog dialog, DownloadPromoteDialog.PromoteType type) {
        Logger.debug(DownloadUtil.class.getSimpleName(), "onCancel: ------>" + type.name());
        // Cancel only logs; no action follows in any state.
        if (dialog.getPromoteType() == DownloadPromoteDialog.PromoteType.DOWNLOAD_FAIL) {
            Logger.debug(DownloadUtil.class.getSimpleName(), "onCancel:PromoteType.MOBILE_NET-----> ");
        }
    }

    @Override
    public void onConfirm(DownloadPromoteDialog dialog, DownloadPromoteDialog.PromoteType type) {
        Logger.debug(DownloadUtil.class.getSimpleName(), "onConfirm: ----->" + type.name());
        // The state is read with checkPromoteType, and in the no-network state confirming starts
        // nothing.
        if (dialog.checkPromoteType() != DownloadPromoteDialog.PromoteType.NO_NET) {
            Logger.debug(DownloadUtil.class.getSimpleName(), "onShowType: 正在下载的视图请求网络------>");
            DownloadUtil.startDownload(observer.activity, bean, dialog,observer.params, overall);
        }
    }

    @Override
    public void onShow(DownloadPromoteDialog dialog, DownloadPromoteDialog.PromoteType type) {
        // When the dialog is shown directly in its downloading state, the download starts without
        // waiting for a confirm.
        if (dialog.checkPromoteType() == DownloadPromoteDialog.PromoteType.DOWNLOADING) {
            Logger.debug(DownloadUtil.class.getSimpleName(), "onShowType: 正在下载的视图请求网络------>");
            DownloadUtil.startDownload(observer.activity, bean, dialog,observer.params, overall);

        }
    }
}
