// Stand-in for Facebook app events (part of the sign-in service, not rebuilt here): logs nothing.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    public static void activateApp(Context context) {
    }
}
