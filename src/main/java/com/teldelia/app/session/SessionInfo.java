/*
 * Plain holder for four session strings, token, launchUrl, qUrlPrefix and qToken, with a getter
 * and setter for each. Nothing is validated or derived, so every field stays null until its setter
 * runs and returns exactly what was last set.
 */
package com.teldelia.app.session;

import com.teldelia.app.model.entity.IEntity;

public class SessionInfo implements IEntity {

    private static final long serialVersionUID = -5550347992872368904L;
    private String token;
    private String launchUrl;
    private String qUrlPrefix;
    private String qToken;

    public String getLaunchUrl() {
        return launchUrl;
    }

    public String getQToken() {
        return qToken;
    }

    public String getQUrlPrefix() {
        return qUrlPrefix;
    }

    public String getToken() {
        return token;
    }

    public void setLaunchUrl(String launchUrl) {
        this.launchUrl = launchUrl;
    }

    public void setQToken(String qToken) {
        this.qToken = qToken;
    }

    public void setQUrlPrefix(String qUrlPrefix) {
        this.qUrlPrefix = qUrlPrefix;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
