/*
 * Reports three flags about joining the K-line game: igame, waiting and xgame. Each is a plain
 * boolean with its own getter and setter, and nothing ties them together, so any combination can
 * be set.
 */
package com.teldelia.app.model.response;

public class KlineGameJoinDetectResponse extends HttpResponse{

	private static final long serialVersionUID = 8701608281100324466L;

	private boolean igame;
	private boolean waiting;
	private boolean xgame;

	public void setIGame(boolean igame){
		this.igame = igame;
	}

	public boolean getIGame(){
		return this.igame;
	}

	public boolean getWaiting(){
		return this.waiting;
	}

	public boolean getXGame(){
		return this.xgame;
	}

	public void setWaiting(boolean waiting){
		this.waiting = waiting;
	}

	public void setXGame(boolean xgame){
		this.xgame = xgame;
	}
}
