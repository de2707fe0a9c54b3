/*
 * Stand-in for Google Play Billing (a billing service that is not rebuilt here): only the members
 * that the app calls. It answers unpaid: no purchase goes through.
 */
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
