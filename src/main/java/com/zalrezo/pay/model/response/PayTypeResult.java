/*
 * One part of a combined payment, holding its method's name and its price as text.
 */
package com.zalrezo.pay.model.response;

public class PayTypeResult {
    private String payname;
    private String payprice;

    public String getPayname() {
        return payname;
    }

    public String getPayprice() {
        return payprice;
    }
}
