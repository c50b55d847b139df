/*
 * Names the MyUser table, which has Password and Pattern text columns, and builds its CREATE
 * statement.
 */
package com.example.plaba_000.securenotebook.data.notes.tables;

public class MyUserTable {

    public static final String MY_USER_TABLE = "MyUser";

    public interface MyUserColumns {
        String PASSWORD = "Password";
        String PATTERN = "Pattern";
    }

    public static String create() {
        // Each unique constraint rejects a row that repeats a non-null value already stored in
        // that column.
        return "CREATE TABLE IF NOT EXISTS " + MY_USER_TABLE + " (" +
                MyUserColumns.PASSWORD + " VARCHAR unique, " +
                MyUserColumns.PATTERN + " VARCHAR unique" +
                ");";
    }
}
