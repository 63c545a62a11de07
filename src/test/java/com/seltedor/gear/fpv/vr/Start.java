package com.seltedor.gear.fpv.vr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app under Robolectric and prints what its first screen shows: mvn test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		main activity = App.start().get();
		System.out.println("---- screen ----\n" + App.texts(activity.layout) + "----------------");
	}
}
