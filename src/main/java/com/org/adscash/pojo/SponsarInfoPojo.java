/*
 * Carries one sponsor's contact fields as plain strings, each set and read on its own with no
 * checks.
 */
package com.org.adscash.pojo;

/**
 * Contact details of one member, shown in the profile's sponsor panel; country is the country
 * name.
 */
public class SponsarInfoPojo {
    /**
     * Every field starts null and stays so until its setter runs, so a panel must handle missing
     * values.
     */
    private String name;
    private String username;
    private String email;
    /**
     * Kept as text, not a number, so a leading plus sign or zero survives.
     */
    private String mobile;
    private String country;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
