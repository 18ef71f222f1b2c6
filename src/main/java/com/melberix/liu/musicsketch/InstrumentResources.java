/*
 * A static block fills three lookup maps from two parallel tables. For each of the three
 * instruments and each of the nine pitches it builds a name such as piano0 or xylophone8, giving
 * 27 entries per map. Pictures depend only on the pitch, so piano3 and electric3 share one, and
 * keyboard key view ids map back to their note names.
 */
package com.melberix.liu.musicsketch;

import java.util.HashMap;
import java.util.Map;

/**
 * The pictures of each note name and the note name of each keyboard key. Notes are named by
 * instrument ("piano", "electric", "xylophone") and pitch 0 to 8, 0 being a rest.
 */
public class InstrumentResources {

    public static final String[] INSTRUMENTS = {"piano", "electric", "xylophone"};

    public static final int PITCHES = 9;

    /**
     * Rows follow the order of INSTRUMENTS and columns follow the pitch, so row 1, column 3 is the
     * key for electric3.
     */
    static final int[][] KEY_IDS = {
            {R.id.keyboard_piano0, R.id.keyboard_piano1, R.id.keyboard_piano2, R.id.keyboard_piano3, R.id.keyboard_piano4,
                    R.id.keyboard_piano5, R.id.keyboard_piano6, R.id.keyboard_piano7, R.id.keyboard_piano8},
            {R.id.keyboard_elec0, R.id.keyboard_elec1, R.id.keyboard_elec2, R.id.keyboard_elec3, R.id.keyboard_elec4,
                    R.id.keyboard_elec5, R.id.keyboard_elec6, R.id.keyboard_elec7, R.id.keyboard_elec8},
            {R.id.keyboard_xylo0, R.id.keyboard_xylo1, R.id.keyboard_xylo2, R.id.keyboard_xylo3, R.id.keyboard_xylo4,
                    R.id.keyboard_xylo5, R.id.keyboard_xylo6, R.id.keyboard_xylo7, R.id.keyboard_xylo8}
    };

    private static final int[] PITCH_IMAGES = {
            R.drawable.music_note_rest, R.drawable.music_note_1, R.drawable.music_note_2, R.drawable.music_note_3,
            R.drawable.music_note_4, R.drawable.music_note_5, R.drawable.music_note_6, R.drawable.music_note_7,
            R.drawable.music_note_8
    };

    public static final Map<String, Integer> noteImages = new HashMap<>();
    public static final Map<String, Integer> noteShadowImages = new HashMap<>();
    public static final Map<Integer, String> keyNoteNames = new HashMap<>();

    static {
        for (int i = 0; i < INSTRUMENTS.length; i++) {
            for (int pitch = 0; pitch < PITCHES; pitch++) {
                String name = INSTRUMENTS[i] + pitch;
                noteImages.put(name, PITCH_IMAGES[pitch]);
                // Rests get their own shadow; every other pitch shares one.
                noteShadowImages.put(name, pitch == 0 ? R.drawable.music_note_rest_shadow : R.drawable.music_note_shadow);
                keyNoteNames.put(KEY_IDS[i][pitch], name);
            }
        }
    }

    /** The pitch of a note name, 0 for a rest or a name without one. */
    public static int pitchOf(String name) {
        if (name == null || name.isEmpty() || !Character.isDigit(name.charAt(name.length() - 1))) return 0;
        // Only the last character is read: piano7 gives 7, and piano gives 0.
        return name.charAt(name.length() - 1) - '0';
    }
}
