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
	private IconController getIcon() {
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
		IconController i0n = getIcon();
		if (i0n != null) {
        	try {
        		i0n.load();
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}

	@Override
	public void hideIcon() {
		IconController i0n = getIcon();
		if (i0n != null) {
        	try {
        		i0n.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}

    public void showIconBubble(MsgItem msgBox) {
        IconController i0n = getIcon();
        if (i0n != null) {
            i0n.showIconBubble(msgBox);
        }
    }

	public void pause(final Activity activity) {
		IconController i0n = getIcon();
		if (i0n != null) {
        	i0n.pause();
		}
	}

	public void resume(final Activity activity) {
		IconController i0n = getIcon();
		if (i0n != null) {
        	i0n.resume();
		}
	}

	public void attach(final Activity activity) {
		IconController i0n = getIcon();
		if (i0n != null) {
        	i0n.attach();
		}
	}

    public String getVersion() {
        IconController i0n = getIcon();
        if (i0n != null) {
            return i0n.getIconVersion();
        } else {
            return "";
        }
    }
}
