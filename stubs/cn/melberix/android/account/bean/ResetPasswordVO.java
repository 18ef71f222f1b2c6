// Stand-in for the maker's sign-in SDK (cn.melberix.android.account): new password set with a reset ticket.
package cn.melberix.android.account.bean;

public class ResetPasswordVO {
    public String password;
    public String confirm_password;
    public String ticket;
}
