/*
 * Holds a custom permission name as a string constant in a nested class.
 */
package com.example.plaba_000.securenotebook;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.webadvices.privatenotebook.permission.C2D_MESSAGE";
    }
}
