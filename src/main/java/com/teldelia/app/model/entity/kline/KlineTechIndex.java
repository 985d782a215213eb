/*
 * Lists the chart indicators and parses a name into one, falling back to VOLUME for null or
 * unknown names.
 */
package com.teldelia.app.model.entity.kline;

public enum KlineTechIndex {

	VOLUME, MACD, KDJ, BOLL;

	/**
	 * Any exception from valueOf, such as one for null or an unmatched name, gives VOLUME.
	 */
	public static KlineTechIndex toTechIndex(String strTechIndex) {
		KlineTechIndex tech = VOLUME;
		try {
			tech = KlineTechIndex.valueOf(strTechIndex);
		} catch (Exception e) {
			tech = VOLUME;
		}
		return tech;
	}
}
