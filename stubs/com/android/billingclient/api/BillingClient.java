// Stand-in for Google Play Billing (the 1.x API the app calls is not served); the store answers unpaid:
// a billing flow ends cancelled unless a test's own call granted that product.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;
    }

    private static volatile String grantedSku;

    /** For tests only: the store grants the next billing flow of this product. */
    public static void grantNextPurchase(String sku) {
        grantedSku = sku;
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Ready at once and called back before this returns; Play Billing binds to the store service
     * and answers later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku, params.getSkuType()));
        }
        responseListener.onSkuDetailsResponse(ready ? BillingResponse.OK : BillingResponse.SERVICE_UNAVAILABLE, details);
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_UNAVAILABLE;
        }
        // The outcome reaches the listener before this returns and no purchase screen is shown,
        // unlike Play Billing, which reports after the user acts.
        if (params.getSku().equals(grantedSku)) {
            grantedSku = null;
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(new Purchase(UUID.randomUUID().toString(), context.getPackageName(), params.getSku(),
                    System.currentTimeMillis(), UUID.randomUUID().toString()));
            listener.onPurchasesUpdated(BillingResponse.OK, purchases);
        } else {
            listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        }
        return BillingResponse.OK;
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        // OK for any token, with no check, called back at once.
        consumeListener.onConsumeResponse(BillingResponse.OK, purchaseToken);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
