/*
 * Bundles a game replay for display. It holds the player as user, the KlineGameReady setup as
 * game, and the sequence of KlineTrade entries as control.
 */
package com.teldelia.app.model.response;

import com.teldelia.app.model.entity.game.KlineGamePlayer;
import com.teldelia.app.model.entity.game.KlineGameReady;
import com.teldelia.app.model.entity.game.KlineTrade;

/**
 * k线游戏详情返回
 */
public class KlineGameReplayResponse extends HttpResponse {

	private static final long serialVersionUID = 1092578819854018980L;
	private KlineGamePlayer user;
	private KlineGameReady game;
	private KlineTrade[] control;

	public void setUser(KlineGamePlayer user) {
		this.user = user;
	}

	public KlineGamePlayer getUser() {
		return user;
	}

	public void setGame(KlineGameReady game) {
		this.game = game;
	}

	public KlineGameReady getGame() {
		return this.game;
	}

	/**
	 * This returns the stored array itself, so changes the caller makes to its elements show up in
	 * this response.
	 */
	public KlineTrade[] getControl() {
		return this.control;
	}

	public void setControl(KlineTrade[] control) {
		this.control = control;
	}
}
