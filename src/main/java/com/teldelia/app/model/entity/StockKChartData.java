/*
 * One candlestick bar: a time string, float open, settlement, high and low prices, and a long
 * volume; KlineGameReady builds these from positional JSON rows.
 */
package com.teldelia.app.model.entity;

public class StockKChartData implements IEntity {

	private static final long serialVersionUID = 5558380936660689669L;

	public String time;
	public float open;
	public float settlement;
	public float high;
	public float low;
	public long volume;

}
