// Stand-in for the EZ Open SDK (com.videogo), which no registry serves: see README.md.
package com.videogo.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.webkit.MimeTypeMap;

public class MediaScanner {
    private final Context context;

    public MediaScanner(Context context) {
        this.context = context;
    }

    /** Has the media scanner add the file, typed by its extension, to the gallery. */
    public void scanFile(String path, String extension) {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mimeType}, null);
    }
}
