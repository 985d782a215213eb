/*
 * Read-only reply of the version check: all four fields get their values from deserialization, and
 * the class offers getters only, with no setters.
 */
package com.teldelia.app.model.response;

/**
 * Latest app version from system/check: version code (patch), name, release notes and download
 * URL.
 */
public class UpdateResponse extends HttpResponse {

    private static final long serialVersionUID = 1L;

    private int patch;
    private String name;
    private String details;
    private String url;

    public int getPatch() {
        return patch;
    }

    public String getName() {
        return name;
    }

    public String getDetails() {
        return details;
    }

    public String getUrl() {
        return url;
    }
}
