// Stand-in for the maker's sign-in SDK (cn.melberix.android.account): WeChat login result: an existing user, or a ticket for binding a phone.
package cn.melberix.android.account.bean;

import java.io.Serializable;

public class WechatLoginResultVO implements Serializable {
    private boolean existed;
    private String oauth_ticket;

    public WechatLoginResultVO(boolean existed, String oauthTicket) {
        this.existed = existed;
        this.oauth_ticket = oauthTicket;
    }

    public boolean getExisted() {
        return existed;
    }

    public String getOauth_ticket() {
        return oauth_ticket;
    }
}
