/*
 * Event carrying one flag, show, set at construction.
 */
package cn.melberix.android.kids.lite.module.ide.data;

public class SideBarEV {

    public boolean show;

    public SideBarEV(boolean show){
        this.show = show;
    }
}
