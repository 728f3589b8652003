// Stand-in for Google Play Billing's SkuDetailsResponseListener (the 1.x API the app calls is not served).
package com.android.billingclient.api;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, java.util.List<SkuDetails> skuDetailsList);
}
