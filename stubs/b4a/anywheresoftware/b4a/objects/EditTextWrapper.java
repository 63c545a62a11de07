// Stands in for the B4A runtime: a text field.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.EditText;

/**
 * No TextChanged or EnterPressed event is raised here, unlike B4A's EditText.
 */
public class EditTextWrapper extends TextViewWrapper<EditText> {
	protected EditText create(Context context) {
		return new EditText(context);
	}

	public void setHint(String hint) {
		getObject().setHint(hint);
	}

	public void setHintColor(int color) {
		getObject().setHintTextColor(color);
	}

	public void setSingleLine(boolean singleLine) {
		getObject().setSingleLine(singleLine);
	}
}
