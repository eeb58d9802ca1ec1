/*
 * Picks a NotchProvider for the running device from ROM checks and hands out one shared instance
 * per provider class. getNotch tries the RomUtils checks in a fixed order (Huawei, Meizu, Oppo,
 * Vivo, Xiaomi), and the first match wins; otherwise it falls back to DefaultNotch. Each getter
 * looks up the static instances map by the provider's class name and creates and stores the
 * provider on first use. Every later call therefore returns the same object, along with any
 * NotchInfo it has cached. getAndroidPNotch is public and is not reached from getNotch, so callers
 * choose it directly.
 */
package app.notch;

import app.device.info.RomUtils;
import app.notch.impl.AndroidPNotch;
import app.notch.impl.DefaultNotch;
import app.notch.impl.FringeNotch;
import app.notch.impl.HuaweiNotch;
import app.notch.impl.MiuiNotch;
import app.notch.impl.OppoNotch;
import app.notch.impl.VivoNotch;

import java.util.HashMap;
import java.util.Map;

public class NotchFactory {

    /**
     * Maps a provider class name to its single instance. Entries are added once and never removed,
     * so providers live as long as this class.
     */
    private static Map instances = new HashMap<>();

    /**
     * Keys are fully qualified class names, so each provider type gets its own slot in instances.
     */
    private static final String huaweiKey = HuaweiNotch.class.getName();
    private static final String fringeKey = FringeNotch.class.getName();
    private static final String oppoKey = OppoNotch.class.getName();
    private static final String vivoKey = VivoNotch.class.getName();
    private static final String miuiKey = MiuiNotch.class.getName();
    private static final String defaultKey = DefaultNotch.class.getName();
    private static final String androidPKey = AndroidPNotch.class.getName();

    /**
     * Meizu devices get FringeNotch. Because the checks run in order, a device that passed several
     * checks would get the earliest provider.
     */
    public static NotchProvider getNotch() {
        if (RomUtils.isHuawei()) {
            return getHuaweiNotch();
        } else if (RomUtils.isMeizu()) {
            return getFringeNotch();
        } else if (RomUtils.isOppo()) {
            return getOppoNotch();
        } else if (RomUtils.isVivo()) {
            return getVivoNotch();
        } else if (RomUtils.isXiaomi()) {
            return getMiuiNotch();
        } else {

            // Same lookup-or-create pattern as the private getters, written inline for
            // DefaultNotch.
            if (instances.containsKey(defaultKey)) {
                return (NotchProvider) instances.get(defaultKey);
            }

            NotchProvider notchProvider = new DefaultNotch();
            instances.put(defaultKey, notchProvider);
            return notchProvider;
        }
    }

    private static NotchProvider getMiuiNotch() {

        if (instances.containsKey(miuiKey)) {
            return (NotchProvider) instances.get(miuiKey);
        }

        NotchProvider notchProvider = new MiuiNotch();
        instances.put(miuiKey, notchProvider);
        return notchProvider;
    }

    private static NotchProvider getVivoNotch() {
        if (instances.containsKey(vivoKey)) {
            return (NotchProvider) instances.get(vivoKey);
        }

        NotchProvider notchProvider = new VivoNotch();
        instances.put(vivoKey, notchProvider);
        return notchProvider;
    }

    private static NotchProvider getOppoNotch() {

        if (instances.containsKey(oppoKey)) {
            return (NotchProvider) instances.get(oppoKey);
        }

        NotchProvider notchProvider = new OppoNotch();
        instances.put(oppoKey, notchProvider);
        return notchProvider;
    }

    private static NotchProvider getFringeNotch() {
        if (instances.containsKey(fringeKey)) {
            return (NotchProvider) instances.get(fringeKey);
        }

        NotchProvider notchProvider = new FringeNotch();
        instances.put(fringeKey, notchProvider);
        return notchProvider;
    }

    private static NotchProvider getHuaweiNotch() {
        if (instances.containsKey(huaweiKey)) {
            return (NotchProvider) instances.get(huaweiKey);
        }

        NotchProvider notchProvider = new HuaweiNotch();
        instances.put(huaweiKey, notchProvider);
        return notchProvider;
    }

    public static NotchProvider getAndroidPNotch() {

        if (instances.containsKey(androidPKey)) {
            return (NotchProvider) instances.get(androidPKey);
        }

        NotchProvider notchProvider = new AndroidPNotch();
        instances.put(androidPKey, notchProvider);
        return notchProvider;
    }
}
