// Stand-in for AdMob's AdRequest: holds what the caller set; no ad network reads it.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class AdRequest {
    private final Date birthday;
    private final List<String> testDevices;

    private AdRequest(Builder builder) {
        birthday = builder.birthday;
        testDevices = new ArrayList<>(builder.testDevices);
    }

    public static final class Builder {
        private Date birthday;
        private final List<String> testDevices = new ArrayList<>();

        public Builder setBirthday(Date birthday) {
            this.birthday = birthday;
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
