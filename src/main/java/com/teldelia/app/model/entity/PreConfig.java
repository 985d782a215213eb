/*
 * Serializable snapshot of four session strings: token, Q token, Q URL prefix and launch URL, each
 * with a getter and setter. setValues copies all four in from a SessionInfo, and getValues builds
 * a fresh SessionInfo from them, so a session can be stored in this object and later restored.
 */
package com.teldelia.app.model.entity;

import com.teldelia.app.session.SessionInfo;

public class PreConfig implements IEntity {
    private static final long serialVersionUID = -5550347992872368904L;
    private String mLaunchUrl;
    private String mQToken;
    private String mQUrlPrefix;
    private String mToken;

    public String getLaunchUrl() {
        return mLaunchUrl;
    }

    public void setLaunchUrl(String launchUrl) {
        mLaunchUrl = launchUrl;
    }

    public String getQToken() {
        return mQToken;
    }

    public void setQToken(String qToken) {
        mQToken = qToken;
    }

    public String getQUrlPrefix() {
        return mQUrlPrefix;
    }

    public void setQUrlPrefix(String qUrlPrefix) {
        mQUrlPrefix = qUrlPrefix;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    /**
     * Reads all four values from sessionInfo; a null argument throws NullPointerException on the
     * first read, before any field changes.
     */
    public void setValues(SessionInfo sessionInfo) {
        mToken = sessionInfo.getToken();
        mQToken = sessionInfo.getQToken();
        mQUrlPrefix = sessionInfo.getQUrlPrefix();
        mLaunchUrl = sessionInfo.getLaunchUrl();
    }

    /**
     * Builds a new SessionInfo on each call, so changes to the returned object do not touch this
     * object's fields.
     */
    public SessionInfo getValues() {
        SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.setToken(mToken);
        sessionInfo.setQToken(mQToken);
        sessionInfo.setQUrlPrefix(mQUrlPrefix);
        sessionInfo.setLaunchUrl(mLaunchUrl);
        return sessionInfo;
    }
}
