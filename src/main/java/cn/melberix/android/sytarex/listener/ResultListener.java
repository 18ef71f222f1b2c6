package cn.melberix.android.sytarex.listener;

/**
 * Result of a number prefetch: the supplier's name, the own code (11000 ok, 11001 failed), the
 * supplier's code and text.
 */
public interface ResultListener {
    void onResult(String supplier, int code, int supplierCode, String result);
}
