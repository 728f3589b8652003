// Stand-in for Google Play Billing's Purchase (the 1.x API the app calls is not served).
package com.android.billingclient.api;

public class Purchase {
    private final String orderId;
    private final String packageName;
    private final String sku;
    private final long purchaseTime;
    private final String purchaseToken;

    Purchase(String orderId, String packageName, String sku, long purchaseTime, String purchaseToken) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    /**
     * Always false in this stub; Play Billing reads this flag from the purchase's data.
     */
    public boolean isAutoRenewing() {
        return false;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
