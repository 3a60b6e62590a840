// Stand-in for Google Play services' GoogleApiClient (not the real library): no sign-in server
// exists here, so connect() always succeeds and reports onConnected later on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final ConnectionCallbacks callbacks;

        /**
         * The context and failed-connection listener are dropped, so onConnectionFailed is never
         * called here, whereas the real client reports failed connections to that listener. addApi
         * and addScope likewise register nothing.
         */
        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.callbacks = callbacks;
        }

        public Builder addApi(Object api) {
            return this;
        }

        public Builder addScope(Object scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks);
        }
    }

    private final ConnectionCallbacks callbacks;
    private boolean connected = false;
    private boolean connecting = false;

    private GoogleApiClient(ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void connect() {
        if (connected || connecting)
            return;
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!connecting)
                    return;
                connecting = false;
                connected = true;
                Log.i("GoogleApiClient", "stand-in connected");
                callbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
