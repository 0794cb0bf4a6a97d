// Stand-in for Google Play services (com.google.android.gms): a client that signs in at once, with
// no account or network, and tells its callbacks.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A client that connects at once, calls its connection callbacks synchronously and never reports a
 * failure, unlike Play services, where connect is asynchronous and can fail.
 */
public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient client = new GoogleApiClient();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			client.registerConnectionCallbacks(callbacks);
			return this;
		}

		/**
		 * The listener is dropped in this stub, while the real builder registers it.
		 */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public Builder addApi(String api) {
			client.apis.add(api);
			return this;
		}

		public Builder addScope(String scope) {
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
	private final List<String> apis = new ArrayList<String>();
	private boolean connected;

	public void connect() {
		connected = true;
		Log.i("GoogleApiClient", "connected to " + apis);
		for (ConnectionCallbacks callback : callbacks) {
			callback.onConnected(null);
		}
	}

	public void registerConnectionCallbacks(ConnectionCallbacks callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void unregisterConnectionCallbacks(ConnectionCallbacks callback) {
		callbacks.remove(callback);
	}

	/** This client never fails to connect, so it keeps no failure listeners. */
	public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
	}

	public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return false;
	}
}
