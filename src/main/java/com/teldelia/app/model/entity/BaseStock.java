/*
 * Abstract serializable base for stock entities, holding identifying strings, two logo references
 * and an int region, next to three region code constants numbered 0 to 2.
 */
package com.teldelia.app.model.entity;

public abstract class BaseStock implements IEntity {

    private static final long serialVersionUID = -7038159768967988672L;

    public static final int REGION_CN = 0;
    public static final int REGION_HK = 1;
    public static final int REGION_US = 2;

    public String symbol;
    public String code;
    public String name;
    public String logo;

    public String logo_black_uri;
    public int region;

}
