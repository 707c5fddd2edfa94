package com.org.adscash.pojo;

import java.util.ArrayList;

/**
 * The countries offered at sign-up, in the backend's order.
 */
public class CountryListPojo {
    private ArrayList<Country> countries;

    public ArrayList<Country> getCountries() {
        return countries;
    }

    public void setCountries(ArrayList<Country> countries) {
        this.countries = countries;
    }

    /**
     * code is the two-letter country code and dial_code the calling code with its plus sign,
     * e.g. "+91".
     */
    public class Country {

        private String name;
        private String code;
        private String dial_code;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getDial_code() {
            return dial_code;
        }

        public void setDial_code(String dial_code) {
            this.dial_code = dial_code;
        }

    }
}
