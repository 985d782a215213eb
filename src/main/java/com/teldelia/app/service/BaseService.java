/*
 * Base for the app's services that are started rather than bound, since onBind always returns
 * null.
 */
package com.teldelia.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 抽象的Service基类
 */

public abstract class BaseService extends Service {


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
