/*
 * Progress holder with current and total counts, both zero until assigned.
 */
package cn.melberix.android.kids.lite.module.ide.data;

public class MigrateEV {

    public int current;
    public int total;

    public MigrateEV() {

    }
}
