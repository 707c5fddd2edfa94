package com.org.adscash.pojo;

/**
 * Reply to a sponsor check; user is null when no member has that user name.
 */
public class SponsorDetail {
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * refUser is the reference a new member sends as referralHash to join under this sponsor.
     */
    public class User {

        private String name;
        private String id;
        private String refUser;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRefUser() {
            return refUser;
        }

        public void setRefUser(String refUser) {
            this.refUser = refUser;
        }

    }
}
