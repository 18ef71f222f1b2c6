/*
 * QR scanning fragment that keeps CaptureFragment's behaviour but uses this app's layout;
 * newInstance attaches an empty Bundle, so arguments is non-null on a new instance.
 */
package cn.melberix.android.kids.lite.module.parentcenter.view

import android.os.Bundle
import cn.melberix.android.kids.b2c.R
import com.king.zxing.CaptureFragment

class MyCaptureFragment : CaptureFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_qr_code_layout
    }

    companion object {
        fun newInstance(): MyCaptureFragment {
            val bundle = Bundle()
            val captureFragment = MyCaptureFragment()
            captureFragment.arguments = bundle
            return captureFragment
        }
    }
}
