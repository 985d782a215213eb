/*
 * Serializable shop product with a string id, title, two icon URLs, a price kept as a String and
 * an int type; the nested CoinType class holds three int constants numbered 0 to 2.
 */
package com.teldelia.app.model.entity;

public class ShoppingProduct implements IEntity {

    private static final long serialVersionUID = 7129930596767266304L;

    public static class CoinType {
        public static final int COIN_2000 = 0;
        public static final int COIN_7000 = 1;
        public static final int COIN_12000 = 2;
    }

    public String prod_id;
    public String title;
    public String icon_url;
    public String price;
    public String f_icon_url;

    public int type;

}
