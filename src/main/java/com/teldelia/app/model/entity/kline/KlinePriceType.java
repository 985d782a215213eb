/*
 * Lists the K-line price types and parses a name into one, falling back to XR for null or unknown
 * names.
 */
package com.teldelia.app.model.entity.kline;

public enum KlinePriceType {

	XR, BEFORE_RR, AFTER_RR;

	/**
	 * valueOf throws for null or unmatched text, and any exception yields XR.
	 */
	public static KlinePriceType toPriceType(String strPriceType) {
		KlinePriceType type = XR;
		try {
			type = KlinePriceType.valueOf(strPriceType);
		} catch (Exception e) {
			type = XR;
		}
		return type;
	}

}
