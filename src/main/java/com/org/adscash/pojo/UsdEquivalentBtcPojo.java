/*
 * Carries five String amounts (repurchase, adscash, btc, currentbtcrate, withdrawamount) with a
 * token, an id and an error flag. Getters and setters store and return these values unchanged.
 */
package com.org.adscash.pojo;

public class UsdEquivalentBtcPojo {

    private String repurchase;
    private String adscash;
    private String btc;
    private String currentbtcrate;
    /**
     * The amounts stay as text, so any arithmetic first parses them and must handle null, empty or
     * non-numeric strings.
     */
    private String withdrawamount;
    private String token;
    private String id;
    /**
     * Primitive boolean, so isError() returns false rather than null when the value was never set.
     */
    private boolean error;

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getAdscash() {
        return adscash;
    }

    public void setAdscash(String adscash) {
        this.adscash = adscash;
    }

    public String getBtc() {
        return btc;
    }

    public void setBtc(String btc) {
        this.btc = btc;
    }

    public String getRepurchase() {
        return repurchase;
    }

    public void setRepurchase(String repurchase) {
        this.repurchase = repurchase;
    }

    public String getWithdrawamount() {
        return withdrawamount;
    }

    public void setWithdrawamount(String withdrawamount) {
        this.withdrawamount = withdrawamount;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCurrentbtcrate() {
        return currentbtcrate;
    }

    public void setCurrentbtcrate(String currentbtcrate) {
        this.currentbtcrate = currentbtcrate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
