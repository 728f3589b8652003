// Stand-in for Twitter Kit's Twitter logger (Twitter Kit is not served; its sign-in service is not rebuilt).
package com.twitter.sdk.android.core;

import android.util.Log;

public class Twitter {
    private static final Logger logger = new Logger();

    public static Logger getLogger() {
        return logger;
    }

    public static class Logger {
        public void d(String tag, String message) {
            Log.d(tag, message);
        }

        public void e(String tag, String message, Throwable throwable) {
            Log.e(tag, message, throwable);
        }
    }
}
