/*
 * Applies the general layout script by fixing the scale rate at 0.30, then scaling every view in
 * the supplied map.
 */
package com.seltedor.gear.fpv.vr.designerscripts;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;
import anywheresoftware.b4a.keywords.LayoutValues;

import java.util.Map;

public class LS_layout {

	public static void LS_general(BA ba, View vg, LayoutValues lv, Map parent, Map<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) throws Exception {

		// Set before scaleAll so that this rate is in effect when the views are scaled.
		LayoutBuilder.setScaleRate(0.30);
		LayoutBuilder.scaleAll(views);
	}

}
