/*
 * Serializable game effect that pairs an int type with a string value.
 */
package com.teldelia.app.model.entity.game;

import com.teldelia.app.model.entity.IEntity;

public class Effect implements IEntity {

	private static final long serialVersionUID = 1L;

	public int type;
	/** 分享传播次数,随机金币数,etoro 0:不支持,1:支持 */
	public String value;

}
