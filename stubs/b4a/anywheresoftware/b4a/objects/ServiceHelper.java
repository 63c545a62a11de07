// Stands in for the B4A runtime: starting the app's Starter service module.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.Intent;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
	public static class StarterHelper {
		public static boolean startFromActivity(Activity activity, BA processBA, Runnable onStart, boolean fromReceiver) {
			activity.startService(new Intent().setClassName(activity, BA.packageName + ".starter"));
			return true;
		}
	}
}
