// Stands in for the B4A runtime: phone broadcasts (here the battery's) raised as events.
package anywheresoftware.b4a.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.IntentWrapper;

public class PhoneEvents {
	private BroadcastReceiver receiver;

	/**
	 * Only the battery broadcast is received here; B4A's PhoneEvents also raises other events such
	 * as ScreenOff.
	 */
	public void Initialize(final BA ba, String eventName) {
		final String event = eventName.toLowerCase(BA.cul) + "_batterychanged";
		if (receiver != null)
			BA.applicationContext.unregisterReceiver(receiver);
		receiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				ba.raiseEvent(this, event, intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0), intent.getIntExtra(BatteryManager.EXTRA_SCALE, 1),
						intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0, AbsObjectWrapper.ConvertToWrapper(new IntentWrapper(), intent));
			}
		};
		BA.applicationContext.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}
}
