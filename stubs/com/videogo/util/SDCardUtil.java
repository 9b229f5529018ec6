// Stand-in for the EZ Open SDK (com.videogo), which no registry serves: see README.md.
package com.videogo.util;

import android.os.Environment;
import android.os.StatFs;

public class SDCardUtil {
    public static boolean isSDCardUseable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Free bytes on the external storage. */
    public static long getSDCardRemainSize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }
}
