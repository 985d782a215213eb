/*
 * Wraps a reply whose body is kept as raw text instead of being mapped into fields.
 */
package com.teldelia.app.model.response;

import com.google.gson.Gson;
import com.teldelia.app.model.entity.IResult;

/**
 * 结果返回
 */
public class ResultResponse extends HttpResponse implements IResult {

	private static final long serialVersionUID = 1L;
	private String result;

	/**
	 * This stores the JSON string unchanged as the result and never uses the Gson argument.
	 */
	@Override
	public void parse(Gson gson, String json) {
		this.result = json;
	}

	public String getResult() {
		return this.result;
	}
}
