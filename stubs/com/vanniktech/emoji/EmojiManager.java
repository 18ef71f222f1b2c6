// Stand-in for vanniktech Emoji's EmojiManager (emoji library): holds the installed provider; text is drawn with the system emoji font.
package com.vanniktech.emoji;

public final class EmojiManager {
    private static EmojiProvider provider;

    private EmojiManager() {
    }

    public static void install(EmojiProvider emojiProvider) {
        if (emojiProvider == null) throw new NullPointerException("provider == null");
        provider = emojiProvider;
    }

    public static boolean isInstalled() {
        return provider != null;
    }

    public static EmojiProvider getProvider() {
        return provider;
    }
}
