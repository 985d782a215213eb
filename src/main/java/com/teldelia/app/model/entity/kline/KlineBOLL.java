/*
 * Holds one dated BOLL indicator point as three floats: UB, BOLL and LB.
 */
package com.teldelia.app.model.entity.kline;

import com.teldelia.app.model.entity.IEntity;

public class KlineBOLL implements IEntity{

	private static final long serialVersionUID = 248639834445754056L;
	public String DATE;
	public float UB;
	public float BOLL;
	public float LB;

}
