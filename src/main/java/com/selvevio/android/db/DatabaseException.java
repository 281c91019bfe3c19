package com.selvevio.android.db;

/**
 * Thrown when an {@link ActiveRecord} cannot be read from or written to the database.
 */
public class DatabaseException extends Exception {

    public DatabaseException(Throwable cause) {
        super(cause);
    }
}
