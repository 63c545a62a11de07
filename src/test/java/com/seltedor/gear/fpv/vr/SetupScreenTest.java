/*
 * Robolectric tests of the setup screen: default and French texts, the size and spacing sliders,
 * address checks on save, settings written to a key-value file and read back on the next start,
 * the test button and the language switch. startWithSettingsFile sets the hidden strings that
 * saving needs: the settings file name and the drone and QIDI addresses. saved reads that file
 * from internal storage as a map.
 */
package com.seltedor.gear.fpv.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SetupScreenTest {
	static final String DRONE = "http://127.0.0.1:81/stream", QIDI = "http://127.0.0.1:8080/?action=stream";

	/** Starts the app, then sets the hidden strings that saving needs (README, "Hidden strings"). */
	static main startWithSettingsFile() throws Exception {
		main m = App.start().get();
		main._fichier_reglages = "reglages.txt";
		main._adresse_defaut = DRONE;
		main._adresse_qidi = QIDI;
		return m;
	}

	static String save(main m, String address) {
		m._addressfield.setText(address);
		m._savebutton.getObject().performClick();
		return m._infolabel.getText();
	}

	static Map saved() throws Exception {
		return File.ReadMap(File.getDirInternal(), main._fichier_reglages);
	}

	@Test
	public void startsInEnglishWithDefaults() throws Exception {
		main m = App.start().get();
		// texts collects only visible text views, so these strings are really on screen, not just
		// in the layout.
		String screen = App.texts(m.layout);
		assertTrue(screen, screen.contains("START VIEW\n") && screen.contains("CAMERA\n") && screen.contains("FR\n"));
		assertEquals("Image size: 100 %", m._sizelabel.getText());
		assertEquals("Eye spacing: 0", m._gaplabel.getText());
		assertTrue(m._stereocheck.getChecked() && m._osdcheck.getChecked());
		assertEquals("", m._addressfield.getText());
	}

	@Test
	@Config(qualifiers = "fr")
	public void startsInFrenchForAFrenchDevice() throws Exception {
		main m = App.start().get();
		String screen = App.texts(m.layout);
		assertTrue(screen, screen.contains("LANCER LA VUE\n") && screen.contains("CAMÉRA\n") && screen.contains("Infos de vol (OSD)\n"));
		assertEquals("EN", m._languagebutton.getText());
		assertEquals("Écart des yeux : 0", m._gaplabel.getText());
	}

	@Test
	public void slidersChangeSizeAndSpacing() throws Exception {
		main m = App.start().get();
		// Sliders map with fixed offsets: size = progress + 50 (70→120 %) and spacing = progress −
		// 100 (60→−40).
		m._zoomslider.getObject().setProgress(70);
		m._gapslider.getObject().setProgress(60);
		assertEquals(120, main._zoom);
		assertEquals(-40, main._eyespacing);
		assertEquals("Image size: 120 %", m._sizelabel.getText());
		assertEquals("Eye spacing: -40", m._gaplabel.getText());
	}

	@Test
	public void saveChecksTheAddress() throws Exception {
		main m = startWithSettingsFile();
		// Blank, rtsp, https and scheme-less addresses each get their own message, and none of
		// them creates the settings file.
		assertEquals("Address missing.", save(m, "  "));
		assertEquals("RTSP not supported: use an MJPEG http:// stream", save(m, "rtsp://127.0.0.1/live"));
		assertEquals("https not supported: use an http:// address", save(m, "https://127.0.0.1/stream"));
		assertEquals("Wrong address format (http://...).", save(m, "127.0.0.1/stream"));
		assertFalse(File.Exists(File.getDirInternal(), main._fichier_reglages));
		assertEquals("Settings saved.", save(m, DRONE));
		assertEquals(DRONE, saved().Get("adresse"));
		m._addressfield.setText(QIDI);
		// _settingsvalid also names a valid address: the QIDI and drone addresses get their own
		// text, and any other http address gets a generic one.
		assertTrue(main._settingsvalid());
		assertEquals("QIDI test webcam (home WiFi).", m._infolabel.getText());
		m._addressfield.setText(DRONE);
		assertTrue(main._settingsvalid());
		assertEquals("Drone camera (WiFi GEAR_FPV_CAM).", m._infolabel.getText());
		m._addressfield.setText("http://127.0.0.1:8081/stream");
		assertTrue(main._settingsvalid());
		assertEquals("Valid address.", m._infolabel.getText());
	}

	@Test
	public void savedSettingsComeBackAtTheNextStart() throws Exception {
		main m = startWithSettingsFile();
		m._zoomslider.getObject().setProgress(30);
		m._gapslider.getObject().setProgress(125);
		m._stereocheck.setChecked(false);
		m._osdcheck.setChecked(false);
		// Spaces around the address are trimmed before saving, as the address shown after the
		// restart proves.
		save(m, " http://127.0.0.1:8081/stream ");
		Map file = saved();
		assertEquals("en", file.Get("langue"));
		// The file stores the real size and spacing as text (30+50=80 and 125−100=25), not the
		// slider positions.
		assertEquals("80", file.Get("zoom"));
		assertEquals("25", file.Get("decalage"));
		assertEquals("false", file.Get("stereo"));
		assertEquals("false", file.Get("osd"));
		// Each save writes marqueur; the next test shows what a load does without it.
		assertTrue(file.ContainsKey("marqueur"));

		// open recreates the activity in the same process, as after a rotation, and the screen
		// must show what was saved.
		main again = App.open().get();
		assertEquals("http://127.0.0.1:8081/stream", again._addressfield.getText());
		assertEquals("Image size: 80 %", again._sizelabel.getText());
		assertEquals(25, again._gapslider.getObject().getProgress() - 100);
		assertFalse(again._stereocheck.getChecked());
		assertFalse(again._osdcheck.getChecked());
	}

	@Test
	public void anOldSavedQidiAddressGivesWayToTheDefault() throws Exception {
		main m = startWithSettingsFile();
		save(m, QIDI);
		// While marqueur is present, a saved QIDI address is kept; once marqueur is removed,
		// loading replaces it with DRONE.
		assertEquals(QIDI, App.open().get()._addressfield.getText());
		Map old = saved();
		old.getObject().remove("marqueur");
		File.WriteMap(File.getDirInternal(), main._fichier_reglages, old);
		assertEquals(DRONE, App.open().get()._addressfield.getText());
	}

	@Test
	public void testButtonPutsTheDefaultAddressAndSaves() throws Exception {
		main m = startWithSettingsFile();
		m._testbutton.getObject().performClick();
		assertEquals(DRONE, m._addressfield.getText());
		assertEquals("Settings saved.", m._infolabel.getText());
		assertEquals(DRONE, saved().Get("adresse"));
	}

	@Test
	public void languageButtonSwitchesFrenchAndEnglish() throws Exception {
		main m = startWithSettingsFile();
		m._addressfield.setText(DRONE);
		// Switching language saves it at once and redraws the texts in place, keeping the typed
		// address; the button then offers the other language.
		m._languagebutton.getObject().performClick();
		assertEquals("fr", saved().Get("langue"));
		assertTrue(App.texts(m.layout).contains("LANCER LA VUE\n"));
		assertEquals("Langue : français", m._infolabel.getText());
		assertEquals(DRONE, m._addressfield.getText());
		m._languagebutton.getObject().performClick();
		assertEquals("Language: English", m._infolabel.getText());
		assertEquals("FR", m._languagebutton.getText());
	}
}
