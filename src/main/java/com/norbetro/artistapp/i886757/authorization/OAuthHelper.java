package com.norbetro.artistapp.i886757.authorization;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;

/**
 * Holds the Twitter user's access token, in memory and stored in preferences, and hands it to a
 * Twitter client.
 */
public class OAuthHelper {

	static final String TOKEN = "access_token";
	static final String TOKEN_SECRET = "access_token_secret";

	final SharedPreferences preferences;
	AccessToken accessToken;

	public OAuthHelper(Context context) {
		preferences = context.getSharedPreferences("twitter", Context.MODE_PRIVATE);
		// Null when no token has been stored.
		accessToken = loadAccessToken();
	}

	public boolean hasAccessToken() {
		return accessToken != null;
	}

	public void setAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void storeAccessToken(AccessToken accessToken) {
		preferences.edit().putString(TOKEN, accessToken.getToken())
			.putString(TOKEN_SECRET, accessToken.getTokenSecret()).commit();
		// Written first, then held in memory, so hasAccessToken turns true only after the write.
		setAccessToken(accessToken);
	}

	public AccessToken loadAccessToken() {
		String token = preferences.getString(TOKEN, null);
		// The token key alone decides presence; the secret is read as stored, possibly null.
		return token == null ? null : new AccessToken(token, preferences.getString(TOKEN_SECRET, null));
	}

	public void deleteAccessToken() {
		// Clears the whole "twitter" preferences file but not accessToken, so hasAccessToken keeps
		// its answer until setAccessToken changes it.
		preferences.edit().clear().commit();
	}

	/**
	 * A user's token goes to the client whatever appOnly says; an application-only client
	 * fetches its bearer token when it first needs one, not here on the main thread.
	 */
	public void configureOAuth(Twitter twitter, boolean appOnly) {
		if (accessToken != null)
			twitter.setOAuthAccessToken(accessToken);
	}
}
