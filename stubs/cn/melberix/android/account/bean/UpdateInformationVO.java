// Stand-in for the maker's sign-in SDK (cn.melberix.android.account): profile changes; unset fields stay as they are.
package cn.melberix.android.account.bean;

public class UpdateInformationVO {
    String avatar_url;
    Long birthday;
    String nickname;
    Integer sex;

    public UpdateInformationVO avatar_url(String avatarUrl) {
        this.avatar_url = avatarUrl;
        return this;
    }

    public UpdateInformationVO birthday(long birthday) {
        this.birthday = birthday;
        return this;
    }

    public UpdateInformationVO nickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public UpdateInformationVO sex(int sex) {
        this.sex = sex;
        return this;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public Long getBirthday() {
        return birthday;
    }

    public String getNickname() {
        return nickname;
    }

    public Integer getSex() {
        return sex;
    }

    @Override
    public String toString() {
        return "UpdateInformationVO{nickname=" + nickname + ", sex=" + sex + ", birthday=" + birthday
                + ", avatar_url=" + avatar_url + "}";
    }
}
