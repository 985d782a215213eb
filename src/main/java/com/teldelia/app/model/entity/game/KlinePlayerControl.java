/*
 * Serializable set of trades made by one player, keyed by that player's uid.
 */
package com.teldelia.app.model.entity.game;

import com.teldelia.app.model.entity.IEntity;

public class KlinePlayerControl implements IEntity {

	private static final long serialVersionUID = -4187516516600328378L;

	public String uid;	// 【参赛玩家ID】
	public KlineTrade[] control; // 【交易操作】

}
