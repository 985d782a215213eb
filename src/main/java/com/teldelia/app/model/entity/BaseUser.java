/*
 * Base entity for users whose identity rests on uid alone, so user objects taken from different
 * replies match each other.
 */
package com.teldelia.app.model.entity;

import android.text.TextUtils;

/**
 * Fields every user type shares. Two users are the same user when their uids match, whatever
 * their subclass.
 */
public class BaseUser implements IEntity {

    private static final long serialVersionUID = 1L;

    public String uid;
    public String nickname;
    public String picture;
    public long coin;
    public boolean is_bind_phone;

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof BaseUser && TextUtils.equals(uid, ((BaseUser) o).uid));
    }

    @Override
    public int hashCode() {
        // Agrees with equals: users whose uids are both null are equal, and they all hash to 0.
        return uid == null ? 0 : uid.hashCode();
    }
}
