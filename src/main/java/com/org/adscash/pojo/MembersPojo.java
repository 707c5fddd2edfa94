package com.org.adscash.pojo;

/**
 * One frontline member, that is one the user sponsored directly.
 */
public class MembersPojo {
    private MemberInfo memberInfo;

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }

    /**
     * email is "" rather than null for a member without one; joinAt is a UTC date in the form
     * yyyy-MM-dd'T'HH:mm:ss.SSS'Z'.
     */
    public class MemberInfo {

        private String id;
        private String name;
        private String email;
        private String joinAt;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getJoinAt() {
            return joinAt;
        }

        public void setJoinAt(String joinAt) {
            this.joinAt = joinAt;
        }

    }
}
