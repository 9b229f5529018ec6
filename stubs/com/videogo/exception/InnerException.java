// Stand-in for the EZ Open SDK (com.videogo), which no registry serves: see README.md.
package com.videogo.exception;

/** A failure inside the SDK itself rather than on the device or the server. */
public class InnerException extends BaseException {
    public InnerException(String message, int errorCode) {
        super(message, errorCode);
    }
}
