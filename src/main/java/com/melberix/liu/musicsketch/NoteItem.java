package com.melberix.liu.musicsketch;

/**
 * One note on the music board. The name is the instrument followed by the pitch, such as
 * "piano5"; pitch 0 is a rest.
 */
public class NoteItem {

    /** A note just added from the keyboard, which the list still has to show appearing. */
    private boolean fresh;
    private String name;

    public NoteItem(boolean fresh, String name) {
        this.fresh = fresh;
        this.name = name;
    }

    public boolean isFresh() {
        return fresh;
    }

    public void setFresh(boolean fresh) {
        this.fresh = fresh;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The name without its instrument, which is what the page stores. */
    public String getPitch() {
        return name == null ? "" : name.replaceFirst("^[a-z]+", "");
    }
}
