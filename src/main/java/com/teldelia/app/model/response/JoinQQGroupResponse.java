/*
 * Holds one group key string in qqgroup_key_a, which is set and read through the GroupKeyA
 * accessors.
 */
package com.teldelia.app.model.response;

/**
* QQ群返回
*/
public class JoinQQGroupResponse extends HttpResponse{

	private static final long serialVersionUID = 1L;

	private String qqgroup_key_a;

	public void setGroupKeyA(String key){
		this.qqgroup_key_a = key;
	}

	public String getGroupKeyA(){
		return this.qqgroup_key_a;
	}
}
