// Stand-in for vanniktech Emoji's EmojiProvider (emoji library): a source of emoji categories.
package com.vanniktech.emoji;

public interface EmojiProvider {
    String[] getCategories();
}
