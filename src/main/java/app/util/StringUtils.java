package app.util;

import java.nio.charset.Charset;

public class StringUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * True for null and "".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * The UTF-8 bytes of the text.
     */
    public static byte[] toBytes(String text) {
        return text.getBytes(UTF_8);
    }

    /**
     * The parts joined with the separator between them, e.g. join("\n", {"a", "b"}) gives "a\nb".
     */
    public static String join(String separator, String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }
}
