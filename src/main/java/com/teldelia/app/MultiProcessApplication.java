/*
 * Decides whether the code runs in the app's main process. It finds the current pid among the
 * running processes and compares that process's name with a fixed literal.
 */
package com.teldelia.app;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class MultiProcessApplication extends BaseApplication {

    public boolean isMainProcess() {
        return "com.teldelia.kline".equals(getCurrentProcessName());
    }

    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null && appProcesses.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        // A null or empty process list, or one without this pid, gives the empty name, so
        // isMainProcess returns false.
        return "";
    }
}
