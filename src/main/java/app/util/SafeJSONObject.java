/*
 * Extends JSONObject so that typed getters return a default for an absent key instead of throwing:
 * false, -1, "", an empty array or an empty SafeJSONObject. A present key whose value has the
 * wrong type still throws JSONException from the parent.
 */
package app.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeJSONObject extends JSONObject {
    public SafeJSONObject(){}

    public SafeJSONObject(String string) throws JSONException
    {
        super(string);
    }

    public SafeJSONObject(JSONObject json) throws JSONException
    {
        // Copies by serialising and reparsing, so nested objects become plain JSONObject instances
        // whose getters still throw on missing keys.
        super(json.toString());
    }

    /**
     * @param name
     * @return boolean
     */
    @Override
    public boolean getBoolean(String name) throws JSONException {
        if (!has(name)) {
            return false;
        }
        return super.getBoolean(name);
    }

    /**
     * @param name
     * @return double
     */
    @Override
    public double getDouble(String name) throws JSONException {
        if (!has(name)) {
            return -1;
        }
        return super.getDouble(name);
    }

    /**
     * @param name
     * @return int
     */
    @Override
    public int getInt(String name) throws JSONException {
        if (!has(name)) {
            // A stored value can also be -1, so has must be checked when the two cases need to be
            // told apart.
            return -1;
        }
        return super.getInt(name);
    }

    /**
     * @param name
     * @return JSONArray
     */
    @Override
    public JSONArray getJSONArray(String name) throws JSONException {
        if (!has(name)) {
            return new JSONArray();
        }
        return super.getJSONArray(name);
    }

    /**
     * @param name
     * @return JSONObject
     */
    @Override
    public JSONObject getJSONObject(String name) throws JSONException {
        if (!has(name)) {
            // Only the missing-key case returns a SafeJSONObject; a present value comes back as
            // whatever the parser built.
            return new SafeJSONObject();
        }
        return super.getJSONObject(name);
    }

    /**
     * @param name
     * @return long
     */
    @Override
    public long getLong(String name) throws JSONException {

        if (!has(name)) {
            return -1;
        }
        return super.getLong(name);
    }

    /**
     * @param name
     * @return String
     */
    @Override
    public String getString(String name) throws JSONException {
        if (!has(name)) {
            return "";
        }
        return super.getString(name);
    }
}
