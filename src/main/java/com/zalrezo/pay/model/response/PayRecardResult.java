package com.zalrezo.pay.model.response;

import java.util.ArrayList;

/**
 * One recharge record; pay holds the parts of a combined payment.
 */
public class PayRecardResult {
    private String rtime;
    private String amount;
    private int rtype;
    /**
     * Has no setter; it stays null unless the server's answer fills it, so check before iterating.
     */
    private ArrayList<PayTypeResult> pay;

    public String getRtime() {
        return rtime;
    }

    public String getAmount() {
        return amount;
    }

    public int getRtype() {
        return rtype;
    }

    public ArrayList<PayTypeResult> getPay() {
        return pay;
    }
}
