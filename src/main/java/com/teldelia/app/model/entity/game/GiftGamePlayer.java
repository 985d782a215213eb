/*
 * KlineGamePlayer plus a VIP level, gift coin and diamond counts.
 */
package com.teldelia.app.model.entity.game;

public class GiftGamePlayer extends KlineGamePlayer {

	private static final long serialVersionUID = 1L;

	public int vip;
	public long gift_coin;
	public long diamond;

}
