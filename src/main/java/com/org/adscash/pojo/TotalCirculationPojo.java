package com.org.adscash.pojo;

/**
 * AdsCash in circulation and its prices; the values are kept as text, as they are only shown.
 */
public class TotalCirculationPojo {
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
     * Prices are US dollars for one AdsCash coin.
     */
    public class Data {

        private String circulation;
        private String current_price;
        private String next_price;

        public String getCirculation() {
            return circulation;
        }

        public void setCirculation(String circulation) {
            this.circulation = circulation;
        }

        public String getCurrent_price() {
            return current_price;
        }

        public void setCurrent_price(String current_price) {
            this.current_price = current_price;
        }

        public String getNext_price() {
            return next_price;
        }

        public void setNext_price(String next_price) {
            this.next_price = next_price;
        }

    }
}
