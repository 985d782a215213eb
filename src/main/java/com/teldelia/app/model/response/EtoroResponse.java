/*
 * Wraps a single Etoro entity from a server reply, with a plain getter and setter.
 */
package com.teldelia.app.model.response;

import com.teldelia.app.model.entity.Etoro;

public class EtoroResponse extends HttpResponse{

	private static final long serialVersionUID = 1L;
	
	private Etoro etoro;

	public Etoro getEtoro() {
		return etoro;
	}

	public void setEtoro(Etoro etoro) {
		this.etoro = etoro;
	}

}
