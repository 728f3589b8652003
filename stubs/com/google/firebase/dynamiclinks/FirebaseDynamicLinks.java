// Stand-in for Firebase Dynamic Links (not served): a dynamic link is the https link that opened
// the app; any other intent has none.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return instance;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        boolean link = data != null && "https".equals(data.getScheme());
        return Tasks.forResult(link ? new PendingDynamicLinkData(data) : null);
    }
}
