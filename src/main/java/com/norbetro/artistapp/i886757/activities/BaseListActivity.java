/*
 * List-screen counterpart of BaseActivity. While resumed, it listens for the music broadcast and
 * binds to ReverbMusicService, passing events and the connection to the ActivityHelper. It adds an
 * onMusicReady hook that subclasses override to react when the service reports ready, and
 * isMusicServiceReady to check readiness at any time. Next and previous reset the helper's music
 * player before broadcasting the media key.
 */
package com.norbetro.artistapp.i886757.activities;

import android.app.ListActivity;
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

public class BaseListActivity extends ListActivity implements MusicPlayerRemoteControl {

    private static final String TAG = "BaseListActivity";

    /**
     * Set when the binding completes and nulled on disconnect, so it is null before the first
     * connection.
     */
    protected ReverbMusicService musicService;

    final ActivityHelper activityHelper = ActivityHelper.getInstance(this);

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
            Log.v(TAG, "Connected to music service");
            musicService = ((ReverbMusicService.LocalBinder)service).getService();

            onMusicServiceConnected();
        } 

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.v(TAG, "Disconnected from music service");
            musicService = null;
        }
    };

    protected void handlePlayerEvent(ReverbMusicService musicService, Intent intent) {
        // Decodes the "event" extra as a MusicActionEvent ordinal, defaulting to UNDEFINED_EVENT
        // when the extra is absent; such events skip the switch and go straight to the helper.
        AudioPlayer.MusicActionEvent event = AudioPlayer.MusicActionEvent.values()[intent.getIntExtra("event", AudioPlayer.MusicActionEvent.UNDEFINED_EVENT.ordinal())];
        Log.v(TAG, "Received REVERB_MEDIA_ACTION: " + event.toString());
        switch(event) {
            case MUSIC_READY_EVENT:
                activityHelper.enableAudioActivator();
                activityHelper.syncMusicPlayerView(musicService);
                activityHelper.checkForFirstAudioPlay(musicService);
                // Runs after the helper work, so subclasses see an enabled activator and a synced
                // player view.
                onMusicReady();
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
     * If the service is not ready on connect, the activator waits for a MUSIC_READY_EVENT
     * broadcast; the view is synced either way.
     */
    protected void onMusicServiceConnected() {
        if(musicService.isReady()) {
            activityHelper.enableAudioActivator();
        }
        activityHelper.syncMusicPlayerView(musicService);
    }

    /**
     * Called only from a MUSIC_READY_EVENT broadcast, not when the service is already ready on
     * connect; subclasses that need both cases can also check isMusicServiceReady.
     */
    protected void onMusicReady() {
        //Hook method to be used by subclasses 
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
        Log.v(TAG, "onResume");
        // Paired with onPause, so each resume registers the receiver and binds the service again.
        registerReceiver(musicPlayerReceiver, new IntentFilter("com.norbetro.artistapp.REVERB_MEDIA_ACTION"));
        bindService(new Intent(this, ReverbMusicService.class), connection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(musicPlayerReceiver);
        // Unregistering a receiver that is not registered throws, so this must stay paired with
        // the registration in onResume.
        unbindService(connection);
    }

    @Override
    public void onPlayControlClicked(View view) {
        getActivityHelper().broadcastKeyCode(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    }

    @Override
    public void onNextControlClicked(View view) {
        // Unlike the play control, track changes reset the helper's music player first and only
        // then broadcast the key.
        getActivityHelper().getMusicPlayer().reset();
        getActivityHelper().broadcastKeyCode(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    @Override
    public void onPreviousControlClicked(View view) {
        getActivityHelper().getMusicPlayer().reset();
        getActivityHelper().broadcastKeyCode(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    /**
     * False while unbound, because musicService is null then, and false until the service itself
     * reports ready.
     */
    public boolean isMusicServiceReady() {
        return musicService != null && musicService.isReady();
    }
}
