/*
 * Checked exception with a fixed integer code and message, used by the HTTP layer both for local
 * errors (codes -2 and -200) and for failure codes reported by the server.
 */
package com.evdarex.datacenter.http;

public class ApiException extends Exception
{
    private final int mCode;

    public ApiException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
