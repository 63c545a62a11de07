// Stands in for the B4A runtime: check boxes.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public abstract class CompoundButtonWrapper<T extends CompoundButton> extends TextViewWrapper<T> {
	public boolean getChecked() {
		return getObject().isChecked();
	}

	public void setChecked(boolean checked) {
		getObject().setChecked(checked);
	}

	/**
	 * No CheckedChange event is raised here, unlike B4A's CheckBox.
	 */
	public static class CheckBoxWrapper extends CompoundButtonWrapper<CheckBox> {
		protected CheckBox create(Context context) {
			return new CheckBox(context);
		}
	}
}
