/*
 * Holds several summary values as Strings plus a list of MembersPojo entries. Plain getters and
 * setters reach them, with no checks or conversion.
 */
package com.org.adscash.pojo;

import java.util.ArrayList;

public class FrontlinePojo {
    /**
     * Values such as maxusers and totalusers are Strings, so any arithmetic needs parsing and a
     * guard for null or non-numeric text.
     */
    private String maxrank;
    private String flagUrl;
    private String maxusers;
    private String maxlevel;
    private String maxgoldpacks;
    private String maxsilverpacks;
    private String totalusers;
    /**
     * Left null until setMembers runs, so getMembers can return null. The getter returns the
     * stored list itself, not a copy.
     */
    private ArrayList<MembersPojo> members;

    public String getMaxrank() {
        return maxrank;
    }

    public void setMaxrank(String maxrank) {
        this.maxrank = maxrank;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public void setFlagUrl(String flagUrl) {
        this.flagUrl = flagUrl;
    }


    public String getMaxusers() {
        return maxusers;
    }

    public void setMaxusers(String maxusers) {
        this.maxusers = maxusers;
    }

    public String getMaxlevel() {
        return maxlevel;
    }

    public void setMaxlevel(String maxlevel) {
        this.maxlevel = maxlevel;
    }


    public String getMaxgoldpacks() {
        return maxgoldpacks;
    }

    public void setMaxgoldpacks(String maxgoldpacks) {
        this.maxgoldpacks = maxgoldpacks;
    }

    public String getMaxsilverpacks() {
        return maxsilverpacks;
    }

    public void setMaxsilverpacks(String maxsilverpacks) {
        this.maxsilverpacks = maxsilverpacks;
    }

    public String getTotalusers() {
        return totalusers;
    }

    public void setTotalusers(String totalusers) {
        this.totalusers = totalusers;
    }

    public ArrayList<MembersPojo> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<MembersPojo> members) {
        this.members = members;
    }


}
