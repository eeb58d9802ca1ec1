package app.icon;

public class IconHelper {
	public static void setConfig(String key, boolean val) {
		IconManager.getInstance().icon.setConfig(key, val);
	}
}
