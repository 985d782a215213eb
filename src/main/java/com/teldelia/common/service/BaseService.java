/*
 * Base for started services: onBind returns null, so clients get no binder unless a subclass
 * overrides it.
 */
package com.teldelia.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class BaseService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
