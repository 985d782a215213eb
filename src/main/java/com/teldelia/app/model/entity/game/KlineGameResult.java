/*
 * Serializable game outcome: match id, the player's return and the stock's price change over the
 * game.
 */
package com.teldelia.app.model.entity.game;

import com.teldelia.app.model.entity.IEntity;

public class KlineGameResult implements IEntity {

	private static final long serialVersionUID = 7109574695450686999L;

	public String pkid; // 赛局ID
	public float earn_roi; // 投资回报率
	public float during_up_per; // 股票涨跌幅

}
