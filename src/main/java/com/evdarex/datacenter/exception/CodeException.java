/*
 * Checked exception that carries an integer code next to its message, read back through getCode.
 */
package com.evdarex.datacenter.exception;

public class CodeException extends Exception
{
    private int mCode;

    public CodeException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
