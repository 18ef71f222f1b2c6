/*
 * Data holder with one public review_state string.
 */
package cn.melberix.android.kids.lite.module.ide.data;

public class HomeworkBean {
    public String review_state;

}
