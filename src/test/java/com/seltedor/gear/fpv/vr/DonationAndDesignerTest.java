/*
 * Robolectric tests of two things: the ♥ label and the designer script LS_layout. The ♥ label
 * opens the donation URL in a browser, or says in the info label why it cannot. LS_layout scales a
 * view's place and size with the screen. scaled makes a label at (10,20) of size 100×90 with text
 * size 20, runs the script's general part on the activity layout, checks that the text size
 * follows the width, and returns the label's layout params for the two size tests.
 */
package com.seltedor.gear.fpv.vr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;
import anywheresoftware.b4a.objects.LabelWrapper;

import com.seltedor.gear.fpv.vr.designerscripts.LS_layout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DonationAndDesignerTest {
	@Test
	public void heartOpensTheDonationPageOrSaysWhyNot() throws Exception {
		main m = App.start().get();
		main._url_don = "https://example.org/don";
		assertEquals("♥", m._donationlabel.getText());
		m._donationlabel.getObject().performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://example.org/don", started.getDataString());
		// With checkActivities(true), Robolectric throws when no activity resolves the intent, so
		// the second click fails and must show the error text.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		m._donationlabel.getObject().performClick();
		assertEquals("Cannot open the browser.", m._infolabel.getText());
	}

	static BALayout.LayoutParams scaled(main m) throws Exception {
		LabelWrapper label = new LabelWrapper();
		label.Initialize(m.activityBA, "");
		label.SetLayout(10, 20, 100, 90);
		label.setTextSize(20);
		Map<String, LayoutBuilder.ViewWrapperAndAnchor> views = new HashMap<>();
		views.put("label", new LayoutBuilder.ViewWrapperAndAnchor(label));
		LS_layout.LS_general(m.activityBA, m.layout, new LayoutValues(), null, views, m.layout.getWidth(), m.layout.getHeight(), 1);
		// Text size should be 20 per 100 px of width: a label that stays 100 wide keeps size 20,
		// and one grown to 130 comes out near 26.
		assertEquals(20 * ((BALayout.LayoutParams) label.getObject().getLayoutParams()).width / 100f, label.getObject().getTextSize(), 0.5);
		return (BALayout.LayoutParams) label.getObject().getLayoutParams();
	}

	@Test
	@Config(qualifiers = "w320dp-h430dp")
	public void designerScriptKeepsViewsOnTheDesignSize() throws Exception {
		BALayout.LayoutParams lp = scaled(App.start().get());
		assertEquals(10, lp.left);
		assertEquals(100, lp.width);
	}

	@Test
	@Config(qualifiers = "w640dp-h860dp")
	public void designerScriptGrowsViewsOnALargerScreen() throws Exception {
		// At twice the design width and height, each bound grows by 1.3: left 10→13, top 20→26,
		// width 100→130, height 90→117.
		BALayout.LayoutParams lp = scaled(App.start().get());
		assertEquals(13, lp.left);
		assertEquals(26, lp.top);
		assertEquals(130, lp.width);
		assertEquals(117, lp.height);
	}
}
