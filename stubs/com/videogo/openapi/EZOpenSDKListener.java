// Stand-in for the EZ Open SDK (com.videogo), which no registry serves: see README.md.
package com.videogo.openapi;

public class EZOpenSDKListener {
    /** Told when a local recording has ended. */
    public interface EZStreamDownloadCallback {
        void onSuccess(String filePath);

        void onError(EZStreamDownloadError error);
    }

    public static class EZStreamDownloadError {
    }
}
