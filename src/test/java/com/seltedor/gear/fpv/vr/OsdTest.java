package com.seltedor.gear.fpv.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;

import anywheresoftware.b4a.objects.collections.Map;

import camera.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OsdTest {
	@Test
	public void osdShowsTimeBatteryWifiFpsAndTheCameraTelemetry() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setRssi(-61);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		Camera camera = Camera.start(80, 60);
		try {
			main m = SetupScreenTest.startWithSettingsFile();
			// Level 37 on a scale of 50 shows as PHONE 74%.
			app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 50));
			// The address has no port, so it uses 80, where the test camera listens.
			App.startView(m, "http://127.0.0.1/stream");
			App.until(() -> m._osdbottomleft.getText().matches("CAM \\d+\\.\\d°C  DRONE \\d\\.\\d\\dV  RSSI -\\d+dBm  FPS [1-9]\\d*"));
			String top = m._osdtopleft.getText();
			assertTrue(top, top.matches("\\d\\d:\\d\\d  FLIGHT 00:0\\d  PHONE 74%  WIFI -61"));
			assertEquals(top, m._osdtopright.getText());
			assertEquals(m._osdbottomleft.getText(), m._osdbottomright.getText());
		} finally {
			camera.stop();
		}
	}

	@Test
	public void missingOrNonNumericTelemetryShowsDashes() throws Exception {
		main m = App.start().get();
		main._updateosd();
		// Before any telemetry arrives, each value shows as --.
		assertTrue(m._osdbottomleft.getText(), m._osdbottomleft.getText().startsWith("CAM --  DRONE --  RSSI --"));
		Map telemetry = new Map();
		telemetry.Initialize();
		telemetry.Put("temp", "hot");
		// A non-numeric temp and a null rssi both show as --, while vbat "3.456" is rounded to two
		// decimals, 3.46V.
		telemetry.Put("rssi", null);
		telemetry.Put("vbat", "3.456");
		m._telemetrymap = telemetry;
		main._updateosd();
		assertEquals("CAM --  DRONE 3.46V  RSSI --  FPS 0", m._osdbottomleft.getText());
	}

	@Test
	public void telemetryWaits900MsAndBacksOffAfterThreeFailures() throws Exception {
		// This socket is bound on port 80 but never accepts, so every telemetry request there gets
		// no answer and times out.
		ServerSocket silent = new ServerSocket();
		silent.setReuseAddress(true);
		silent.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80));
		main m = SetupScreenTest.startWithSettingsFile();
		App.startView(m, "http://127.0.0.1:" + App.freePort() + "/stream");
		long started = System.currentTimeMillis();
		App.until(() -> main._retrycount == 3);
		// Three failures of at least 900 ms each; after the third, the next try is put off by 30
		// s.
		assertTrue(System.currentTimeMillis() - started >= 3 * 900);
		long wait = main._telemetrydeadline - System.currentTimeMillis();
		assertTrue(wait > 29000 && wait <= 30000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertFalse(main._telemetryrunning);
		silent.close();
		Camera camera = Camera.start(80, 60);
		try {
			// Clearing the deadline lets polling run again at once, and one success resets the
			// retry count to 0.
			main._telemetrydeadline = 0;
			App.until(() -> m._telemetrymap.ContainsKey("vbat"));
			assertEquals(0, main._retrycount);
		} finally {
			camera.stop();
		}
	}
}
