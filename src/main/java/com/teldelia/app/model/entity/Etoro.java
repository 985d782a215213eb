/*
 * Serializable holder of four strings: a username, an intro, and registration and download URLs.
 */
package com.teldelia.app.model.entity;

public class Etoro implements IEntity {

    private static final long serialVersionUID = 1L;
    public String username; // 【eToro用户名】
    public String intro; // 【用户简介】
    public String reg_url; // 【注册地址】
    public String download_url; // 【下载地址】

}
