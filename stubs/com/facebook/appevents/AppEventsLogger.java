// Stand-in for Facebook's AppEventsLogger (an ad-measurement service): events go to the log only.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    private final String source;

    private AppEventsLogger(String source) {
        this.source = source;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context.getClass().getSimpleName());
    }

    public void logEvent(String eventName) {
        Log.i("AppEventsLogger", source + ": " + eventName);
    }
}
