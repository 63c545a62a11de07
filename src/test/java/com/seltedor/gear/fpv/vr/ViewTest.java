/*
 * Robolectric tests of the stereo view. START VIEW parses the address, saves it, hides setup,
 * holds a wake lock and connects. Frames in the MJPEG stream are found across received chunks and
 * shown in both eyes, sized to their aspect ratio. Refused, lost or silent streams are tried
 * again, and the quit label, BACK and a pause each close the view. message reads the left-eye
 * message only while it is visible; shownWidth reads the width of the bitmap an image view shows,
 * 0 if it has none.
 */
package com.seltedor.gear.fpv.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import anywheresoftware.b4a.BALayout;

import camera.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViewTest {
	static String message(main m) {
		return m._leftmessage.getObject().getVisibility() == View.VISIBLE ? m._leftmessage.getText() : "";
	}

	static int shownWidth(ImageView image) {
		BitmapDrawable d = (BitmapDrawable) image.getDrawable();
		return d == null ? 0 : d.getBitmap().getWidth();
	}

	@Test
	public void startViewShowsTheCameraStreamInBothEyes() throws Exception {
		int port = App.freePort();
		// The test camera runs on a free port and is stopped in finally, so a failed assert cannot
		// leave it running.
		Camera camera = Camera.start(port, 60);
		try {
			main m = SetupScreenTest.startWithSettingsFile();
			App.startView(m, "http://127.0.0.1:" + port + "/stream");
			assertEquals("127.0.0.1", main._host);
			assertEquals(port, main._port);
			assertEquals("/stream", main._path);
			assertEquals("http://127.0.0.1:" + port + "/stream", SetupScreenTest.saved().Get("adresse"));
			assertEquals(View.GONE, m._setuppanel.getObject().getVisibility());
			assertEquals(View.VISIBLE, m._viewpanel.getObject().getVisibility());
			assertEquals(View.VISIBLE, m._righteyepanel.getObject().getVisibility());
			assertEquals(View.VISIBLE, m._osdtopleft.getObject().getVisibility());
			assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
			assertEquals(5894, m.layout.getSystemUiVisibility());
			// Until the first frame arrives, the left eye shows the host and port it is connecting
			// to.
			assertEquals("CONNECTING TO 127.0.0.1:" + port + "...", message(m));
			App.until(() -> main._framecount > 0);
			assertEquals(320, shownWidth(m._leftimage.getObject()));
			assertEquals(320, shownWidth(m._rightimage.getObject()));
			assertEquals("", message(m));
		} finally {
			camera.stop();
		}
	}

	@Test
	public void startViewReadsTheAddressAndTheBoxes() throws Exception {
		main m = SetupScreenTest.startWithSettingsFile();
		// A missing host, or a port that is not a number, is refused before the view starts.
		App.startView(m, "http://");
		assertEquals("Address not recognised (http://host:port/path).", m._infolabel.getText());
		App.startView(m, "http://127.0.0.1:port/stream");
		assertEquals("Address not recognised (http://host:port/path).", m._infolabel.getText());
		assertFalse(main._running);
		m._stereocheck.setChecked(false);
		m._osdcheck.setChecked(false);
		// With no port given the address uses 80; an unchecked stereo box hides the right eye, and
		// an unchecked OSD box hides the OSD labels.
		App.startView(m, "http://127.0.0.1/stream");
		assertEquals(80, main._port);
		assertTrue(main._running);
		assertEquals(View.GONE, m._righteyepanel.getObject().getVisibility());
		assertEquals(View.GONE, m._osdtopleft.getObject().getVisibility());
	}

	@Test
	public void framesAreFoundAcrossChunksAndANewShapeReplacesTheImages() throws Exception {
		main m = SetupScreenTest.startWithSettingsFile();
		App.startView(m, "http://127.0.0.1:" + App.freePort() + "/stream");
		byte[] frame = App.jpeg(640, 360);
		// The frame is fed as its first byte, then everything but its last byte, then the last
		// byte, so the JPEG start and end markers each arrive split; no frame counts until the
		// last byte.
		int split = frame.length - 1;
		main._astream_newdata(Arrays.copyOfRange(frame, 0, 1));
		main._astream_newdata(Arrays.copyOfRange(frame, 1, split));
		assertEquals(0, main._framecount);
		main._astream_newdata(Arrays.copyOfRange(frame, split, frame.length));
		assertEquals(1, main._framecount);
		assertEquals(640, shownWidth(m._leftimage.getObject()));
		// 640×360 gives an aspect ratio of 16/9, and the image view's height follows its width by
		// that ratio.
		assertEquals(16 / 9.0, main._aspectratio, 0.01);
		BALayout.LayoutParams lp = (BALayout.LayoutParams) m._leftimage.getObject().getLayoutParams();
		assertEquals(lp.width / (16 / 9.0), lp.height, 1);
	}

	@Test
	public void refusedOrLostStreamsAreTriedAgain() throws Exception {
		int port = App.freePort();
		main m = SetupScreenTest.startWithSettingsFile();
		App.startView(m, "http://127.0.0.1:" + port + "/stream");
		// With nothing listening, the connect fails and is retried; once the camera starts frames
		// arrive, and stopping it brings the lost-stream message before the next retry.
		App.until(() -> message(m).equals("CANNOT CONNECT TO 127.0.0.1:" + port + " - RETRYING..."));
		Camera camera = Camera.start(port, 60);
		App.until(() -> main._framecount > 0);
		camera.stop();
		App.until(() -> message(m).equals("STREAM LOST - RETRYING..."));
		camera = Camera.start(port, 60);
		try {
			// Reset the count so that the wait below needs a frame from the new connection.
			main._framecount = 0;
			App.until(() -> main._framecount > 0);
			assertEquals("", message(m));
		} finally {
			camera.stop();
		}
	}

	@Test
	public void aStreamWithoutFramesFor4SecondsReconnects() throws Exception {
		try (ServerSocket silent = new ServerSocket(App.freePort())) {
			// accept waits at most 5 s, so the test cannot hang when no connection comes.
			silent.setSoTimeout(5000);
			main m = SetupScreenTest.startWithSettingsFile();
			App.startView(m, "http://127.0.0.1:" + silent.getLocalPort() + "/stream");
			Socket first = silent.accept();
			App.until(() -> message(m).equals("WAITING FOR IMAGES..."));
			// The view requests the address's path with an HTTP GET.
			assertTrue(new String(first.getInputStream().readNBytes(16)).startsWith("GET /stream HTTP"));
			main._astream_newdata(App.jpeg(32, 24));
			long shown = main._lastframetime;
			// After 4 s without a frame, the view drops the connection and clears _lastframetime,
			// and the server then sees a second connection.
			App.until(() -> main._lastframetime == 0);
			assertTrue(System.currentTimeMillis() - shown >= 4000);
			silent.accept().close();
			first.close();
		}
	}

	@Test
	public void quitBackAndPauseCloseTheView() throws Exception {
		ActivityController<main> c = App.start();
		main m = c.get();
		main._fichier_reglages = "reglages.txt";
		String address = "http://127.0.0.1:" + App.freePort() + "/stream";
		// Each pass starts the view and closes it a different way (quit label, BACK key, activity
		// pause); each way must stop the stream, show setup again and release the wake lock.
		for (int way = 0; way < 3; way++) {
			App.startView(m, address);
			if (way == 0)
				m._quitlabel.getObject().performClick();
			else if (way == 1)
				GestureTest.key(m, KeyEvent.KEYCODE_BACK);
			else
				c.pause();
			assertFalse(main._running);
			assertFalse(main._astream.IsInitialized());
			assertEquals(View.VISIBLE, m._setuppanel.getObject().getVisibility());
			assertEquals(View.GONE, m._viewpanel.getObject().getVisibility());
			assertEquals("View closed. Ready to restart.", m._infolabel.getText());
			assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		}
		// None of the three ways finishes the activity.
		assertFalse(m.isFinishing());
	}
}
