/*
 * Records the reply to one channel call. success keeps the value, error keeps only the code and
 * drops the message and details, and notImplemented sets a flag. toString reports an error first,
 * then not implemented, then the value.
 */
package com.drarovia.lowe_vpn;

import unnamed.Result;

/** The screen's side of one call: keeps the decoded reply. */
public class ScreenReply implements Result {
    public Object value;
    public String errorCode;
    public boolean notImplemented;

    @Override
    public void success(Object result) {
        value = result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        this.errorCode = errorCode;
    }

    @Override
    public void notImplemented() {
        notImplemented = true;
    }

    @Override
    public String toString() {
        return errorCode != null ? "error " + errorCode : notImplemented ? "not implemented" : String.valueOf(value);
    }
}
