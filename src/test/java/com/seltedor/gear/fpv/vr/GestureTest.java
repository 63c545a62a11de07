/*
 * Robolectric tests of the controls on the running view: one-finger swipes from touch events, keys
 * from onKeyDown, and touchpad scrolls and hover moves from generic mouse events, together with
 * the diagnostics labels that echo each input. startViewWithAFrame starts the view against a port
 * where nothing listens and feeds one JPEG straight to _astream_newdata, so a frame is on screen
 * without a camera. touch, pointer and key then drive the view panel or the activity, and the last
 * two idle the main looper so that posted work runs before the asserts.
 */
package com.seltedor.gear.fpv.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {
	static main startViewWithAFrame(boolean diagnostics) throws Exception {
		main m = SetupScreenTest.startWithSettingsFile();
		m._diagcheck.setChecked(diagnostics);
		// Nothing listens on this port, so no real stream competes with the frame fed by hand
		// below.
		App.startView(m, "http://127.0.0.1:" + App.freePort() + "/stream");
		main._astream_newdata(App.jpeg(32, 24));
		return m;
	}

	static void touch(main m, float x1, float y1, float x2, float y2) {
		View v = m._viewpanel.getObject();
		// The gesture is the move from the down point to the up point; both events carry time 0.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	static void pointer(main m, int action, float x, float y, float vscroll, float hscroll) {
		MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
		p.toolType = MotionEvent.TOOL_TYPE_MOUSE;
		MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
		c.x = x;
		c.y = y;
		c.setAxisValue(MotionEvent.AXIS_VSCROLL, vscroll);
		c.setAxisValue(MotionEvent.AXIS_HSCROLL, hscroll);
		// One mouse pointer with both scroll axes set, sent as a generic motion event; the action
		// chooses between scroll and hover handling.
		m._viewpanel.getObject().dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[] {p},
				new MotionEvent.PointerCoords[] {c}, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_MOUSE, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean key(main m, int code) {
		// Calls onKeyDown directly, so the return value tells whether the activity consumed the
		// key.
		boolean handled = m.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		shadowOf(Looper.getMainLooper()).idle();
		return handled;
	}

	@Test
	public void tapsAndSwipesOnTheView() throws Exception {
		main m = startViewWithAFrame(false);
		// A move of 10 px right and 10 px up is short enough to count as a tap: it turns the OSD
		// off, shows OSD HIDDEN and saves osd=false.
		touch(m, 100, 100, 110, 90);
		assertFalse(m._osdcheck.getChecked());
		assertEquals(View.GONE, m._osdtopleft.getObject().getVisibility());
		assertEquals("OSD HIDDEN", ViewTest.message(m));
		assertEquals("false", SetupScreenTest.saved().Get("osd"));
		// The message hides itself within 1.6 s of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals(View.GONE, m._leftmessage.getObject().getVisibility());
		// A 200 px swipe to the right adds 10 % of size (100→110), and the zoom slider then reads
		// 60, so slider value = size − 50.
		touch(m, 50, 100, 250, 120);
		assertEquals("SIZE 110 %", ViewTest.message(m));
		assertEquals(60, m._zoomslider.getObject().getProgress());
		assertEquals("110", SetupScreenTest.saved().Get("zoom"));
		touch(m, 250, 100, 50, 120);
		assertEquals(100, main._zoom);
		// An upward swipe of 200 px adds 5 to the eye spacing, and the gap slider reads 105, so
		// slider value = spacing + 100.
		touch(m, 100, 300, 110, 100);
		assertEquals("GAP 5", ViewTest.message(m));
		assertEquals(105, m._gapslider.getObject().getProgress());
		// Two downward swipes from gap 5 give 0, then −5.
		touch(m, 100, 100, 110, 300);
		touch(m, 100, 100, 110, 300);
		assertEquals(-5, main._eyespacing);
		// At size 150 and spacing −100, further swipes in these directions change nothing: these
		// are where the gestures stop.
		main._zoom = 150;
		main._eyespacing = -100;
		touch(m, 50, 100, 250, 120);
		touch(m, 100, 100, 110, 300);
		assertEquals(150, main._zoom);
		assertEquals(-100, main._eyespacing);
		View v = m._viewpanel.getObject();
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// A press held over 500 ms without moving does not act as a tap, so the OSD stays off.
		Thread.sleep(550);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
		assertFalse(m._osdcheck.getChecked());
	}

	@Test
	public void keysActAsGesturesOnlyWhileTheViewRuns() throws Exception {
		main m = SetupScreenTest.startWithSettingsFile();
		// Before START VIEW the arrow keys are not consumed and change nothing, while the four
		// assistant keys are swallowed even then.
		assertFalse(key(m, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(100, main._zoom);
		for (int swallowed : new int[] {KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_SEARCH, KeyEvent.KEYCODE_ASSIST, KeyEvent.KEYCODE_VOICE_ASSIST})
			assertTrue(key(m, swallowed));
		App.startView(m, "http://127.0.0.1:" + App.freePort() + "/stream");
		// While the view runs, left and right step the size by 10, up and down step the spacing by
		// 5, and CENTER or ENTER toggle the OSD like a tap.
		assertTrue(key(m, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(110, main._zoom);
		assertTrue(key(m, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals(100, main._zoom);
		assertTrue(key(m, KeyEvent.KEYCODE_DPAD_UP));
		assertEquals(5, main._eyespacing);
		assertTrue(key(m, KeyEvent.KEYCODE_DPAD_DOWN));
		assertEquals(0, main._eyespacing);
		assertTrue(key(m, KeyEvent.KEYCODE_DPAD_CENTER));
		assertFalse(m._osdcheck.getChecked());
		assertTrue(key(m, KeyEvent.KEYCODE_ENTER));
		assertTrue(m._osdcheck.getChecked());
		// The first BACK closes the view; the second, now on the setup screen, finishes the
		// activity.
		key(m, KeyEvent.KEYCODE_BACK);
		assertFalse(main._running);
		key(m, KeyEvent.KEYCODE_BACK);
		assertTrue(m.isFinishing());
	}

	@Test
	public void touchpadScrollAndHoverSwipes() throws Exception {
		main m = startViewWithAFrame(false);
		// One vertical scroll notch moves the spacing by 5 and one horizontal notch moves the size
		// by 10; with vertical 0.5 and horizontal 1, the size changes.
		pointer(m, MotionEvent.ACTION_SCROLL, 100, 100, 1, 0);
		assertEquals(5, main._eyespacing);
		pointer(m, MotionEvent.ACTION_SCROLL, 100, 100, -1, 0);
		assertEquals(0, main._eyespacing);
		pointer(m, MotionEvent.ACTION_SCROLL, 100, 100, 0.5f, 1);
		assertEquals(110, main._zoom);
		pointer(m, MotionEvent.ACTION_SCROLL, 100, 100, 0, -1);
		assertEquals(100, main._zoom);
		float w = m.layout.getWidth(), h = m.layout.getHeight();
		// Hover moves act as swipes measured from where the last gesture fired. 10 % of the width
		// is not enough, 20 % changes the size, then 20 % of the height downward lowers the
		// spacing and moving back up restores it.
		pointer(m, MotionEvent.ACTION_HOVER_ENTER, 10, 10, 0, 0);
		pointer(m, MotionEvent.ACTION_HOVER_MOVE, 10 + w * 0.1f, 10, 0, 0);
		assertEquals(100, main._zoom);
		pointer(m, MotionEvent.ACTION_HOVER_MOVE, 10 + w * 0.2f, 10, 0, 0);
		assertEquals(110, main._zoom);
		pointer(m, MotionEvent.ACTION_HOVER_MOVE, 10 + w * 0.2f, 10 + h * 0.2f, 0, 0);
		assertEquals(-5, main._eyespacing);
		pointer(m, MotionEvent.ACTION_HOVER_MOVE, 10 + w * 0.2f, 10, 0, 0);
		assertEquals(0, main._eyespacing);
		assertEquals("GAP 0", ViewTest.message(m));
	}

	@Test
	public void diagnosticsShowEachInput() throws Exception {
		main m = startViewWithAFrame(true);
		assertEquals(View.VISIBLE, m._debuglabelleft.getObject().getVisibility());
		m._viewpanel.getObject().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 120, 0));
		// Diagnostics texts are in French: the left label shows the down position, and the right
		// label shows the swipe direction once the finger lifts.
		assertEquals("TOUCHER bas x=100 y=120", m._debuglabelleft.getText());
		m._viewpanel.getObject().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 110, 0));
		assertEquals("GESTE DROITE", m._debuglabelright.getText());
		pointer(m, MotionEvent.ACTION_SCROLL, 100, 100, 0, 0);
		assertEquals("MOLETTE v=0 h=0", m._debuglabelleft.getText());
		pointer(m, MotionEvent.ACTION_HOVER_ENTER, 12, 34, 0, 0);
		// Hover input is not shown on a label; it is logged under tag B4A with the raw action,
		// here ACTION_HOVER_ENTER.
		assertTrue(ShadowLog.getLogsForTag("B4A").stream().anyMatch(l -> l.msg.equals("PAVE : SURVOL action=9 x=12 y=34")));
		key(m, KeyEvent.KEYCODE_HEADSETHOOK);
		// 79 is the key code of KEYCODE_HEADSETHOOK, which is reported as blocked.
		assertEquals("TOUCHE bloquée (assistant) code 79", m._debuglabelleft.getText());
	}
}
