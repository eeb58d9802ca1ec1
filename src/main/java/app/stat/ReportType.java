package app.stat;

/**
 * Kind of user action sent as "event_type".
 */
public enum ReportType {
    Default("default"),
    Click("click"),
    Show("show"),
    Media("media");

    private final String value;

    ReportType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
