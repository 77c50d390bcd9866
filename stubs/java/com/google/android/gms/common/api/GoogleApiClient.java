// Stand-in for Play services' GoogleApiClient: keeps whether it is connected.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    private boolean m_bConnected;

    private GoogleApiClient() {
    }

    public void connect() {
        // Connects at once, unlike Play services, where connect() is asynchronous.
        m_bConnected = true;
    }

    public void disconnect() {
        m_bConnected = false;
    }

    public boolean isConnected() {
        return m_bConnected;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
