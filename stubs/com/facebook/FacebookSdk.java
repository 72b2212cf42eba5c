// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): the app only initialises it.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
