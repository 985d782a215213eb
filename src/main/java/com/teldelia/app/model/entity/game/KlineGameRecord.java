/*
 * Serializable summary of one past game: match id, stock name, return on investment and a time
 * string.
 */
package com.teldelia.app.model.entity.game;

import com.teldelia.app.model.entity.IEntity;

public class KlineGameRecord implements IEntity {

    private static final long serialVersionUID = -5717013666719430178L;

    public String pid; // 【赛局ID】
    public String stock_name; // 【股票名称】
    public float earn_roi; // 【投资回报率】
    public String time; // 【时间】

}
