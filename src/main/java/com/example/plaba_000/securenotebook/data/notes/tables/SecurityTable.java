/*
 * Names the Security table, which has Question and Answer text columns, and builds its CREATE
 * statement.
 */
package com.example.plaba_000.securenotebook.data.notes.tables;

public class SecurityTable {

    public static final String SECURITY_TABLE = "Security";

    public interface SecurityColumns {
        String QUESTION = "Question";
        String ANSWER = "Answer";
    }

    public static String create() {
        // There is no key, so several rows may exist, but RestoreDbHelper reads only the first.
        return "CREATE TABLE IF NOT EXISTS " + SECURITY_TABLE + " (" +
                SecurityColumns.QUESTION + " VARCHAR, " +
                SecurityColumns.ANSWER + " VARCHAR" +
                ");";
    }
}
