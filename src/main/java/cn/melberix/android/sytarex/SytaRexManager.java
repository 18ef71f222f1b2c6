package cn.melberix.android.sytarex;

/**
 * Holds the one-click login state that the suppliers share.
 */
public class SytaRexManager {
    private static final SytaRexManager INSTANCE = new SytaRexManager();

    /** The own code a supplier reports when login is asked for before it initialised (init failed). */
    private int initErrorCode = 10001;

    private SytaRexManager() {
    }

    public static SytaRexManager getInstance() {
        return INSTANCE;
    }

    public int getInitErrorCode() {
        return initErrorCode;
    }
}
