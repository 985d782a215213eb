/*
 * Serializable matchmaking result with tips, a room status and an error string; STATUS_TIMEOUT is
 * the status text for a match that timed out.
 */
package com.teldelia.app.model.entity.game;

import com.teldelia.app.model.entity.IEntity;

public class GameLoginResult implements IEntity {

    private static final long serialVersionUID = 7149168518893221831L;

    public String guide_tips; // 【提示信息】

    public static final String STATUS_TIMEOUT = "匹配超时"; // 【匹配超时】
    
    public String room_status; // 【匹配状态】
    
    public String error;
}
