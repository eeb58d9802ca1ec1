/*
 * Makes the okhttp3 and okio classes available at runtime. If either one is missing from the app
 * class loader, it loads the matching dex file from the app cache directory and splices its dex
 * elements in front of the loader's existing ones using reflection. prepareOkhttpIfNeed is the
 * entry point and returns a numeric state code. checkOkhttp and isOkhttpReady only probe with
 * Class.forName. The public static flags are shared state that CGInitCommand reads when building
 * its reports.
 */
package ysdk.cg.login;

import android.content.Context;
import android.widget.Toast;

import com.tencent.ysdk.framework.dynamic.utils.Reflect;
import com.tencent.ysdk.shell.framework.YsdkFramework;

import app.log.Logger2;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * 按需从应用缓存目录动态加载 okhttp / okio 的 dex，并合并到当前 ClassLoader
 */
public class DynamicLoader {

    private static final String TAG = "YSDK_CG_LOGIN";

    /**
     * Refreshed by checkOkhttp and prepareOkhttpIfNeed. CGInitCommand.reportOkhttpLoadResult reads
     * them as cloudOkhttpExists and cloudOkioExists.
     */
    public static boolean okhttpExists = false;
    public static boolean okioExists = false;

    /**
     * CGInitCommand.reportCgInit reads these as its cloudOkhttpExists and cloudOkioExists values.
     */
    public static boolean okhttpReady = false;
    public static boolean okioReady = false;

    /**
     * Probes both libraries and overwrites the two Exists flags. classExists already swallows
     * lookup failures, so this catch only logs whatever else escapes.
     */
    public static void checkOkhttp(){
        try{
            okhttpExists = classExists("okhttp3.OkHttpClient");
            okioExists = classExists("okio.Okio");

            Logger2.debug(TAG, "checkOkhttp isOkhttpExists= " + okhttpExists
                    + " , isOkioExists= " + okioExists);
        }catch (Exception e){
            Logger2.warn(TAG, "checkOkhttp " + e.getMessage());
        }
    }

    /**
     * Re-probes on every call instead of trusting the cached flags. It returns true only when both
     * classes resolve.
     */
    public static boolean isOkhttpReady(){
        checkOkhttp();

        return okhttpExists && okioExists;
    }

    /**
     * 按需动态加载 okhttp 与 okio
     *
     * @return 加载状态
     */
    public static int prepareOkhttpIfNeed(){
        // Stays 0 after a completed load; only the catch block changes it.
        int ret = 0;
        try{

            okhttpExists = classExists("okhttp3.OkHttpClient");
            okioExists = classExists("okio.Okio");

            // Both libraries already resolve, so nothing is loaded and the code is 103115.
            if(okhttpExists && okioExists){
                Logger2.debug(TAG, "prepareOkhttpIfNeed isOkhttpExists true isOkIoExists true");
                return 103115;
            }

            Context context = YsdkFramework.getInstance().getContext();
            String packageName = context.getPackageName();
            final String cachePath = context.getCacheDir().getAbsolutePath();

            Logger2.debug(TAG, "prepareOkhttpIfNeed cachePath= " + cachePath);

            File okhttpDexFile = new File(cachePath, "okhttp-3.10.0.dex");
            File okioDexFile = new File(cachePath, "okio-1.14.0.dex");

            // Each missing library needs its dex file in the cache dir, e.g.
            // <cacheDir>/okhttp-3.10.0.dex. A library that already resolves does not need its
            // file.
            if(!okhttpExists && !okhttpDexFile.exists()){

                Logger2.debug(TAG, "okhttpDexFile not exists " + okhttpDexFile.toString());

                return 103116;
            }

            if(!okioExists && !okioDexFile.exists()){

                Logger2.debug(TAG, "okioDexFile not exists " + okioDexFile.toString());

                return 103117;
            }

            // Both files are checked before either is injected, so a missing okio file returns
            // 103117 and leaves the class loader unpatched.
            if(!okhttpExists){
                Logger2.debug(TAG, "fill okioDexFile");

                fillDexElements(okhttpDexFile);
            }

            if(!okioExists){
                Logger2.debug(TAG, "fill okioDexFile");

                fillDexElements(okioDexFile);
            }

            // Calling okhttp3.internal.Version.userAgent through reflection proves the injected
            // classes really resolve. A failure here goes to the catch and yields 103118.
            Reflect okUtil = Reflect.on("okhttp3.internal.Version");
            String okHttpVersion = (String) okUtil.call("userAgent").get();
            Logger2.debug(TAG, "okHttpVersion= " + okHttpVersion);

            Toast.makeText(
                    YsdkFramework.getInstance().getActivity(),
                    "finish load!okhttpVersion= " + okHttpVersion,
                    Toast.LENGTH_LONG
            ).show();


        }catch (Exception e){
            Toast.makeText(
                    YsdkFramework.getInstance().getActivity(),
                    "finish fail!" + e.getMessage(),
                    Toast.LENGTH_LONG
            ).show();
            Logger2.debug(TAG, "prepareOkhttpIfNeed exception= " + e.getMessage());

            // Any Exception, including reflection failures rethrown unwrapped by the helpers,
            // becomes 103118.
            ret = 103118;
        }

        return ret;
    }

