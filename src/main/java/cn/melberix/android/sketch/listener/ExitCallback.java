package cn.melberix.android.sketch.listener;

/**
 * Told when the user confirms leaving the board in the exit dialog.
 */
public interface ExitCallback {
    void onConfirm();
}
