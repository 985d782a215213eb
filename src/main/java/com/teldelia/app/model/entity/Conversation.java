/*
 * Serializable chat message entity whose public fields are filled directly and which holds no
 * logic.
 */
package com.teldelia.app.model.entity;

/**
 * 游戏结束后投资建议聊天内容
 */
public class Conversation implements IEntity {

    private static final long serialVersionUID = 1L;
    public boolean is_service_msg; // 【true：客服，false：自己】
    public long cid; // 【消息id，用于排序】
    public String nickname; // 【昵称】
    public String content; // 【内容】

}
