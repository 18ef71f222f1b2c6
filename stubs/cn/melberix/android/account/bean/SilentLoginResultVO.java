// Stand-in for the maker's sign-in SDK (cn.melberix.android.account): SMS-code login result.
package cn.melberix.android.account.bean;

public class SilentLoginResultVO {
    public long user_id;

    public SilentLoginResultVO(long userId) {
        this.user_id = userId;
    }
}
