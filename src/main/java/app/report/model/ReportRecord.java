/*
 * Copies a Bundle's entries into a plain string map, so a report can be held in a list and
 * Java-serialized.
 */
package app.report.model;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class ReportRecord implements Serializable {

	public final HashMap values = new HashMap();

	public ReportRecord(Bundle extras) {
		// A null bundle gives an empty record.
		if (extras != null) {
			Iterator ir = extras.keySet().iterator();
			while (ir.hasNext()) {
				String key = (String) ir.next();
				String value = extras.getString(key);
				values.put(key, value);
			}
		}
	}

}
