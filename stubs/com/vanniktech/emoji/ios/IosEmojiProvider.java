// Stand-in for vanniktech Emoji's IosEmojiProvider (emoji-ios): names the emoji categories; no image set is bundled.
package com.vanniktech.emoji.ios;

import com.vanniktech.emoji.EmojiProvider;

public final class IosEmojiProvider implements EmojiProvider {
    @Override
    public String[] getCategories() {
        return new String[] {"smileys", "animals", "food", "activities", "travel", "objects", "symbols", "flags"};
    }
}
