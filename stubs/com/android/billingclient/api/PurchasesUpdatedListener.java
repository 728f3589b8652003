// Stand-in for Google Play Billing's PurchasesUpdatedListener (the 1.x API the app calls is not served).
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, java.util.List<Purchase> purchases);
}
