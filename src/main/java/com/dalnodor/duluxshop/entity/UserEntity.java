package com.dalnodor.duluxshop.entity;

/**
 * The logged-in user as the login answer gives it and UserTools stores it. The token is not part
 * of the user JSON; LoginActivity copies it in from the top level of the answer.
 */
public class UserEntity {
    private String token;
    private String display_name;
    private String avatar;
    /**
     * 1 男, 2 女.
     */
    private int sex;
    private String birthday;
    private String position;
    private String address;
    /**
     * "1" when the pop-up window list should show after login.
     */
    private String window_status;
    private boolean is_complete_user_info;
    private String rankLevel;
    private String memberLevel;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWindow_status() {
        return window_status;
    }

    public boolean isIs_complete_user_info() {
        return is_complete_user_info;
    }

    public void setIs_complete_user_info(boolean is_complete_user_info) {
        this.is_complete_user_info = is_complete_user_info;
    }

    public String getRankLevel() {
        return rankLevel;
    }

    public String getMemberLevel() {
        return memberLevel;
    }
}
