/*
 * Builds the default palette for the sketch colour menu as a list of 19 packed ARGB ints. Each
 * call returns a new list, so a caller can edit its copy without changing the defaults.
 */
package cn.melberix.android.sketch;

import java.util.ArrayList;

public class PaletteColors {
    public static ArrayList<Integer> getDefaultColors() {
        ArrayList<Integer> integers = new ArrayList<>();
        // Every entry has 0xff as its top byte, so every colour is fully opaque.
        integers.add(0xfffffc19);

        integers.add(0xff884feb);
        integers.add(0xffd05cff);
        integers.add(0xffff59a4);
        integers.add(0xffff2a7f);
        integers.add(0xffff053c);
        integers.add(0xfffe653c);
        integers.add(0xffffd600);
        integers.add(0xffffff00);

        integers.add(0xffa8ff00);
        integers.add(0xff2cd02a);
        integers.add(0xff4ed8b8);
        integers.add(0xff85d6ff);
        integers.add(0xff4eb6ff);
        integers.add(0xff1884ed);
        integers.add(0xff3f4cf0);

        integers.add(0xffffffff);
        integers.add(0xffbdbdbd);
        integers.add(0xff000000);
        return integers;
    }
}
