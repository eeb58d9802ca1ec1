package app.icon;

import a.a.a.a.module.ModuleBase;
import a.a.a.a.module.ModuleManager;

import android.app.Activity;

import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.module.icon.IIconApi;
import com.tencent.ysdk.module.msgbox.MsgItem;

@YSDKSupportVersion("1.2.4")
public class IconManager implements IIconApi {
	private static volatile IconManager sInstance;

	private IconManager() {}

	public static IconManager getInstance() {
		if (sInstance == null) {
			synchronized (IconManager.class) {
				if (sInstance == null) {
					sInstance = new IconManager();
				}
			}
		}
		return sInstance;
	}
	
	protected IconController icon = null;
	IconController getIcon() {
		if (icon != null) {
			return icon;
		}
		ModuleManager mmg = ModuleManager.getInstance();
		if (mmg != null) {
			ModuleBase mb = mmg.getModule("icon");
			if (mb instanceof IconController) {
				icon = (IconController)mb;
			}
		}
		return icon;
	}
	
	@Override
	public void loadIcon() {
		IconController controller = getIcon();
		if (controller != null) {
        	try {
        		controller.load();
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}

	@Override
	public void hideIcon() {
		IconController controller = getIcon();
		if (controller != null) {
        	try {
        		controller.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}

    public void showIconBubble(MsgItem msgBox) {
        IconController controller = getIcon();
        if (controller != null) {
            controller.showIconBubble(msgBox);
        }
    }

	public void pause(final Activity activity) {
		IconController controller = getIcon();
		if (controller != null) {
        	controller.pause();
		}
	}

	public void resume(final Activity activity) {
		IconController controller = getIcon();
		if (controller != null) {
        	controller.resume();
		}
	}

	public void attach(final Activity activity) {
		IconController controller = getIcon();
		if (controller != null) {
        	controller.attach();
		}
	}

    public String getVersion() {
        IconController controller = getIcon();
        if (controller != null) {
            return controller.getIconVersion();
        } else {
            return "";
        }
    }
}
