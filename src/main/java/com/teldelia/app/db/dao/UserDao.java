/*
 * Stores and reads User rows through the content provider at UserUri.USER_URI. Writes go through
 * toContentValues and reads rebuild each User column by column in queryUsers, so the two must
 * agree on columns: vip_lvl is kept in ext1 and is_bind_phone in ext2. saveUser counts rows with
 * the same uid and then chooses between insert and update.
 */
package com.teldelia.app.db.dao;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.teldelia.app.KlineApplication;
import com.teldelia.app.db.CursorReader;
import com.teldelia.app.db.uri.UserUri;
import com.teldelia.app.model.entity.User;

import java.util.ArrayList;
import java.util.List;

public class UserDao extends CursorReader<User>{
    
    private static UserDao instance;
    
    private UserDao(Context context){
        super(context);
    }
    
    /**
     * Lazily creates the one instance on the application context. Throws IllegalArgumentException
     * while KlineApplication.getKlineApplication() returns null.
     */
    public static UserDao getInstance(){
        if (instance==null){
            KlineApplication context = KlineApplication.getKlineApplication();
            if (context == null){
                throw new IllegalArgumentException("context is null!");
            }
            instance = new UserDao(context);
        }
        return instance;
    }
    
    /**
     * Returns the new row id parsed from the URI the provider hands back, or -1 when insert
     * returns null.
     */
    public long insertUser(User user){
        ContentValues values = toContentValues(user);
        Uri uri = context.getContentResolver().insert(UserUri.USER_URI, values);
        long result = -1;
        if (uri != null){
            result = ContentUris.parseId(uri);
        }
        return result;
    }
    
    public long updateValues(ContentValues values, String selection, String[] selectionArgs){
        return context.getContentResolver().update(UserUri.USER_URI, values, selection, selectionArgs);
    }
    
    public List<User> queryUsers(String selection, String[] selectionArgs, final String sortOrder){
        return queryUsers(selection, selectionArgs, sortOrder, 0);
    }

    public List<User> queryUsers(String selection, String[] selectionArgs, final String sortOrder, int limit){
        Uri uri = UserUri.USER_URI;
        if (limit>0){
            uri = uri.buildUpon().appendQueryParameter("limit", ""+limit).build();
        }
        Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, sortOrder);
        List<User> list = new ArrayList<User>();
        if (cursor != null){
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body does
            // not run.
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                User entity = new User();
                entity.uid = getString(cursor, "uid");
                entity.nickname = getString(cursor, "nickname");
                entity.picture = getString(cursor, "picture");
                entity.coin = getLong(cursor, "coin");
                entity.lvl = getInt(cursor, "lvl");
                entity.lvl_name = getString(cursor, "lvl_name");
                entity.exp_current = getLong(cursor, "exp_current");
                entity.exp_up_need = getLong(cursor, "exp_up_need");
                entity.vip_lvl = getInt(cursor, "ext1");
                // ext2 holds the Boolean written by toContentValues; any stored value above 0
                // reads back as true.
                entity.is_bind_phone = getInt(cursor, "ext2") > 0;
                list.add(entity);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return list;
    }
    
    /**
     * The query has no sort order, so when several rows match, the provider decides which comes
     * first; returns null when none match.
     */
    public User queryFirstUser(String selection, String[] selectionArgs){
        List<User> list = queryUsers(selection, selectionArgs, null);
        if (list != null && list.size() > 0){
            return list.get(0);
        }
        return null;
    }

    /**
     * Counts by loading the matching rows rather than running a COUNT query; a null or empty
     * cursor gives 0.
     */
    public int countUsers(String selection, String[] selectionArgs){
        Uri uri = UserUri.USER_URI;
        Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, null);
        int count = 0;
        if (cursor != null){
            if (cursor.moveToFirst()){
                count = cursor.getCount();
            }
            cursor.close();
        }
        return count;
    }

    
    /**
     * The result is the new row id after an insert but the updated row count after an update, e.g.
     * an existing uid usually returns 1.
     */
    public long saveUser(User user){
        // uid is bound as an argument rather than formatted into the selection
        String selection = "uid=?";
        String[] selectionArgs = {String.valueOf(user.uid)};
        long key = 0;
        if (countUsers(selection, selectionArgs) == 0){
            key = insertUser(user);
        }else{
            ContentValues values = toContentValues(user);
            key = updateValues(values, selection, selectionArgs);
        }
        return key;
    }
    
    public ContentValues toContentValues(User entity){
        ContentValues values = new ContentValues();
        values.put("uid", entity.uid);
        values.put("nickname", entity.nickname);
        values.put("picture", entity.picture);
        values.put("coin", entity.coin);
        values.put("lvl", entity.lvl);
        values.put("lvl_name", entity.lvl_name);
        values.put("exp_up_need", entity.exp_up_need);
        values.put("exp_current", entity.exp_current);
        values.put("ext1", entity.vip_lvl);
        // Stored as a Boolean; queryUsers reads it back as an int and tests whether it is greater
        // than 0.
        values.put("ext2", entity.is_bind_phone);
        return values;
    }
}
