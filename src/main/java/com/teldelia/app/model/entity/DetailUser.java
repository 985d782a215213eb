/*
 * Extends User with four long counters of wins and losses for single-player and multi-player PK.
 */
package com.teldelia.app.model.entity;

public class DetailUser extends User {

    private static final long serialVersionUID = 1L;

    public long single_win_count; // 【单人pk胜利次数】
    public long single_fail_count; // 【单人pk失败次数】
    public long pk_win_count; // 【多人pk最高赢利次数】
    public long pk_fail_count; // 【多人pk最高亏损次数】

}
