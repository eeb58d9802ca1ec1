package app.icon;

public class IconHelper {
	public static void setConfig(String key, boolean val) {
		IconController icon = IconManager.getInstance().getIcon();
		if (icon != null) {
			icon.setConfig(key, val);
		}
	}
}
