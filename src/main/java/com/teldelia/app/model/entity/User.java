/*
 * Adds experience progress, medal tallies, VIP and level numbers, and phone details to BaseUser;
 * GameUser and DetailUser build on it.
 */
package com.teldelia.app.model.entity;

public class User extends BaseUser {

    private static final long serialVersionUID = -7400854200451770836L;

    public long exp_up_need; // 【距离下一级需要的总经验】
    public long exp_current; // 【当前是该等级已达到的经验】

    public int medal_gold; // 【金牌】
    public int medal_silver; // 【银牌】
    public int medal_copper; // 【铜牌】
    public int vip_lvl; // 【vip等级，为0时，说明非vip】
    @Deprecated
    public String lvl_name; // 【等级称号】
    public int lvl; // 【用户等级】
    public String phone; // 【手机号码】
    public String country_code; // 【国家区号】
}
