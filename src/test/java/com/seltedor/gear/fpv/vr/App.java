package com.seltedor.gear.fpv.vr;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Test helper: starts main under Robolectric as Android does, each time in a fresh process. */
class App {
	static ActivityController<main> start() throws Exception {
		main.processBA = null;
		main.isFirst = true;
		main.previousOne = null;
		Field processGlobalsRun = main.class.getDeclaredField("processGlobalsRun");
		processGlobalsRun.setAccessible(true);
		processGlobalsRun.set(null, false);
		return open();
	}

	/** Creates the activity again in the same process, as after a rotation or a return to the app. */
	static ActivityController<main> open() {
		ActivityController<main> c = Robolectric.buildActivity(main.class).setup();
		until(() -> main.mostCurrent == c.get() && !main.processBA.sharedProcessBA.paused);
		return c;
	}

	/** Runs the main looper, a few milliseconds of its clock at a time, until the condition holds. */
	static void until(BooleanSupplier condition) {
		for (int i = 0; i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met");
	}

	/** Types the address and presses START VIEW. */
	static void startView(main m, String address) {
		m._addressfield.setText(address);
		m._startbutton.getObject().performClick();
	}

	/** A port on which nothing listens. */
	static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** A JPEG of the given size, as a camera sends it. */
	static byte[] jpeg(int width, int height) throws IOException {
		System.setProperty("java.awt.headless", "true");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	/** The texts that the screen shows, one line per visible text view. */
	static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText() + "\n";
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}
}
