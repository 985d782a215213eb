/*
 * Carries a login reply: the User, a token string, the qn_token and qn_urlpre strings, and a
 * launch URL. Each field has a setter and getter whose names drop the underscore, for example
 * qn_urlpre maps to setQnUrlpre and getQnUrlpre.
 */
package com.teldelia.app.model.response;

import com.teldelia.app.model.entity.User;

public class LoginResponse extends HttpResponse {

	private static final long serialVersionUID = 4946390595126240696L;

	private User user;
	private String token;
	private String qn_token;
	private String qn_urlpre;
	private String launch_url;

	public void setLaunchUrl(String launch_url) {
		this.launch_url = launch_url;
	}

	public String getLaunchUrl() {
		return this.launch_url;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public User getUser() {
		return this.user;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return this.token;
	}

	public void setQnToken(String qn_token) {
		this.qn_token = qn_token;
	}

	public String getQnToken() {
		return this.qn_token;
	}

	public void setQnUrlpre(String qn_urlpre) {
		this.qn_urlpre = qn_urlpre;
	}

	public String getQnUrlpre() {
		return this.qn_urlpre;
	}
}
