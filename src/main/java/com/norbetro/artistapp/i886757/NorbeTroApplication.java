/*
 * Holds process-wide state for the app. onCreate stores the single instance for getInstance, loads
 * the OAuth consumer keys from a raw properties resource, builds the Twitter client, and starts
 * push and StrictMode setup; the last two are guarded so a failure only logs. The server's
 * MobileConnection, once passed to setMobileConnection, supplies the API session id, the widget
 * URL and the mobile application, and most artist, session and link getters read through it, so
 * they need that call first. Push keys that arrive before then are held in deferredPushKey and
 * replayed by setMobileConnection. Show lists, artist data, photoset and playlist are plain cached
 * fields that other code sets and reads.
 */
package com.norbetro.artistapp.i886757;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.common.base.Strings;
import com.norbetro.artistapp.i886757.api.FacebookApi;
import com.norbetro.artistapp.i886757.api.NorbeTroApi;
import com.norbetro.artistapp.i886757.api.tasks.PatchMobileDevicesApiTask;
import com.norbetro.artistapp.i886757.authorization.OAuthHelper;
import com.norbetro.artistapp.i886757.models.ArtistData;
import com.norbetro.artistapp.i886757.models.MobileApplication;
import com.norbetro.artistapp.i886757.models.MobileConnection;
import com.norbetro.artistapp.i886757.models.MobileSession;
import com.norbetro.artistapp.i886757.models.Photoset;
import com.norbetro.artistapp.i886757.models.ShowList;
import com.norbetro.artistapp.i886757.models.SongList;
import com.norbetro.artistapp.i886757.receivers.IntentReceiver;
import com.norbetro.artistapp.i886757.utils.LinkShortener;
import com.norbetro.artistapp.i886757.utils.StrictModeWrapper;
import com.urbanairship.Logger;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class NorbeTroApplication extends Application {
	
    static final String TAG = "NorbeTroApp";

    /**
     * Compared with the hashCode of each signing certificate in isDebugBuild; a match marks the
     * build as a debug build.
     */
    static final int DEBUG_SIGNATURE_HASH = -1212404872;

    static final String APP_PREFS_NAME = "NorbeTroPrefs";

    /**
     * Key in the APP_PREFS_NAME preferences read by hasRegisteredPushKey; when it is true,
     * onReceivedPushKey does not patch the device again. This class only reads it.
     */
    public static final String PUSH_KEY_IS_REGISTERED_PREFERENCE = "push_key_is_registered";

    private String consumerKey;
    private String consumerSecretKey;

    /**
     * Set in onCreate, so getInstance returns null before the application object is created.
     */
    static NorbeTroApplication instance;
    
    MobileConnection mobileConnection;
    /**
     * Becomes true on the first setMobileApplication call and is never reset; onReceivedPushKey
     * uses it to choose between registering the push key now and deferring it.
     */
    boolean hasMobileApplicationBeenSet = false;

    ShowList upcomingShowList;
    ShowList pastShowList;
    ArtistData artistData;
    Photoset photoset;
    
    List<SongList.Song> playlist;

	Twitter twitter;
	RequestToken currentRequestToken;
	OAuthHelper oAuthHelper;

    LinkShortener linkShortener;

    /**
     * Tri-state cache for isDebugBuild: null means the signatures have not been checked yet.
     */
    Boolean isDebugBuild;
    
    /**
     * Push key received before a mobile application was set; null or empty means no key is
     * pending.
     */
    String deferredPushKey;
    


    public static NorbeTroApplication getInstance() {
    	return instance;
    }
    
    @Override
    public void onCreate(){
        super.onCreate();    
        instance = this;
        initializeInstance();
    }

    /**
     * Reads consumer_key and consumer_secret_key from the raw oauth resource. A missing property
     * leaves its field null, while any failure to open or parse the resource aborts startup with a
     * RuntimeException.
     */
    private void loadConsumerKeys() {
        try {
            Properties props = new Properties();
            InputStream is = getResources().openRawResource(R.raw.oauth);
            props.load(is);
            consumerKey = props.getProperty("consumer_key");
            consumerSecretKey = props.getProperty("consumer_secret_key");
        } catch (Exception e) {
            throw new RuntimeException("Failed to load consumer keys from oauth.properties");
        }
    }

    private void initializeInstance() {
        // The consumer keys are loaded once, before the Twitter configuration reads them.
        loadConsumerKeys();
        initTwitter(true);
        linkShortener = new LinkShortener(this);
        try {
            // Push setup catches Throwable, so a failed take-off leaves the app running without
            // push instead of crashing onCreate.
            UAirship.takeOff(this);
            Logger.logLevel = Log.VERBOSE;
            PushManager.enablePush();
            PushManager.shared().setIntentReceiver(IntentReceiver.class);
        } catch (Throwable t) {
            Log.w("UrbanAirship", "Failed to take off. Push notifications will not function properly.");
        }

        try {
            StrictModeWrapper.init(this);
        } catch (Throwable t) {
            // StrictMode may be unavailable on this device
            Log.v("StrictMode", "... is not available. Punting...");
        }
    }
      
    /**
     * Rebuilds the Twitter client and a fresh OAuthHelper on each call. Application-only auth is
     * used only when appOnly is true and no user access token is stored. For example,
     * initTwitter(true) after twitterLogout has deleted the token turns it on, while
     * initTwitter(true) with a saved token keeps user auth.
     */
    public void initTwitter(boolean appOnly) {
    	oAuthHelper = new OAuthHelper(this);
        ConfigurationBuilder cb = new ConfigurationBuilder();
        cb.setDebugEnabled(true)
          .setUseSSL(true)
          .setApplicationOnlyAuthEnabled(appOnly && !oAuthHelper.hasAccessToken())
          .setOAuthConsumerKey(consumerKey)
          .setOAuthConsumerSecret(consumerSecretKey);          
		twitter = new TwitterFactory(cb.build()).getInstance();
		oAuthHelper.configureOAuth(twitter, appOnly);
    }    
    
    /**
     * Private store named by APP_PREFS_NAME, separate from the default preferences that
     * setPushNotificationPreference writes.
     */
    public SharedPreferences getApplicationPreferences() {
        return getSharedPreferences(APP_PREFS_NAME, MODE_PRIVATE);
    }
    
    /**
     * Order matters here. The connection and the mobile application are set before the deferred
     * push key is replayed, because onReceivedPushKey checks hasMobileApplication and reads the
     * device id from mobileConnection; replayed earlier, the key would only be deferred again.
     */
    public void setMobileConnection(MobileConnection mobileConnection) {
    	this.mobileConnection = mobileConnection;
    	NorbeTroApi.setSessionId(mobileConnection.getSessionId());
        FacebookApi.setWidgetUrl(mobileConnection.getWidgetUrl());
        setMobileApplication(mobileConnection.getMobileApplication());
        if (!Strings.isNullOrEmpty(deferredPushKey)) {
            onReceivedPushKey(deferredPushKey);
        }
        // Once the device is registered, the push flag from the session is copied into the local
        // notifications preference.
        if (hasRegisteredPushKey()) {
            Log.v(TAG, "Push key is registered, so sync notification preference now");
            setPushNotificationPreference(isPushNotificationEnabled());
        }
    }

    /**
     * Writes the notifications flag to the default shared preferences with a synchronous commit.
     */
    public void setPushNotificationPreference(boolean isEnabled) {
        Log.v(TAG, (isEnabled ? "Enabling" : "Disabling") + " push notification preference");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("notifications", isEnabled);
        editor.commit();
    }

    /**
     * Needs a mobile connection, because it reads the session held by mobileConnection.
     */
    public boolean isPushNotificationEnabled() {
        return getMobileSession().isPushEnabled();
    }

    public boolean hasMobileConnection() {
    	return mobileConnection != null;
    }
    
    /**
     * Needs setMobileConnection to have run; mobileConnection is null until then.
     */
    public MobileSession getMobileSession() {
    	return mobileConnection.getMobileSession();
    }

    public void setMobileApplication(MobileApplication mobileApplication) {
        NorbeTroApi.getInstance().setMobileApplication(mobileApplication);
        hasMobileApplicationBeenSet = true;    	
    }

    public MobileApplication getMobileApplication() {
        return NorbeTroApi.getInstance().getMobileApplication();
    }

    public boolean hasMobileApplication() {
    	return hasMobileApplicationBeenSet;
    }

    /**
     * Both show checks return false until a connection is set, instead of reading through a null
     * connection as the other getters do.
     */
    public boolean artistHasShows() {
    	return (mobileConnection == null ? false : mobileConnection.hasShows());
    }

    public boolean artistHasUpcomingShows() {
    	return (mobileConnection == null ? false : mobileConnection.hasUpcomingShows());
    }

    public void setUpcomingShowList(ShowList upcomingShowList) {
    	this.upcomingShowList = upcomingShowList;
    }

    public ShowList getUpcomingShowList() {
    	return upcomingShowList;
    }

    public void setPastShowList(ShowList pastShowList) {
    	this.pastShowList = pastShowList;
    }
    
    public ShowList getPastShowList() {
    	return pastShowList;
    }
    
    public void setArtistData(ArtistData artistData) {
    	this.artistData = artistData;
    }
    
    public ArtistData getArtistData() {
    	return artistData;
    }

    public Twitter getTwitter() {
    	return twitter;
    }
    
    public boolean isTwitterAuthorized() {
    	return oAuthHelper.hasAccessToken();
    }
    
    /**
     * Removes the stored token and clears it from both the helper and the current client, then
     * rebuilds the client. With no token left, initTwitter(true) switches to application-only
     * auth.
     */
    public void twitterLogout() {
    	oAuthHelper.deleteAccessToken();
    	oAuthHelper.setAccessToken(null);
    	twitter.setOAuthAccessToken(null);
    	initTwitter(true);
    }    

    public String getArtistTwitterName() {
    	return getMobileApplication().getTwitterUsername();
    }
 
    /**
     * Fetches a request token lazily and caches it until setRequestToken replaces it. A failed
     * fetch is only printed, so the call returns null and the next call tries again.
     */
    public RequestToken getRequestToken() {
    	if (currentRequestToken == null) {
	        try {
	        	currentRequestToken = twitter.getOAuthRequestToken();
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
    	}
    	return currentRequestToken;
    }

    public void setRequestToken(RequestToken requestToken) {
    	currentRequestToken = requestToken;
    }
    
    public void clearAccessToken() {
    	oAuthHelper.setAccessToken(null);
    }
    
    public void setAccessToken(AccessToken accessToken) {
    	oAuthHelper.storeAccessToken(accessToken);    	
    }
    
    public AccessToken getAccessToken() {
    	return oAuthHelper.loadAccessToken();
    }
    
    public void deleteAccessToken() {
    	oAuthHelper.deleteAccessToken();
    }
    
    public void shorten(String[] links, LinkShortener.ShortenListener shortenListener) {
        linkShortener.shorten(links, shortenListener);
    }
    
    /**
     * Checks the package's signing certificates once and caches the answer. The field is set to
     * false before the lookup, so a NameNotFoundException or no matching signature leaves false
     * cached and later calls skip the lookup. The context argument matters only on the first call.
     */
    public Boolean isDebugBuild(Context context) {
		if (isDebugBuild == null)
			try {
				isDebugBuild = false;
				Signature signatures[] = context.getPackageManager().
			        getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
				for (int i = 0; i < signatures.length; i++)
					if (signatures[i].hashCode() == DEBUG_SIGNATURE_HASH) {
						Log.d(TAG, "This is a debug build!");
						isDebugBuild = true;
						break;
					}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		return isDebugBuild;
    }

	public void setPhotoset(Photoset photoset) {
		this.photoset = photoset;
	}
	
	public Photoset getPhotoset() {
		return photoset;
	}

    /**
     * A title id of 0 leaves the dialog without a title. The message id is always resolved, so it
     * must be a valid string resource. The dialog is returned without being shown.
     */
    public Dialog createProgressDialog(Context context, int titleResourceId, int messageResourceId) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        if (titleResourceId != 0)
            progressDialog.setTitle(titleResourceId);
        progressDialog.setMessage(context.getString(messageResourceId));
        return progressDialog;
    }

    /**
     * Builds an alert that is not yet shown and whose single OK button only dismisses it.
     */
    public Dialog createDialog(Context context, int titleResourceId, int messageResourceId) {
        return new AlertDialog.Builder(context)
            .setTitle(titleResourceId)
            .setMessage(messageResourceId)
            .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
    }

    /**
     * Without a mobile application yet, the key is stored in deferredPushKey for
     * setMobileConnection to replay. Otherwise any pending key is cleared and, unless the
     * registered flag is already set, a PatchMobileDevicesApiTask sends the key with the device id
     * from mobileConnection.
     */
    public void onReceivedPushKey(String pushKey) {
        if (hasMobileApplication()) {
            deferredPushKey = "";
            if (!hasRegisteredPushKey()) {
                Log.v(TAG, "No push key registered, so patch now");
                PatchMobileDevicesApiTask apiTask = new PatchMobileDevicesApiTask();
                apiTask.execute(pushKey, mobileConnection.getMobileDeviceId());
            }
        } else {
            deferredPushKey = pushKey;
        }
    }

    private boolean hasRegisteredPushKey() {
        return getApplicationPreferences().getBoolean(PUSH_KEY_IS_REGISTERED_PREFERENCE, false);
    }

    public int getMobileApplicationLink() {
        return mobileConnection.getMobileApplicationLink();
    }

    /**
     * Converts the numeric page object id of the mobile application to a string.
     */
    public String getArtistId() {
        return String.valueOf(this.getMobileApplication().getPageObject().getId());
    }

    /**
     * Walks from the session through the platform link and the platform to reach the store URL;
     * every step in that chain must be non-null.
     */
    public String getAppStoreUrl() {
        return this.mobileConnection.getMobileSession()
            .getMobileApplicationPlatformLink()
            .getMobileApplicationPlatform()
            .getStoreUrl();
    }

    public int getMobileApplicationPlatformLinkId() {
        return this.mobileConnection.getMobileSession()
            .getMobileApplicationPlatformLink()
            .getId();
    }

    public String getMarketingUrl() {
        return this.getMobileApplication().getUrl();
    }

    public List<SongList.Song> getPlaylist() {
        return playlist;
    }

    public void setPlaylist(List<SongList.Song> playlist) {
        this.playlist = playlist;
    }

    /**
     * True when the server content reports a non-zero notifications count; needs a mobile
     * connection.
     */
    public boolean hasNotifications() {
        return this.mobileConnection.getServer().getContent().getNotifications() != 0;
    }
}
