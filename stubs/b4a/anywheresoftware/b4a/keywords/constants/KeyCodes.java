// Stands in for the B4A runtime: key code constants.
package anywheresoftware.b4a.keywords.constants;

import android.view.KeyEvent;

/**
 * B4A's KeyCodes holds many more codes than these.
 */
public class KeyCodes {
	public static final int KEYCODE_BACK = KeyEvent.KEYCODE_BACK;
	public static final int KEYCODE_DPAD_RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;
	public static final int KEYCODE_DPAD_LEFT = KeyEvent.KEYCODE_DPAD_LEFT;
	public static final int KEYCODE_DPAD_UP = KeyEvent.KEYCODE_DPAD_UP;
	public static final int KEYCODE_DPAD_DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
	public static final int KEYCODE_DPAD_CENTER = KeyEvent.KEYCODE_DPAD_CENTER;
	public static final int KEYCODE_ENTER = KeyEvent.KEYCODE_ENTER;
}
