package com.zalrezo.pay.model;

/**
 * What the pay confirmation shows: the custom text when the price is custom, otherwise the
 * amount times the proportion in the game currency.
 */
public class PaySetting {
    private String currencyname;
    /**
     * An int, and 0 when unset. Amount 6 with proportion 10 shows 60 in currencyname.
     */
    private int proportion;
    /**
     * When true, customText replaces the computed figure.
     */
    private boolean customPrice;
    private String customText;

    public String getCurrencyname() {
        return currencyname;
    }

    public int getProportion() {
        return proportion;
    }

    public boolean isCustomPrice() {
        return customPrice;
    }

    public String getCustomText() {
        return customText;
    }

    public void setCurrencyname(String currencyname) {
        this.currencyname = currencyname;
    }

    public void setProportion(int proportion) {
        this.proportion = proportion;
    }

    public void setCustomPrice(boolean customPrice) {
        this.customPrice = customPrice;
    }

    public void setCustomText(String customText) {
        this.customText = customText;
    }
}
