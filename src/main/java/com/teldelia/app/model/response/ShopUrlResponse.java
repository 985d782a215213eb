/*
 * Holds a single shop URL string, set and read through the ShopUrl accessors.
 */
package com.teldelia.app.model.response;

public class ShopUrlResponse extends HttpResponse {

	private static final long serialVersionUID = 1L;

	private String shop_url;

	public void setShopUrl(String url) {
		this.shop_url = url;
	}

	public String getShopUrl() {
		return this.shop_url;
	}

}
