package com.tencent.ysdk.shell.framework.apk;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the comment of the APK's zip end-of-central-directory record (the channel id).
 */
public class ApkCommentReader {
    // end of central directory: signature, then the comment length at offset 20
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;

    /**
     * Returns "" when the archive has no comment; throws IOException when the file cannot be read
     * or holds no end record.
     */
    public static String readComment(String apkPath) throws IOException {
        RandomAccessFile file = new RandomAccessFile(apkPath, "r");
        try {
            long length = file.length();
            // the comment is at most 65535 bytes long, so the end record lies within this range
            long start = Math.max(0, length - EOCD_SIZE - 0xFFFF);
            for (long pos = length - EOCD_SIZE; pos >= start; pos--) {
                file.seek(pos);
                if (Integer.reverseBytes(file.readInt()) != EOCD_SIGNATURE) {
                    continue;
                }
                file.seek(pos + 20);
                int commentLength = Short.reverseBytes(file.readShort()) & 0xFFFF;
                if (pos + EOCD_SIZE + commentLength != length) {
                    continue;
                }
                byte[] comment = new byte[commentLength];
                file.readFully(comment);
                return new String(comment, "UTF-8").trim();
            }
            throw new IOException("no zip end record in " + apkPath);
        } finally {
            file.close();
        }
    }
}
