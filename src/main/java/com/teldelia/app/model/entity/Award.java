/*
 * Serializable entity that carries a single int coin amount.
 */
package com.teldelia.app.model.entity;

public class Award implements IEntity {

    private static final long serialVersionUID = 1L;

    public int coin;

}
