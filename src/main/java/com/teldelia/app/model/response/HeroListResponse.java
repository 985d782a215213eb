/*
 * Carries a list of game players plus a separate player entry named me. Both are stored and
 * returned as the same references given, with nothing copied.
 */
package com.teldelia.app.model.response;

import com.teldelia.app.model.entity.game.KlineGamePlayer;

import java.util.List;

public class HeroListResponse extends HttpResponse{

	private static final long serialVersionUID = 7630419009138592493L;
	private List<KlineGamePlayer> hero_list;
	/**
	 * This entry is held apart from hero_list and is set through its own accessors.
	 */
	private KlineGamePlayer me;

	public List<KlineGamePlayer> getHero_list() {
		return hero_list;
	}

	public void setHero_list(List<KlineGamePlayer> hero_list) {
		this.hero_list = hero_list;
	}

	public void setMe(KlineGamePlayer me){
		this.me = me;
	}

	public KlineGamePlayer getMe(){
		return this.me;
	}
}
