// Stand-in for Twitter Kit's TwitterAuthClient (Twitter Kit is not served; its sign-in service is
// not rebuilt): it answers with the session already held by TwitterCore, and fails when there is
// none, as no Twitter app or web sign-in exists on this device.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session != null) {
            callback.success(new Result<>(session));
        } else {
            callback.failure(new TwitterException("Twitter sign-in is not available on this device"));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
