/*
 * Carries a game result, holding only the player entry.
 */
package com.teldelia.app.model.response;

import com.google.gson.annotations.SerializedName;
import com.teldelia.app.model.entity.game.KlineGamePlayer;

/**
* k线游戏结果返回
*/
public class KlineGameResultResponse extends HttpResponse{

	/**
	 * Gson reads the JSON key user into the field named player, and the accessors keep the name
	 * User.
	 */
	@SerializedName("user")
	private KlineGamePlayer player;

	public void setUser(KlineGamePlayer player){
		this.player = player;
	}

	public KlineGamePlayer getUser(){
		return this.player;
	}
}
