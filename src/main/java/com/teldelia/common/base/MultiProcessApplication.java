/*
 * Tells whether code runs in the process named com.teldelia.kline by finding the current pid among
 * the running app processes.
 */
package com.teldelia.common.base;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class MultiProcessApplication extends BaseApplication {

	public boolean isMainProcess() {
		String processName = getCurrentProcessName();
		return "com.teldelia.kline".equals(processName);
	}

	private String getCurrentProcessName() {
		int pid = android.os.Process.myPid();
		// Stays empty when the list is null or empty or holds no matching pid, so isMainProcess
		// then returns false.
		String processName = "";
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processList = manager.getRunningAppProcesses();
		
		if(processList != null && processList.size() > 0) {
			for(ActivityManager.RunningAppProcessInfo process : processList) {
				if(process.pid == pid) {
					processName = process.processName;
					break;
				}
			}
		}
		return processName;
	}
}
