// Stand-in for Imoji's EditorBitmapCache (imoji-sdk-ui): bitmaps handed between the editor screens by key
// ("INPUT_BITMAP", "TRIMMED_BITMAP", ...).
package io.imoji.sdk.editor.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class EditorBitmapCache {
    public static final class Keys {
        public static final String INPUT_BITMAP = "INPUT_BITMAP";
        public static final String TRIMMED_BITMAP = "TRIMMED_BITMAP";
        public static final String OUTLINED_BITMAP = "OUTLINED_BITMAP";
    }

    private static final EditorBitmapCache INSTANCE = new EditorBitmapCache();
    private final Map<String, Bitmap> cache = new HashMap<>();

    public static EditorBitmapCache getInstance() {
        return INSTANCE;
    }

    public synchronized Bitmap get(String key) {
        return cache.get(key);
    }

    public synchronized Bitmap put(String key, Bitmap bitmap) {
        return cache.put(key, bitmap);
    }

    public synchronized Bitmap remove(String key) {
        return cache.remove(key);
    }

    public synchronized void clear() {
        cache.clear();
    }
}
