// Stand-in for Google Play services' GoogleApiClient (not the real library): no sign-in server
// exists here, so connect() always succeeds and reports onConnected later on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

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
        private final List<Object> apis = new ArrayList<Object>();

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.callbacks = callbacks;
        }

        public Builder addApi(Object api) {
            apis.add(api);
            return this;
        }

        public Builder addScope(Object scope) {
            apis.add(scope);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks, apis);
        }
    }

    private final ConnectionCallbacks callbacks;
    private final List<Object> apis;
    private boolean connected = false;
    private boolean connecting = false;

    private GoogleApiClient(ConnectionCallbacks callbacks, List<Object> apis) {
        this.callbacks = callbacks;
        this.apis = apis;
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
                Log.i("GoogleApiClient", "stand-in connected: " + apis);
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
