/*
 * Extends User with an online flag and the coins and return a player won in games.
 */
package com.teldelia.app.model.entity.game;

import com.teldelia.app.model.entity.User;

public class GameUser extends User {

	private static final long serialVersionUID = -7847047580678579308L;

	public boolean online; // 【false：下线，true:在线】
	public long win_coin; // 【游戏金币赚取】
	public float win_roi; // 【游戏收益率】

}
