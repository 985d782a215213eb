/*
 * Extends BaseUser with udid and token strings for game login.
 */
package com.teldelia.app.model.entity.game;

import com.teldelia.app.model.entity.BaseUser;

public class GameLoginUser extends BaseUser {

	private static final long serialVersionUID = -7996731972657084421L;
	
	public String udid;
	public String token;

}
