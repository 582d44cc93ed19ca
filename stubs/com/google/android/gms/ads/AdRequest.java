// Stand-in for AdMob's AdRequest: no ad network reads what the caller sets.
package com.google.android.gms.ads;

import java.util.Date;

public final class AdRequest {

    public static final class Builder {

        public Builder setBirthday(Date birthday) {
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
