// Stands in for the B4A runtime: the designer's automatic scaling of a layout's views.
package anywheresoftware.b4a.keywords;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.util.Map;

public class LayoutBuilder {
	private static double scaleRate;

	/**
	 * B4A's ViewWrapperAndAnchor also holds the view's horizontal and vertical anchors, but this
	 * stub keeps only the view.
	 */
	public static class ViewWrapperAndAnchor {
		public final ViewWrapper<?> vw;

		public ViewWrapperAndAnchor(ViewWrapper<?> vw) {
			this.vw = vw;
		}
	}

	public static void setScaleRate(double rate) {
		scaleRate = rate;
	}

	public static void scaleAll(Map<String, ViewWrapperAndAnchor> views) {
		DisplayMetrics dm = BA.applicationContext.getResources().getDisplayMetrics();
		double delta = (dm.widthPixels + dm.heightPixels) / ((320 + 430) * (double) dm.density) - 1;
		double scale = 1 + scaleRate * delta;
		for (ViewWrapperAndAnchor v : views.values()) {
			View view = v.vw.getObject();
			BALayout.LayoutParams lp = (BALayout.LayoutParams) view.getLayoutParams();
			lp.left = (int) (lp.left * scale);
			lp.top = (int) (lp.top * scale);
			lp.width = (int) (lp.width * scale);
			lp.height = (int) (lp.height * scale);
			view.setLayoutParams(lp);
			if (view instanceof TextView)
				((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (((TextView) view).getTextSize() * scale));
		}
	}
}
