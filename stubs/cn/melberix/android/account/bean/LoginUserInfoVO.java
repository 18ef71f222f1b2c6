// Stand-in for the maker's sign-in SDK (cn.melberix.android.account): login result of a WeChat user who bound a phone.
package cn.melberix.android.account.bean;

public class LoginUserInfoVO {
    public UserInfoVO user_info;

    public LoginUserInfoVO(UserInfoVO userInfo) {
        this.user_info = userInfo;
    }
}
