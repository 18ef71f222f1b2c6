package cn.melberix.android.sytarex.listener;

/**
 * Result of a one-click login: the supplier name, its app id and the carrier token, or the own
 * error code with the supplier's code; and whether the authorisation page opened.
 */
public interface AccountLoginListener {
    void onSuccess(String supplier, String appId, String token, int code, String result);

    void onFailure(String supplier, int errorCode, int supplierCode, String message);

    void onAuthPageResult(boolean closedByUser, boolean opened);
}
