/*
 * Base for plain activities that show the shared music player controls. While the activity is
 * resumed, it listens for the music broadcast and binds to ReverbMusicService. Connection and
 * broadcast events both go to the ActivityHelper, which keeps the player view in step with the
 * service. The player buttons become media key codes broadcast through the helper, and the options
 * menu comes from SharedMenu, with the settings entry handled here.
 */
package com.norbetro.artistapp.i886757.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.norbetro.artistapp.i886757.R;
import com.norbetro.artistapp.i886757.services.AudioPlayer;
import com.norbetro.artistapp.i886757.services.ReverbMusicService;
import com.norbetro.artistapp.i886757.utils.ActivityHelper;
import com.norbetro.artistapp.i886757.utils.MusicPlayerRemoteControl;
import com.norbetro.artistapp.i886757.utils.SharedMenu;

public class BaseActivity extends Activity implements MusicPlayerRemoteControl {

    protected static final String TAG = "BaseActivity";

    /**
     * Set when the service binding completes and cleared on disconnect, so it is null before the
     * first connection and after the service is lost.
     */
    protected ReverbMusicService musicService;

    final ActivityHelper activityHelper = ActivityHelper.getInstance(this);

    /**
     * Registered in onResume and unregistered in onPause, so events reach the activity only while
     * it is resumed.
     */
    private BroadcastReceiver musicPlayerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.norbetro.artistapp.REVERB_MEDIA_ACTION")) {
                handlePlayerEvent(musicService, intent);
            }
        }
    };

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            musicService = ((ReverbMusicService.LocalBinder)service).getService();

            onMusicServiceConnected();
        } 

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.v(TAG, "Disconnected from music service");
            musicService = null;
        }
    };

    /**
     * The int extra "event" is an ordinal of MusicActionEvent. A missing extra becomes
     * UNDEFINED_EVENT, which skips the switch and reaches only the helper call at the end.
     * MUSIC_READY_EVENT enables the activator, syncs the view and checks for the first play, and
     * then the helper sees the intent too. The extra must be a valid ordinal, or the array lookup
     * throws.
     */
    protected void handlePlayerEvent(ReverbMusicService musicService, Intent intent) {
        AudioPlayer.MusicActionEvent event = AudioPlayer.MusicActionEvent.values()[intent.getIntExtra("event", AudioPlayer.MusicActionEvent.UNDEFINED_EVENT.ordinal())];
        switch(event) {
            case MUSIC_READY_EVENT:
                activityHelper.enableAudioActivator();
                activityHelper.syncMusicPlayerView(musicService);
                activityHelper.checkForFirstAudioPlay(musicService);
                break;
            case SONG_PLAYING_EVENT:
                activityHelper.openMusicPlayerIfFirstAudioPlay();
                break;
            default:
                break;
        }
        activityHelper.handlePlayerEvent(musicService, intent);
    }

    /**
     * If the service is not ready yet, the activator stays off until a MUSIC_READY_EVENT broadcast
     * enables it; the view is synced either way.
     */
    protected void onMusicServiceConnected() {
        if(musicService.isReady()) {
            activityHelper.enableAudioActivator();
        }
        activityHelper.syncMusicPlayerView(musicService);
    }

    public ActivityHelper getActivityHelper() {
        return activityHelper;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        SharedMenu.onCreateOptionsMenu(this, menu);
        return true;
    }

    /**
     * The settings item opens SettingsActivity and consumes the click; every other item goes to
     * the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == R.id.settings) {
        	Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            result = true;
        } else {
        	result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(musicPlayerReceiver, new IntentFilter("com.norbetro.artistapp.REVERB_MEDIA_ACTION"));
        // BIND_AUTO_CREATE starts the service if needed. Because onPause undoes the binding, each
        // resume binds afresh.
        bindService(new Intent(this, ReverbMusicService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must mirror onResume exactly, since unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(musicPlayerReceiver);
        unbindService(connection);
    }

    @Override
    public void onPlayControlClicked(View view) {
        getActivityHelper().broadcastKeyCode(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    }

    @Override
    public void onNextControlClicked(View view) {
        getActivityHelper().broadcastKeyCode(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    @Override
    public void onPreviousControlClicked(View view) {
        getActivityHelper().broadcastKeyCode(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }
}
