/*
 * Public static wrappers, each of which forwards its arguments to one private native method and
 * returns that method's result unchanged. The native library has to be loaded before any wrapper
 * is called; otherwise the call throws UnsatisfiedLinkError.
 */
package com.teldelia.app.util;

import android.content.Context;

/**
 * JNI bridge; the native method names must match the symbols of the native library.
 */
public class ShNative {
    
    public static void initialize(Context context) {
        a(context);
    }

    private static native void a(Context context);

    public static void start(Context context) {
        b(context);
    }
    
    private static native void b(Context context);
    
    public static String encodeValue(String value){
    	
        return d(value);
    }
    
    private static native String d(String value);
    
    public static String decodeValue(String value){
    	
        return e(value);
    }
    
    private static native String e(String value);
    
    public static String getPrimaryKey() {
    	
        return f();
    }
    
    private static native String f();
    
    public static String getSecondaryKey() {
    	
        return g();
    }
    
    private static native String g();
    
}
