package app.stat;

/**
 * Kind of page sent as "page_type".
 */
public enum PageType {
    FloatWindow("float_window"),
    PopWindow("pop_window");

    private final String value;

    PageType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
