/*
 * Event wrapping the LayoutParams it is given, stored as passed without a copy.
 */
package cn.melberix.android.kids.lite.module.ide.data;

import android.view.ViewGroup;

public class MusicBoardSizeEV {

    public ViewGroup.LayoutParams mParams;

    public MusicBoardSizeEV(ViewGroup.LayoutParams params) {
        mParams = params;
    }
}
