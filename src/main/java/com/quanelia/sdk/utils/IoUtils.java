package com.quanelia.sdk.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class IoUtils {

    private IoUtils() {
    }

    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads the stream to its end and closes it, so its connection can be released.
     */
    public static void readAndCloseStream(InputStream is) {
        if (is == null) {
            return;
        }
        byte[] buf = new byte[1024];
        try {
            while (is.read(buf) != -1) {
            }
        } catch (IOException ignored) {
        } finally {
            closeSilently(is);
        }
    }
}
