// Stand-in for the maker's sign-in SDK (cn.melberix.android.account): phone and code exchanged for a reset ticket.
package cn.melberix.android.account.bean;

public class TicketCheckoutVO {
    public String captcha;
    public String phone_number;
}
