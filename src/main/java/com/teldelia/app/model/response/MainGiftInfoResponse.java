/*
 * Carries the main screen's gift game info. It holds a GiftGamePlayer as user, an intro text and a
 * close message string.
 */
package com.teldelia.app.model.response;

import com.teldelia.app.model.entity.game.GiftGamePlayer;

/**
* 主界面礼物游戏信息
*/
public class MainGiftInfoResponse extends HttpResponse {

	private static final long serialVersionUID = 1L;

	private GiftGamePlayer user;
	private String intro;
	private String gift_game_close_msg;

	public void setUser(GiftGamePlayer user) {
		this.user = user;
	}

	public GiftGamePlayer getUser() {
		return this.user;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getIntro() {
		return this.intro;
	}

	/**
	 * This stores the text in gift_game_close_msg, the one field whose accessor name differs in
	 * form from the field's.
	 */
	public void setGiftGameCloseMsg(String msg) {
		this.gift_game_close_msg = msg;
	}

	public String getGiftGameCloseMsg() {
		return this.gift_game_close_msg;
	}

}
