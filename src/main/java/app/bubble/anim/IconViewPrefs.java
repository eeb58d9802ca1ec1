/*
 * Stores the icon position per title and the close-tip counters per user id in ObjectStorage, each
 * key being a fixed prefix followed by the title or id.
 */
package app.bubble.anim;

import app.msgbox.ObjectStorage;

public class IconViewPrefs {


    /**
     * For example, title "main" gives the keys YSDK_ICON_VIEW_Xmain and YSDK_ICON_VIEW_Ymain, with
     * no separator.
     */
    public static void saveIconPosition(String title,int x,int y){
        writeInt(YSDK_ICON_VIEW_X + title,x) ;
        writeInt(YSDK_ICON_VIEW_Y + title,y) ;
    }

    public static int getIconX(String title){
        return readInt(YSDK_ICON_VIEW_X + title) ;

    }

    public static int getIconY(String title){
        return readInt(YSDK_ICON_VIEW_Y + title) ;
    }


    /**
     * Returns -1 when nothing is stored under the key or the stored object is not an Integer, so
     * callers can tell a saved coordinate from none.
     */
    private static int readInt(String key){
        Object nInt = ObjectStorage.loadObject(key);
        if (nInt instanceof Integer == false){
            return -1;
        }
        return (Integer)nInt;
    }


    private static void writeInt(String key,int v){
        ObjectStorage.saveObject(key,v);
    }

    private static final String YSDK_ICON_VIEW_X = "YSDK_ICON_VIEW_X";
    private static final String YSDK_ICON_VIEW_Y = "YSDK_ICON_VIEW_Y";

    /**
     * Defaults to 0 for a missing or non-Integer value, unlike the -1 returned by the position and
     * no-more-tips readers.
     */
    public static int getCloseCount(String userId){
        Object o = ObjectStorage.loadObject(YSDK_ICON_CLOSE_COUNT + userId);
        if (o instanceof Integer == false){
            return 0;
        }
        return (int)o;
    }


    public static void setCloseCount(String userId, int v){
        ObjectStorage.saveObject(YSDK_ICON_CLOSE_COUNT + userId,v);
    }


    public static int getNoMoreTips(String userId){
        Object o = ObjectStorage.loadObject(YSDK_ICON_CLOSE_NO_MORE_TIPS + userId);
        if (o instanceof Integer == false){
            return -1;
        }
        return (int)o;
    }


    public static void setNoMoreTips(String userId, int v){
        ObjectStorage.saveObject(YSDK_ICON_CLOSE_NO_MORE_TIPS + userId,v);
    }

    private static final String YSDK_ICON_CLOSE_COUNT = "YSDK_ICON_CLOSE_COUNT";
    private static final String YSDK_ICON_CLOSE_NO_MORE_TIPS = "YSDK_ICON_CLOSE_NO_MORE_TIPS";

}
