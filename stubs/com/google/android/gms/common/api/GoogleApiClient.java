// Stand-in for Google Play services' GoogleApiClient: the Builder collects what the app sets and
// build() gives a client holding it; nothing connects (there is no Play services app here).
package com.google.android.gms.common.api;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {
    /**
     * This interface is empty, unlike the library's connection callbacks.
     */
    public interface ConnectionCallbacks {
    }

    public interface OnConnectionFailedListener {
    }

    private final Builder settings;

    private GoogleApiClient(Builder settings) {
        this.settings = settings;
    }

    public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
        return settings.connectionFailedListeners.contains(listener);
    }

    public static final class Builder {
        private final Context context;
        private FragmentActivity autoManageActivity;
        private final List<OnConnectionFailedListener> connectionFailedListeners = new ArrayList<>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private View viewForPopups;
        private final List<Api> apis = new ArrayList<>();
        private final List<Scope> scopes = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * This only records the activity and listener, whereas the library also ties connecting to
         * the activity's lifecycle.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManageActivity = activity;
            return addOnConnectionFailedListener(listener);
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            connectionFailedListeners.add(listener);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder setViewForPopups(View view) {
            viewForPopups = view;
            return this;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            scopes.add(scope);
            return this;
        }

        /**
         * This builds even with no API added, which the library's build() rejects.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
