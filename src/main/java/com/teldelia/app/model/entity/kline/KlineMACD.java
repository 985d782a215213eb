/*
 * Holds one dated MACD indicator point as three floats: MACD, DIF and DEA.
 */
package com.teldelia.app.model.entity.kline;

import com.teldelia.app.model.entity.IEntity;

public class KlineMACD implements IEntity {

	private static final long serialVersionUID = -6640589920394380535L;
	public String DATE;
	public float MACD;
	public float DIF;
	public float DEA;

}
