/*
 * Holds a list of Member entries alongside a flagUrl and several Integer summary values such as
 * maxrank, totalusers and limit. Each Member pairs a sponsorId with a MemberInfo record of
 * identity, contact and count fields. A caller walks getMembers(), then getMemberInfo() on each
 * entry, then the field getters. Any of these can return null when the value was never set.
 */
package com.org.adscash.pojo;

import java.util.ArrayList;

public class TeamUsersPojo {
    /**
     * Explicitly null at start, so check getMembers() for null before iterating. The getter
     * returns the stored list, so changes through it affect this object.
     */
    private ArrayList<Member> members = null;
    private String flagUrl;
    /**
     * Integer, not int: these stay null until set, and unboxing a null one into an int throws
     * NullPointerException.
     */
    private Integer maxrank;
    private Integer maxusers;
    private Integer maxlevel;
    private Integer maxgoldpacks;
    private Integer maxsilverpacks;
    private Integer totalusers;
    /**
     * Only stored and returned; nothing here compares it with members.size().
     */
    private Integer limit;

    public ArrayList<Member> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<Member> members) {
        this.members = members;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public void setFlagUrl(String flagUrl) {
        this.flagUrl = flagUrl;
    }

    public Integer getMaxrank() {
        return maxrank;
    }

    public void setMaxrank(Integer maxrank) {
        this.maxrank = maxrank;
    }

    public Integer getMaxusers() {
        return maxusers;
    }

    public void setMaxusers(Integer maxusers) {
        this.maxusers = maxusers;
    }

    public Integer getMaxlevel() {
        return maxlevel;
    }

    public void setMaxlevel(Integer maxlevel) {
        this.maxlevel = maxlevel;
    }

    public Integer getMaxgoldpacks() {
        return maxgoldpacks;
    }

    public void setMaxgoldpacks(Integer maxgoldpacks) {
        this.maxgoldpacks = maxgoldpacks;
    }

    public Integer getMaxsilverpacks() {
        return maxsilverpacks;
    }

    public void setMaxsilverpacks(Integer maxsilverpacks) {
        this.maxsilverpacks = maxsilverpacks;
    }

    public Integer getTotalusers() {
        return totalusers;
    }

    public void setTotalusers(Integer totalusers) {
        this.totalusers = totalusers;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    /**
     * Inner non-static class, so a standalone instance needs an enclosing TeamUsersPojo, as in
     * team.new Member(). MemberInfo follows the same rule.
     */
    public class Member {

        private String sponsorId;
        /**
         * Null until setMemberInfo runs, so guard member.getMemberInfo() before reading names or
         * counts from it.
         */
        private MemberInfo memberInfo;

        public String getSponsorId() {
            return sponsorId;
        }

        public void setSponsorId(String sponsorId) {
            this.sponsorId = sponsorId;
        }

        public MemberInfo getMemberInfo() {
            return memberInfo;
        }

        public void setMemberInfo(MemberInfo memberInfo) {
            this.memberInfo = memberInfo;
        }

    }

    public class MemberInfo {

        /**
         * id is a String but sponsorUserId is an Integer, so matching one against the other, such
         * as "42" with 42, needs a conversion first.
         */
        private String id;
        private String name;
        /**
         * joinAt is kept as raw text; no parsing or format check happens here.
         */
        private String joinAt;
        /**
         * glevel, rank, status and the pack counts are Integer and may be null. Compare them with
         * equals, not ==, because == on Integer compares references outside the small cached range
         * of -128 to 127.
         */
        private Integer glevel;
        private String country;
        private Integer rank;
        private Integer status;
        private Integer silverpacks;
        private Integer goldpacks;
        private Integer adcpacks;
        private Integer users;
        private String email;
        private String sponsorUsername;
        private Integer sponsorUserId;
        private String username;
        private String mobile;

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

        public String getJoinAt() {
            return joinAt;
        }

        public void setJoinAt(String joinAt) {
            this.joinAt = joinAt;
        }

        public Integer getGlevel() {
            return glevel;
        }

        public void setGlevel(Integer glevel) {
            this.glevel = glevel;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public Integer getRank() {
            return rank;
        }

        public void setRank(Integer rank) {
            this.rank = rank;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public Integer getSilverpacks() {
            return silverpacks;
        }

        public void setSilverpacks(Integer silverpacks) {
            this.silverpacks = silverpacks;
        }

        public Integer getGoldpacks() {
            return goldpacks;
        }

        public void setGoldpacks(Integer goldpacks) {
            this.goldpacks = goldpacks;
        }

        public Integer getAdcpacks() {
            return adcpacks;
        }

        public void setAdcpacks(Integer adcpacks) {
            this.adcpacks = adcpacks;
        }

        public Integer getUsers() {
            return users;
        }

        public void setUsers(Integer users) {
            this.users = users;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getSponsorUsername() {
            return sponsorUsername;
        }

        public void setSponsorUsername(String sponsorUsername) {
            this.sponsorUsername = sponsorUsername;
        }

        public Integer getSponsorUserId() {
            return sponsorUserId;
        }

        public void setSponsorUserId(Integer sponsorUserId) {
            this.sponsorUserId = sponsorUserId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

    }
}
