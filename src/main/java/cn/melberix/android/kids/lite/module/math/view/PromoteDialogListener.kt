/*
 * Listener for the DownloadPromoteDialog that KidsView shows after repeated load failures; only a
 * forced confirm acts, dismissing the dialog, while the other callbacks do nothing.
 */
package cn.melberix.android.kids.lite.module.math.view

import cn.melberix.android.kids.lite.module.course.view.DownloadPromoteDialog

class PromoteDialogListener : DownloadPromoteDialog.DownloadPromoteListener {
    override fun onForceConfirm(dialog: DownloadPromoteDialog?, type: DownloadPromoteDialog.PromoteType?) {
        dialog?.dismiss()
    }

    override fun onShow(dialog: DownloadPromoteDialog?, type: DownloadPromoteDialog.PromoteType?) {
    }

    override fun onCancel(dialog: DownloadPromoteDialog?, type: DownloadPromoteDialog.PromoteType?) {
    }

    override fun onConfirm(dialog: DownloadPromoteDialog?, type: DownloadPromoteDialog.PromoteType?) {
    }
}
