// Stands in for the B4A runtime: the language's keywords that this app calls.
package anywheresoftware.b4a.keywords;

import android.content.Intent;
import android.util.Log;

import anywheresoftware.b4a.BA;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class Common {
	public static float Density = 1;
	public static final Object Null = null;

	public static int DipToCurrent(int length) {
		return (int) (Density * length);
	}

	public static int PerXToCurrent(float percentage, BA ba) {
		return (int) (ba.vg.getWidth() * percentage / 100);
	}

	public static int PerYToCurrent(float percentage, BA ba) {
		return (int) (ba.vg.getHeight() * percentage / 100);
	}

	public static double Abs(double n) {
		return Math.abs(n);
	}

	public static double Max(double a, double b) {
		return Math.max(a, b);
	}

	public static double Min(double a, double b) {
		return Math.min(a, b);
	}

	public static double Floor(double n) {
		return Math.floor(n);
	}

	public static long Round(double n) {
		return Math.round(n);
	}

	public static boolean Not(boolean b) {
		return !b;
	}

	public static char Chr(int code) {
		return (char) code;
	}

	public static boolean IsNumber(String text) {
		try {
			Double.parseDouble(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static String NumberFormat(double number, int minimumIntegers, int maximumFractions) {
		return NumberFormat2(number, minimumIntegers, maximumFractions, 0, true);
	}

	public static String NumberFormat2(double number, int minimumIntegers, int maximumFractions, int minimumFractions, boolean groupingUsed) {
		java.text.NumberFormat nf = java.text.NumberFormat.getInstance(BA.cul);
		nf.setMinimumIntegerDigits(minimumIntegers);
		nf.setMaximumFractionDigits(maximumFractions);
		nf.setMinimumFractionDigits(minimumFractions);
		nf.setGroupingUsed(groupingUsed);
		return nf.format(number);
	}

	/**
	 * This stub ignores logId and color and logs only the message under the tag B4A, whereas B4A's
	 * LogColor output keeps its colour in the IDE logs.
	 */
	public static void LogImpl(String logId, String message, int color) {
		Log.i("B4A", message);
	}

	public static Exception LastException(BA ba) {
		return ba.sharedProcessBA.lastException;
	}

	public static void StartActivity(BA ba, Object intent) {
		WeakReference<BA> current = ba.sharedProcessBA.activityBA;
		BA activityBA = current == null ? null : current.get();
		// Only an Intent is accepted here, and anything else fails the cast, whereas B4A's
		// StartActivity also takes an activity module or its name.
		Intent i = (Intent) intent;
		if (activityBA == null)
			BA.applicationContext.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		else
			activityBA.context.startActivity(i);
	}

	public static void WaitFor(String event, BA ba, BA.ResumableSub rsub, Object sender) {
		ba.sharedProcessBA.waiting.put(Arrays.asList(event.toLowerCase(BA.cul), sender), rsub);
	}
}
