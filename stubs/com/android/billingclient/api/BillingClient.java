/*
 * Stand-in for Google Play Billing (a billing service that is not rebuilt here): only the members
 * that the app calls. It answers unpaid: no purchase goes through.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Every answer comes later on the main thread, never inside the call. */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    // The purchases that this user owns: none, as nothing can be paid here.
    private final List<Purchase> purchases = new ArrayList<Purchase>();

    private BillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.context = context;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing in this stub; the real builder turns on support for pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private void later(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void startConnection(final BillingClientStateListener listener) {
        later(new Runnable() {
            @Override
            public void run() {
                // Setup always reports OK here without connecting to anything, whereas the real
                // client can report a failed connection.
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    /** The ad removal costs more than a background. */
    private static String priceOf(String sku) {
        // Prices are fixed by SKU prefix in this stub; the real client returns the store's own
        // prices.
        return sku.startsWith("removeads") ? "$2.99" : "$0.99";
    }

    /** Prices come from the store, so without a network there are none. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean online = network != null && network.isConnected();
        final List<SkuDetails> skuDetailsList = new ArrayList<SkuDetails>();
        for (String sku : params.skusList) {
            if (online) {
                skuDetailsList.add(new SkuDetails(sku, priceOf(sku)));
            }
        }
        later(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(online ? BillingResponseCode.OK
                        : BillingResponseCode.SERVICE_UNAVAILABLE), skuDetailsList);
            }
        });
    }

    /** The purchase sheet opens and the user leaves it unpaid. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        later(new Runnable() {
            @Override
            public void run() {
                // No sheet is shown: the listener always gets USER_CANCELED with a null list,
                // where the real client reports what the user did.
                purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final List<Purchase> owned = new ArrayList<Purchase>(purchases);
        later(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        later(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
            }
        });
    }
}
