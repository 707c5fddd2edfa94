package com.org.adscash.pojo;

/**
 * The price of one AdsCash coin in US dollars.
 */
public class AdsCashRatePojo {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * A float, as the purchase screen multiplies it into a float total.
     */
    public class Data {

        private float rate;

        public float getRate() {
            return rate;
        }

        public void setRate(float rate) {
            this.rate = rate;
        }

    }
}
