package com.teldelia.app.ui.activity.game;

/**
 * Told when the game screen is paused and resumed; implementers decide what each one does.
 */
public interface GameViewCallback {
	void onGamePause();
	void onGameResume();
}
