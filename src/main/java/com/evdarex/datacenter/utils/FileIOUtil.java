package com.evdarex.datacenter.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copies that FileIOUtils offers only for files.
 */
public final class FileIOUtil {
    private FileIOUtil() {
    }

    /**
     * Copies is into os and closes is, as FileIOUtils.writeFileFromIS does. The caller closes os.
     * Returns false when reading or writing fails.
     */
    public static boolean writeOSFromIS(OutputStream os, InputStream is) {
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
