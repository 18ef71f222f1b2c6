// Stand-in for the maker's sign-in SDK (cn.melberix.android.account): WeChat QR-code progress.
package cn.melberix.android.account.listener;

import com.tencent.mm.opensdk.diffdev.OAuthErrCode;

public interface WechatCodeListener {
    void onAuthFinish(OAuthErrCode errCode);

    void onAuthGotQrcode(byte[] qrcode);
}
