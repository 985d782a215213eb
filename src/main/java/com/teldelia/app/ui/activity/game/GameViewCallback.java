package com.teldelia.app.ui.activity.game;

/**
 * Two no-argument notifications; implementers decide what each one does.
 */
public interface GameViewCallback {
	void onRefresh();
	void onDismiss();
}
