/*
 * Models a team sales summary in three levels: the outer object holds one Sales, Sales holds one
 * Count per metal, and each Count holds four whole-number totals for trailing windows. All of it
 * is plain get/set state with no checks.
 */
package com.org.adscash.pojo;

/**
 * Gold and silver sales in the member's team over the last day, 7, 30 and 365 days.
 */
public class SalesCountPojo {
    /**
     * Null until set, so readers must check it before reaching gold or silver.
     */
    private Sales sales;

    public Sales getSales() {
        return sales;
    }

    public void setSales(Sales sales) {
        this.sales = sales;
    }

    /**
     * Inner, not static: code can build one only through an enclosing instance, as outer.new
     * Sales().
     */
    public class Sales {

        private Count gold;
        private Count silver;

        public Count getGold() {
            return gold;
        }

        public void setGold(Count gold) {
            this.gold = gold;
        }

        public Count getSilver() {
            return silver;
        }

        public void setSilver(Count silver) {
            this.silver = silver;
        }

    }

    /**
     * Gold and silver share this one type, so the same code reads either.
     */
    public class Count {

        /**
         * Ints default to 0, so a window that is never set reads as zero sales.
         */
        private int lastDay;
        private int last7Days;
        private int last30Days;
        private int last365Days;

        public int getLastDay() {
            return lastDay;
        }

        public void setLastDay(int lastDay) {
            this.lastDay = lastDay;
        }

        public int getLast7Days() {
            return last7Days;
        }

        public void setLast7Days(int last7Days) {
            this.last7Days = last7Days;
        }

        public int getLast30Days() {
            return last30Days;
        }

        public void setLast30Days(int last30Days) {
            this.last30Days = last30Days;
        }

        public int getLast365Days() {
            return last365Days;
        }

        public void setLast365Days(int last365Days) {
            this.last365Days = last365Days;
        }

    }
}
