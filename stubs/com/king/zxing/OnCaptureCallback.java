// Stand-in for ZXingLite 1.x's OnCaptureCallback (com.king.zxing): receives each decoded code; returning true means
// the result was handled.
package com.king.zxing;

public interface OnCaptureCallback {
    boolean onResultCallback(String result);
}
