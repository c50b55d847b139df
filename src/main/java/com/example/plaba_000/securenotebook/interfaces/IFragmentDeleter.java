package com.example.plaba_000.securenotebook.interfaces;

/**
 * Drops the page of a folder that was just deleted.
 */
public interface IFragmentDeleter {
    void deleteFragment();
}
