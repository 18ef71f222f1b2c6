// Stand-in for the maker's sign-in SDK (cn.melberix.android.account): account security summary.
package cn.melberix.android.account.bean;

public class AuthResultVO {
    private String username;
    private boolean has_password;
    private String phone_number;
    private boolean is_weak_password;

    public AuthResultVO(String username, boolean hasPassword, String phoneNumber, boolean weakPassword) {
        this.username = username;
        this.has_password = hasPassword;
        this.phone_number = phoneNumber;
        this.is_weak_password = weakPassword;
    }

    public String getUsername() {
        return username;
    }

    public boolean isHas_password() {
        return has_password;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public boolean isIs_weak_password() {
        return is_weak_password;
    }
}
