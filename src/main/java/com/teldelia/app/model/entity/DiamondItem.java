/*
 * Serializable item with an int id, a name, a long value and a float price.
 */
package com.teldelia.app.model.entity;

public class DiamondItem implements IEntity {

	private static final long serialVersionUID = 1L;

	public int item_id;
	public String item_name;
	public long item_value;
	public float item_price;

}
