/*
 * Android service that does no work: a start returns START_NOT_STICKY, so Android does not restart
 * it, binding returns null, and _process_globals returns an empty string.
 */
package com.seltedor.gear.fpv.vr;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class starter extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static String _process_globals() throws Exception {
		return "";
	}
}
