// Stand-in for Google Play Billing's ConsumeResponseListener (the 1.x API the app calls is not served).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
