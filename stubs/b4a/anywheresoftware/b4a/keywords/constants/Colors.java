// Stands in for the B4A runtime: colour constants and builders.
package anywheresoftware.b4a.keywords.constants;

import android.graphics.Color;

/**
 * B4A's Colors also has Red, Transparent and more.
 */
public class Colors {
	public static final int White = Color.WHITE;
	public static final int Gray = Color.GRAY;
	public static final int LightGray = Color.LTGRAY;
	public static final int Black = Color.BLACK;
	public static final int Yellow = Color.YELLOW;

	public static int RGB(int r, int g, int b) {
		return Color.rgb(r, g, b);
	}

	public static int ARGB(int a, int r, int g, int b) {
		return Color.argb(a, r, g, b);
	}
}
