/*
 * Carries a check-in reply: a flag for whether the user is checked in, plus the Award object
 * attached to it.
 */
package com.teldelia.app.model.response;

import com.teldelia.app.model.entity.Award;

/**
 * 签到状态返回
 */
public class CheckinResponse extends HttpResponse {

	private static final long serialVersionUID = 1L;
	/**
	 * The field keeps its underscored name, while the accessors use IsCheckin.
	 */
	private boolean is_checkin;
	private Award award;

	public void setIsCheckin(boolean is_checkin){
		this.is_checkin = is_checkin;
	}

	public boolean getIsCheckin(){
		return this.is_checkin;
	}

	public void setAward(Award award){
		this.award = award;
	}

	public Award getAward(){
		return this.award;
	}
}
