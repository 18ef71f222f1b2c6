// Stand-in for the maker's sign-in SDK (cn.melberix.android.account): account and password login result.
package cn.melberix.android.account.bean;

public class AccountLoginResultVO {
    public AuthResultVO auth;
    public String token;

    public AccountLoginResultVO(AuthResultVO auth, String token) {
        this.auth = auth;
        this.token = token;
    }
}
