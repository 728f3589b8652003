// Stand-in for Twitter Kit's TwitterException (Twitter Kit is not served; its sign-in service is not rebuilt).
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
