/*
 * Wraps a DetailUser from a server reply, with a plain getter and setter.
 */
package com.teldelia.app.model.response;

import com.teldelia.app.model.entity.DetailUser;

public class UserResponse extends HttpResponse {

	private static final long serialVersionUID = 1L;

	private DetailUser user;

	public void setUser(DetailUser user){
		this.user = user;
	}

	public DetailUser getUser(){
		return this.user;
	}

}
