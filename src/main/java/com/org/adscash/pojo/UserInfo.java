package com.org.adscash.pojo;

/**
 * The signed-in member. The public fields are filled by the login screens as well as by the
 * backend's users/me reply; the private ones come from that reply only. createdAt and currentTime
 * are UTC dates in the form yyyy-MM-dd'T'HH:mm:ss.SSS'Z'.
 */
public class UserInfo {
    public String _id;
    public String name;
    public String email;
    /**
     * Set by the social login screens, never by the backend, so both stay null after a
     * user-name login.
     */
    public String profileImage;
    public String facebookID;
    private String username;
    private String state;
    private String mobile;
    private String countryName;
    /**
     * Null when the member has no picture.
     */
    private String avatar;
    private String createdAt;
    private String currentTime;
    /**
     * The sponsor's reference, which the user-info request takes.
     */
    private String sponsor;

    public UserInfo() {
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCreatedat() {
        return createdAt;
    }

    public void setCreatedat(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getSponsor() {
        return sponsor;
    }
}
