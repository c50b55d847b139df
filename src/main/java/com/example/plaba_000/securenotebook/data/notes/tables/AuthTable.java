/*
 * Names the Authentication table and its one text column, and builds the table's CREATE statement.
 */
package com.example.plaba_000.securenotebook.data.notes.tables;

public class AuthTable {

    public static final String AUTHENTICATION_TABLE = "Authentication";

    public interface AuthColumns {
        String AUTH_METHOD = "AuthMethod";
    }

    public static String create() {
        // IF NOT EXISTS lets this statement run again without error.
        return "CREATE TABLE IF NOT EXISTS " + AUTHENTICATION_TABLE + " (" +
                AuthColumns.AUTH_METHOD + " VARCHAR" +
                ");";
    }
}
