// Stands in for the B4A runtime: reads a JSON object into a Map (org.json does the parsing).
package anywheresoftware.b4a.objects.collections;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class JSONParser {
	private String text;

	public void Initialize(String text) {
		this.text = text;
	}

	public Map NextObject() throws JSONException {
		JSONObject json = new JSONObject(text);
		Map m = new Map();
		m.Initialize();
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			m.Put(key, json.isNull(key) ? null : json.get(key));
		}
		return m;
	}
}
