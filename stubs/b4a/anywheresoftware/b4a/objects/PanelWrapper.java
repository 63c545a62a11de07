// Stands in for the B4A runtime: a panel holding views and raising touch.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class PanelWrapper extends ViewWrapper<BALayout> {
	protected BALayout create(Context context) {
		return new BALayout(context);
	}

	/**
	 * B4A panels also raise Click and LongClick, but this stub wires only Touch.
	 */
	@Override
	protected void innerInitialize(final BA ba, final String event) {
		if (ba.subExists(event + "_touch"))
			getObject().setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent e) {
					ba.raiseEvent(v, event + "_touch", e.getAction(), e.getX(), e.getY());
					return true;
				}
			});
	}

	public void AddView(View view, int left, int top, int width, int height) {
		getObject().addView(view, new BALayout.LayoutParams(left, top, width, height));
	}
}
