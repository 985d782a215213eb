/*
 * Serializable end-of-game payload that pairs player results with each player's recorded trade
 * controls.
 */
package com.teldelia.app.model.entity.game;

import com.teldelia.app.model.entity.IEntity;

public class KlineGameEnd implements IEntity {

	private static final long serialVersionUID = -6416731630580826556L;

	public KlineGamePlayer[] players; // 玩家信息、排行榜
	public KlinePlayerControl[] controls;

}
