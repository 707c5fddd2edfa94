/*
 * Holds a list of TotalCoin entries, each with five String amounts: coins, previousDay, last7Days,
 * last30Days and last365Days. The list starts empty rather than null.
 */
package com.org.adscash.pojo;

import java.util.ArrayList;

public class CommissionPojo {
    /**
     * Starts as an empty list, so getTotalCoins returns null only after setTotalCoins(null). The
     * getter hands back this same list, so edits through it change this object.
     */
    private ArrayList<TotalCoin> totalCoins = new ArrayList<>();

    public ArrayList<TotalCoin> getTotalCoins() {
        return totalCoins;
    }

    public void setTotalCoins(ArrayList<TotalCoin> totalCoins) {
        this.totalCoins = totalCoins;
    }


    /**
     * Inner, not static: creating one directly needs an enclosing instance, as in outer.new
     * TotalCoin().
     */
    public class TotalCoin {

        private String coins;
        private String previousDay;
        private String last7Days;
        private String last30Days;
        private String last365Days;

        public String getPreviousDay() {
            return previousDay;
        }

        public void setPreviousDay(String previousDay) {
            this.previousDay = previousDay;
        }

        public String getLast7Days() {
            return last7Days;
        }

        public void setLast7Days(String last7Days) {
            this.last7Days = last7Days;
        }

        public String getLast30Days() {
            return last30Days;
        }

        public void setLast30Days(String last30Days) {
            this.last30Days = last30Days;
        }

        public String getLast365Days() {
            return last365Days;
        }

        public void setLast365Days(String last365Days) {
            this.last365Days = last365Days;
        }

        public String getCoins() {
            return coins;
        }

        public void setCoins(String coins) {
            this.coins = coins;
        }

    }
}
