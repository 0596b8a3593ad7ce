/*
 * Checked exception; doDB throws it when no database is open.
 */
package com.evdarex.datacenter.db;

public class DatabaseException extends Exception
{
    public DatabaseException(String message)
    {
        super(message);
    }
}
