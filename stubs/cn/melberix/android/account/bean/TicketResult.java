// Stand-in for the maker's sign-in SDK (cn.melberix.android.account): ticket that allows a password reset.
package cn.melberix.android.account.bean;

public class TicketResult {
    public String ticket;

    public TicketResult(String ticket) {
        this.ticket = ticket;
    }
}
