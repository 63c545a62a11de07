// Stands in for the B4A runtime: what every view wrapper offers.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public abstract class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
	public static int lastId;

	protected abstract T create(Context context);

	/**
	 * Only the click event is hooked here; B4A's views also raise LongClick, which this stub never
	 * does.
	 */
	public void Initialize(final BA ba, String eventName) {
		setObject(create(ba.context));
		final String event = eventName.toLowerCase(BA.cul);
		innerInitialize(ba, event);
		if (ba.subExists(event + "_click"))
			getObject().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ba.raiseEvent(v, event + "_click");
				}
			});
	}

	protected void innerInitialize(BA ba, String event) {
	}

	public void SetLayout(int left, int top, int width, int height) {
		getObject().setLayoutParams(new BALayout.LayoutParams(left, top, width, height));
	}

	public void setVisible(boolean visible) {
		getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void BringToFront() {
		getObject().bringToFront();
	}

	public void setBackground(Drawable background) {
		getObject().setBackground(background);
	}

	public void setColor(int color) {
		getObject().setBackgroundColor(color);
	}
}
