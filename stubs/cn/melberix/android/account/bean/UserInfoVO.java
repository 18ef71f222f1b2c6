// Stand-in for the maker's sign-in SDK (cn.melberix.android.account): the signed-in user's profile (birthday in seconds).
package cn.melberix.android.account.bean;

public class UserInfoVO {
    private Long id;
    private String nickname;
    private int sex;
    private long birthday;
    private String avatar_url;

    public UserInfoVO(Long id, String nickname, int sex, long birthday, String avatarUrl) {
        this.id = id;
        this.nickname = nickname;
        this.sex = sex;
        this.birthday = birthday;
        this.avatar_url = avatarUrl;
    }

    public Long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    @Override
    public String toString() {
        return "UserInfoVO{id=" + id + ", nickname=" + nickname + ", sex=" + sex + ", birthday=" + birthday
                + ", avatar_url=" + avatar_url + "}";
    }
}
