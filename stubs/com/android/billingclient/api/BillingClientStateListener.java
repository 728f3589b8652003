// Stand-in for Google Play Billing's BillingClientStateListener (the 1.x API the app calls is not served).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);
}
