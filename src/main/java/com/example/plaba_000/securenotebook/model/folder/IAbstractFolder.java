package com.example.plaba_000.securenotebook.model.folder;

/**
 * An item of the folder strip: type 1 is a regular folder, 0 the entry that creates one.
 */
public interface IAbstractFolder {
    int getType();
}
