/*
 * Holds one shared Gson that is built lazily on the first getGson call through the holder-class
 * idiom. HTML escaping is turned off, so characters such as < and = appear unescaped in the
 * output.
 */
package cn.melberix.android.kids.lite.common.ui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtils {

    private static class GsonHolder {
        private static final Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
    }

    public static Gson getGson() {
        return GsonHolder.gson;
    }

}
