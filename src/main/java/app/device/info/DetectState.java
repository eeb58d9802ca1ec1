package app.device.info;

/**
 * Network type found by NetworkUtils; getLabel() is the text sent in reports.
 */
public enum DetectState {
    UN_DETECT("un_detect"),
    NO_NETWORK("no_network"),
    WIFI("wifi"),
    CMNET("cmnet"),
    CMWAP("cmwap"),
    UNINET("uninet"),
    UNIWAP("uniwap"),
    CTNET("ctnet"),
    CTWAP("ctwap"),
    NET3G("3gnet"),
    WAP3G("3gwap"),
    NET4G("4gnet"),
    WAP4G("4gwap"),
    UNKNOWN("unknown"),
    UNKNOW_WAP("unknown_wap");

    private final String label;

    DetectState(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
