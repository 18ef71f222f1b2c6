// Stand-in for the maker's sign-in SDK (cn.melberix.android.account): binding state of one outside sign-in ("wechat").
package cn.melberix.android.account.bean;

public class BindStatusVO {
    private String name;
    private boolean is_bound;

    public BindStatusVO(String name, boolean bound) {
        this.name = name;
        this.is_bound = bound;
    }

    public String getName() {
        return name;
    }

    public boolean isIs_bound() {
        return is_bound;
    }
}
