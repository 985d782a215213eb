/*
 * Classifies the active connection as "unknown", "2G", "3G" or "wifi" using ConnectivityManager
 * and TelephonyManager. isNetworkConnected treats every result except "unknown" as connected.
 */
package com.teldelia.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil
{
    /**
     * @return 是否有可用网络
     */
    public static boolean isNetworkConnected(Context context)
    {
        // Checks whether the type is a suffix of "unknown". Of the four possible values, only
        // "unknown" itself matches.
        return !"unknown".endsWith(getNetworkType(context));
    }

    public static String getNetworkType(Context context)
    {
        String[] networkTypes = { "unknown", "2G", "3G", "wifi" };
        if (context == null)
            return networkTypes[0];
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return networkTypes[0];
        NetworkInfo networkInfo = null;
        try
        {
            networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo == null)
                return networkTypes[0];
        }
        catch (Exception e)
        {
            // If reading the active network throws, the result is "2G", which isNetworkConnected
            // counts as connected.
            return networkTypes[1];
        }

        // wifi网络
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            return networkTypes[3];

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null)
            return networkTypes[0];

        // Every non-wifi connection, ethernet included, is classified by the phone's radio type.
        // Types not in the 2G list, such as LTE or an unknown type, are reported as "3G".
        int networkType = telephonyManager.getNetworkType();

        switch (networkType)
        {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return networkTypes[1];
            default:
                return networkTypes[2];
        }
    }

}
