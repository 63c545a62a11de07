// Stands in for the B4A runtime: a timer raising tick on the main thread every interval while enabled.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class Timer {
	private BA ba;
	private String event;
	private long interval;
	private Runnable ticker;

	public void Initialize(BA ba, String eventName, long interval) {
		setEnabled(false);
		this.ba = ba;
		this.event = eventName.toLowerCase(BA.cul) + "_tick";
		this.interval = interval;
	}

	public void setEnabled(boolean enabled) {
		if (ticker != null)
			BA.handler.removeCallbacks(ticker);
		ticker = null;
		if (!enabled)
			return;
		ticker = new Runnable() {
			public void run() {
				if (ticker != this)
					return;
				BA.handler.postDelayed(this, interval);
				ba.raiseEvent(Timer.this, event);
			}
		};
		BA.handler.postDelayed(ticker, interval);
	}
}
