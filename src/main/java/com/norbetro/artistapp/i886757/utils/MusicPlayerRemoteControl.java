/*
 * Callbacks for the player's play, next and previous controls, each receiving the clicked view.
 */
package com.norbetro.artistapp.i886757.utils;

import android.view.View;

public interface MusicPlayerRemoteControl {

	void onPlayControlClicked(View view);

	void onNextControlClicked(View view);

	void onPreviousControlClicked(View view);
}
