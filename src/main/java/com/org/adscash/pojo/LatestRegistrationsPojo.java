package com.org.adscash.pojo;

import java.util.ArrayList;

/**
 * One page of the company's latest sign-ups; companySignups is the company's total as text.
 */
public class LatestRegistrationsPojo {
    private ArrayList<Users> users;
    private String companySignups;

    public ArrayList<Users> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<Users> users) {
        this.users = users;
    }

    public String getCompanySignups() {
        return companySignups;
    }

    public void setCompanySignups(String companySignups) {
        this.companySignups = companySignups;
    }

    /**
     * flag is the URL of the member's country flag; signupDate is a UTC date in the form
     * yyyy-MM-dd'T'HH:mm:ss.SSS'Z'.
     */
    public class Users {

        private String name;
        private String signupDate;
        private String flag;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSignupDate() {
            return signupDate;
        }

        public void setSignupDate(String signupDate) {
            this.signupDate = signupDate;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

    }
}
