/*
 * Carries a submit reply: an order id, a read count, a liked flag and a registered flag.
 */
package com.teldelia.app.model.response;

public class SubmitResponse extends HttpResponse {

	private static final long serialVersionUID = 1359553973908421474L;
	/**
	 * mRegistered is private and is reached only through isRegistered and setRegistered. The other
	 * three fields are public, so they can be read directly as well as through their accessors.
	 */
	private boolean mRegistered;
	public long order_id;
	public long read_count;
	public boolean liked;
	
	public boolean getLiked(){
		return this.liked;
	}

	public void setLiked(boolean liked){
		this.liked = liked;
	}

	public long getReadCount(){
		return this.read_count;
	}

	public void setReadCount(long read_count){
		this.read_count = read_count;
	}

	public long getOrderId(){
		return this.order_id;
	}

	public void setOrderId(long id){
		this.order_id = id;
	}
	
	public boolean isRegistered() {
		return mRegistered;
	}

	public void setRegistered(boolean register) {
		mRegistered = register;
	}	
	
}
