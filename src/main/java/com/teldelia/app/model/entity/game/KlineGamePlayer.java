package com.teldelia.app.model.entity.game;

public class KlineGamePlayer extends GameUser {

	private static final long serialVersionUID = 6044907567771556793L;

	public int rank; // 【排名】
	public int rank_type; // 【排名类型】： 1、胜利：完赛后进入排名赛，盈利 2、失败：完赛后进入排名赛，亏损 3、逃跑：游戏中途掉线或退出
	public int pk_win_count; // 【赢利三名次数】
	public int earn_exp; // 【赢取经验】
	public int earn_coin; // 【游戏金币】
	public int earn_gift_coin; // 【商城金币】
	public float earn_roi;
	public long game_coin; // 【初始游戏金币】
	public long game_coin_max; // 【金币最高点】
	public long game_origin_coin; // 【新增游戏金币】
	public Effect[] effects; // 【游戏道具】

	/**
	 * Unlike the other fields, totalMedal is camelCase, so a JSON key mapped by field name must
	 * match it exactly.
	 */
	public int totalMedal;
	public int week_win_count; // 【周赢次数】
	public int p_win_count; // 【赢利次数】

}