    /**
     * Catches only Exception: ClassNotFoundException gives false, while linkage Errors propagate
     * to the caller.
     */
    private static boolean classExists(String clsName){
        try{
            Class.forName(clsName);

            return true;
        }catch (Exception e){
            return false;
        }
    }

    // 将 dex 的 dexElements 放到当前 ClassLoader 原有 dexElements 之前
    private static void fillDexElements(File dexPath){
        ClassLoader classloader = YsdkFramework.getInstance().getContext().getClassLoader();
        // This DexClassLoader exists only to make the platform parse the dex into elements. Its
        // parent is the app loader, and no optimized directory or native library path is given.
        ClassLoader dexLoader = new DexClassLoader(
                dexPath.getAbsolutePath(),
                null,
                null,
                classloader
        );

        Object newPathList = getPathList(dexLoader);
        Object thisClsLoaderPathList = getPathList(classloader);
        Object newElements = getDexElements(newPathList);
        Object oldElements = getDexElements(thisClsLoaderPathList);

        // Lookup walks the elements front to back, so a class present in both arrays resolves from
        // the injected dex.
        Object thisCombine = combineArrays(newElements, oldElements);
        Object thisPathList = getPathList(classloader);
        // Swapping the dexElements array inside the app loader's path list is what makes the new
        // classes visible. The field is not public, hence setAccessible.
        setField(thisPathList, thisPathList.getClass(), "dexElements", thisCombine);
    }

    /**
     * Any reflection failure is rethrown unwrapped through sneakyThrow, so checked exceptions
     * escape without being declared.
     */
    private static void setField(Object oldList, Class<?> clz, String name, Object value){
        try{
            Field f = clz.getDeclaredField(name);
            f.setAccessible(true);
            f.set(oldList, value);
        }catch (Throwable sneakyThrowable){
            throw sneakyThrow(sneakyThrowable);
        }
    }

    /**
     * pathList is declared on BaseDexClassLoader itself. getDeclaredField does not search
     * superclasses, so the lookup names that class instead of the loader's runtime subclass.
     */
    private static Object getPathList(Object baseDexClassLoader){
        try{
            return getField(
                    baseDexClassLoader,
                    Class.forName("dalvik.system.BaseDexClassLoader"),
                    "pathList"
            );
        }catch (Throwable sneakyThrowable){
            throw sneakyThrow(sneakyThrowable);
        }
    }

    private static Object getDexElements(Object pathList){
        // Unlike pathList, dexElements is looked up on the runtime class of the path list object.
        return getField(pathList, pathList.getClass(), "dexElements");
    }

    private static Object getField(Object obj, Class<?> clz, String name){
        try{
            Field f = clz.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(obj);
        }catch (Throwable sneakyThrowable){
            throw sneakyThrow(sneakyThrowable);
        }
    }

    /**
     * Example: one new element plus three old ones gives a four-slot array, with the new element
     * at index 0 and the old ones at 1 to 3.
     */
    private static Object combineArrays(Object firstArray, Object secondarray){
        int firstArrayLength = Array.getLength(firstArray);
        int allLength = firstArrayLength + Array.getLength(secondarray);
        // The array is created with the real component type because a plain Object[] could not be
        // stored into the typed dexElements field.
        Object result = Array.newInstance(firstArray.getClass().getComponentType(), allLength);
        for (int k = 0; k < allLength; k++){
            if (k < firstArrayLength){
                Array.set(result, k, Array.get(firstArray, k));
            }else{
                Array.set(result, k, Array.get(secondarray, k - firstArrayLength));
            }
        }
        return result;
    }

    // 不包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged.
        // The RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
