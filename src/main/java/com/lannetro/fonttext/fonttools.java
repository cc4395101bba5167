/*
 * Static helper that reports whether a file system path exists.
 */
package com.lannetro.fonttext;

import java.io.File;

public class fonttools {

    public fonttools() {
    }

    public static boolean decideFileExists(String filePath) {//判断文件是否存在
        File file = new File(filePath);
        return file.exists();
    }

}
