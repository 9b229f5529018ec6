// Stand-in for the EZ Open SDK (com.videogo), which no registry serves: see README.md.
package com.videogo.exception;

/** A failed SDK call, with the SDK's error code in its message. */
public class BaseException extends Exception {
    public BaseException(String message, int errorCode) {
        super(message + " (" + errorCode + ")");
    }
}
