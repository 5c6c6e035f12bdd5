/*
 * Writes a text to a file as UTF-8 through one lazily created shared instance, and reports success
 * as a boolean instead of throwing.
 */
package com.cyvania.doulb.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 文件保存工具
 */
public class FileSaver {

    private static FileSaver instance;

    private FileSaver() {}

    public static synchronized FileSaver getInstance() {
        if (instance == null) {
            instance = new FileSaver();
        }
        return instance;
    }

    /**
     * Replaces the file's content with the text in UTF-8. Returns false when it cannot be written.
     */
    public boolean writeToFile(String content, File file) {
        OutputStream os = null;
        try {
            // Opening with FileOutputStream truncates an existing file, so earlier content is
            // replaced rather than appended to.
            os = new FileOutputStream(file);
            // An unsupported encoding raises UnsupportedEncodingException, which is an
            // IOException, so it also ends in false.
            os.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (os != null) {
                try {
                    // A failure while closing is only printed; the result already returned from
                    // the try block stays as it is.
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
