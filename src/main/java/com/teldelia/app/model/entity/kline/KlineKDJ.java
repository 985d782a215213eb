/*
 * Holds one dated KDJ indicator point as three floats named K, D and J.
 */
package com.teldelia.app.model.entity.kline;

import com.teldelia.app.model.entity.IEntity;

public class KlineKDJ implements IEntity{

	private static final long serialVersionUID = -9030499329477818690L;
	public String DATE;
	public float K;
	public float D;
	public float J;

}
