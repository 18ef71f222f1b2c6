/*
 * Event holding a Kind, NORMAL or REMIND, set when it is constructed.
 */
package cn.melberix.android.kids.lite.module.ide.data;

public class CommitEV {
    public enum Kind {
        NORMAL, REMIND
    }

    public Kind kind;

    public CommitEV(Kind kind) {
        this.kind = kind;
    }
}
