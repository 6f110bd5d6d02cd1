/*
 * A single shared client turns each public call into an HTTP request through request and, where
 * the answer is JSON, maps it with one Gson onto a model class. The session id is static, so the
 * value last given to setSessionId goes with every later request.
 */
package com.norbetro.artistapp.i886757.api;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.google.gson.Gson;
import com.norbetro.artistapp.i886757.models.ArtistData;
import com.norbetro.artistapp.i886757.models.MobileApplication;
import com.norbetro.artistapp.i886757.models.MobileConnection;
import com.norbetro.artistapp.i886757.models.SongList;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client of the artist's API server. The base URL is the system property "norbetro.api.url";
 * every request carries the session id. Calls block, so run them off the main thread.
 */
public class NorbeTroApi {

	static final NorbeTroApi instance = new NorbeTroApi();
	static final Gson gson = new Gson();
	static String sessionId;

	MobileApplication mobileApplication;

	public static NorbeTroApi getInstance() {
		return instance;
	}

	public static void setSessionId(String id) {
		sessionId = id;
	}

	public static String getBaseUrl() {
		// Read on every request, so changing the system property redirects the very next call.
		return System.getProperty("norbetro.api.url", "http://127.0.0.1:8080/");
	}

	public void setMobileApplication(MobileApplication mobileApplication) {
		this.mobileApplication = mobileApplication;
	}

	public MobileApplication getMobileApplication() {
		return mobileApplication;
	}

	public MobileConnection connect() throws IOException {
		// The empty but non-null body makes request open an output stream, so this call goes out
		// as a POST.
		return gson.fromJson(request("POST", "mobile_connections", ""), MobileConnection.class);
	}

	public ArtistData getArtistData() throws IOException {
		return gson.fromJson(request("GET", "artist_data", null), ArtistData.class);
	}

	public SongList getSongList() throws IOException {
		return gson.fromJson(request("GET", "songs", null), SongList.class);
	}

	public void patchMobileDevice(String mobileDeviceId, String pushKey) throws IOException {
		request("PATCH", "mobile_devices/" + mobileDeviceId, pushKey);
	}

	public String shorten(String link) throws IOException {
		// Returns the raw answer body, not parsed JSON.
		return request("POST", "short_links", link);
	}

	/**
	 * Methods other than GET go as POST with X-HTTP-Method-Override, since HttpURLConnection
	 * rejects PATCH. An answer other than 2xx throws.
	 */
	String request(String method, String path, String body) throws IOException {
		// The path has no leading slash, so the base URL must end with one.
		HttpURLConnection connection = (HttpURLConnection) new URL(getBaseUrl() + path).openConnection();
		connection.setRequestProperty("X-HTTP-Method-Override", method);
		connection.setRequestProperty("X-Session-Id", sessionId);
		if (body != null) {
			// Asking for output turns the connection's default GET into POST, so only calls with a
			// null body stay GET.
			connection.setDoOutput(true);
			connection.getOutputStream().write(body.getBytes(Charsets.UTF_8));
		}
		try {
			// Integer division keeps the hundreds digit: 204 gives 2 and passes, while 404 gives 4
			// and throws.
			if (connection.getResponseCode() / 100 != 2)
				throw new IOException(method + " " + path + ": HTTP " + connection.getResponseCode());
			return CharStreams.toString(new InputStreamReader(connection.getInputStream(), Charsets.UTF_8));
		} finally {
			connection.disconnect();
		}
	}
}
