package cn.melberix.android.sytarex.listener;

/**
 * Result of a supplier's initialisation: its name, the own code (10000 ok, 10001 failed), the
 * supplier's code and text.
 */
public interface ErrorListener {
    void onResult(String supplier, int code, int supplierCode, String result);
}
