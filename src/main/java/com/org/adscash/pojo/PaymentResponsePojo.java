package com.org.adscash.pojo;

/**
 * Reply to a purchase or a fund; data is null when error is true.
 */
public class PaymentResponsePojo {
    private boolean error;
    private Data data;

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * For a bitcoin payment, address is the deposit address and amount the BTC to send there;
     * both are null for one paid from the wallet. token verifies the transaction and id cancels
     * it.
     */
    public class Data {

        private String address;
        private String amount;
        private String token;
        private String id;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

    }
}
