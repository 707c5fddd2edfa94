package com.org.adscash.pojo;

/**
 * One frontline member, that is one the user sponsored directly; its details have the same shape
 * as a team member's.
 */
public class MembersPojo {
    private TeamUsersPojo.MemberInfo memberInfo;

    public TeamUsersPojo.MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(TeamUsersPojo.MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }
}
