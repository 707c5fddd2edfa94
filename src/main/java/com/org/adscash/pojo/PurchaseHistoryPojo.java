package com.org.adscash.pojo;

import java.util.ArrayList;

/**
 * One page of the member's purchases and funds, newest first.
 */
public class PurchaseHistoryPojo {
    private ArrayList<Datum> data;

    public ArrayList<Datum> getData() {
        return data;
    }

    public void setData(ArrayList<Datum> data) {
        this.data = data;
    }

    /**
     * paymode and paymode2 are payment mode codes (bitcoinBlockIO, ic, gc); paymode2 is "" when a
     * single mode paid. paidamount is in US dollars and createdAt a UTC date in the form
     * yyyy-MM-dd'T'HH:mm:ss.SSS'Z'.
     */
    public class Datum {

        private String createdAt;
        private String paidamount;
        private String orderId;
        private String productname;
        private String paymode;
        private String paymode2;
        private String status;

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getPaidamount() {
            return paidamount;
        }

        public void setPaidamount(String paidamount) {
            this.paidamount = paidamount;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getProductname() {
            return productname;
        }

        public void setProductname(String productname) {
            this.productname = productname;
        }

        public String getPaymode() {
            return paymode;
        }

        public void setPaymode(String paymode) {
            this.paymode = paymode;
        }

        public String getPaymode2() {
            return paymode2;
        }

        public void setPaymode2(String paymode2) {
            this.paymode2 = paymode2;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

    }
}
