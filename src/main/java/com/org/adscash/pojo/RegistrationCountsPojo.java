/*
 * Holds signup figures for four periods. One TotalUsers object points to PreviousDay, Last7Days,
 * Last30Days and Last365Days objects, each with totalSignups and totalFirstLevelSignups as
 * Strings. A reader calls getTotalUsers(), then a period getter, then a count getter, and any step
 * can yield null if that piece was never set. The four period classes share one shape but are
 * separate types, so no single type covers them.
 */
package com.org.adscash.pojo;

public class RegistrationCountsPojo {
    /**
     * Null until setTotalUsers is called, so check it before reaching into any period.
     */
    private TotalUsers totalUsers;

    public TotalUsers getTotalUsers() {
        return totalUsers;
    }

    public void setTotalUsers(TotalUsers totalUsers) {
        this.totalUsers = totalUsers;
    }

    /**
     * Inner, non-static class: constructing one directly needs an enclosing instance, e.g.
     * counts.new PreviousDay(). The same holds for every nested class here.
     */
    public class PreviousDay {

        /**
         * Both values are text, so a figure such as "12" must be parsed before summing or
         * comparing. Parsing fails on null or non-digit text.
         */
        private String totalSignups;
        private String totalFirstLevelSignups;

        public String getTotalSignups() {
            return totalSignups;
        }

        public void setTotalSignups(String totalSignups) {
            this.totalSignups = totalSignups;
        }

        public String getTotalFirstLevelSignups() {
            return totalFirstLevelSignups;
        }

        public void setTotalFirstLevelSignups(String totalFirstLevelSignups) {
            this.totalFirstLevelSignups = totalFirstLevelSignups;
        }

    }

    public class TotalUsers {

        /**
         * Each period field starts null, so getTotalUsers().getLast30Days().getTotalSignups()
         * throws NullPointerException if last30Days was never set.
         */
        private PreviousDay previousDay;
        private Last7Days last7Days;
        private Last30Days last30Days;
        private Last365Days last365Days;

        public PreviousDay getPreviousDay() {
            return previousDay;
        }

        public void setPreviousDay(PreviousDay previousDay) {
            this.previousDay = previousDay;
        }

        public Last7Days getLast7Days() {
            return last7Days;
        }

        public void setLast7Days(Last7Days last7Days) {
            this.last7Days = last7Days;
        }

        public Last30Days getLast30Days() {
            return last30Days;
        }

        public void setLast30Days(Last30Days last30Days) {
            this.last30Days = last30Days;
        }

        public Last365Days getLast365Days() {
            return last365Days;
        }

        public void setLast365Days(Last365Days last365Days) {
            this.last365Days = last365Days;
        }

    }

    /**
     * Same two String fields as PreviousDay. A change to one period class has to be repeated in
     * all four to keep them alike.
     */
    public class Last7Days {

        private String totalSignups;

        private String totalFirstLevelSignups;

        public String getTotalSignups() {
            return totalSignups;
        }

        public void setTotalSignups(String totalSignups) {
            this.totalSignups = totalSignups;
        }

        public String getTotalFirstLevelSignups() {
            return totalFirstLevelSignups;
        }

        public void setTotalFirstLevelSignups(String totalFirstLevelSignups) {
            this.totalFirstLevelSignups = totalFirstLevelSignups;
        }

    }

    public class Last30Days {

        private String totalSignups;

        private String totalFirstLevelSignups;

        public String getTotalSignups() {
            return totalSignups;
        }

        public void setTotalSignups(String totalSignups) {
            this.totalSignups = totalSignups;
        }

        public String getTotalFirstLevelSignups() {
            return totalFirstLevelSignups;
        }

        public void setTotalFirstLevelSignups(String totalFirstLevelSignups) {
            this.totalFirstLevelSignups = totalFirstLevelSignups;
        }

    }

    public class Last365Days {

        private String totalSignups;
        private String totalFirstLevelSignups;

        public String getTotalSignups() {
            return totalSignups;
        }

        public void setTotalSignups(String totalSignups) {
            this.totalSignups = totalSignups;
        }

        public String getTotalFirstLevelSignups() {
            return totalFirstLevelSignups;
        }

        public void setTotalFirstLevelSignups(String totalFirstLevelSignups) {
            this.totalFirstLevelSignups = totalFirstLevelSignups;
        }

    }

}
