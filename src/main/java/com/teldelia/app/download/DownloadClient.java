/*
 * Starts and binds DownloadService on behalf of callers. It keeps one ServiceConnection per
 * wrapped context in a static map and one shared static IDownloadService reference. Each open
 * should be paired with a close on the returned handle. The shared reference is cleared when the
 * last connection is closed or when the service disconnects.
 */
package com.teldelia.app.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.HashMap;

/**
 * 下载客户端，统一处理连接与断开服务
 */
public class DownloadClient {

    private static IDownloadService service;
    private static HashMap<Context, DownloadConnection> connections = new HashMap<Context, DownloadConnection>();

    /**
     * 打开连接
     * @param context 容器
     * @return 连接上下文
     */
    public static DownloadHandle open(Context context){
        DownloadHandle handle = null;
        // A fresh wrapper per call is the map key, so two opens on the same context get separate
        // connections and separate handles.
        ContextWrapper wrapper = new ContextWrapper(context);
        Intent intent = new Intent(wrapper, DownloadService.class);
        // bindService with flag 0 does not create the service, so binding depends on this
        // startService call having brought it up.
        wrapper.startService(intent);
        DownloadConnection conn = new DownloadConnection();
        if (wrapper.bindService(new Intent()
                .setClass(wrapper, DownloadService.class), conn, 0)) {
            connections.put(wrapper, conn);
            // When bindService fails, the method returns null and records nothing, and close
            // ignores a null handle.
            handle = new DownloadHandle(wrapper);
        }
        return handle;
    }

    /**
     * 关闭连接
     * @param handle 连接上下文
     */
    public static void close(DownloadHandle handle){
        if (handle != null) {
            ContextWrapper wrapper = handle.wrapper;
            DownloadConnection conn = connections.remove(wrapper);
            if (conn != null) {
                wrapper.unbindService(conn);
                // The shared service reference is dropped only once no other handle is still
                // bound.
                if (connections.isEmpty()) {
                    service = null;
                }
            }
        }
    }
    
    public static class DownloadHandle {
        ContextWrapper wrapper;
        DownloadHandle(ContextWrapper wrapper){
            this.wrapper = wrapper;
        }
    }
    
    public static boolean isConnected(){
        return service != null;
    }

    /**
     * Every connection writes the same static service field, so the last callback to run decides
     * what isConnected reports.
     */
    private static class DownloadConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
            service = (IDownloadService) ibinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentname) {
            service = null;
        }

    }
}
