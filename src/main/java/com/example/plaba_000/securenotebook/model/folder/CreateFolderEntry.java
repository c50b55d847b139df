package com.example.plaba_000.securenotebook.model.folder;

/**
 * The last item of the folder strip: tapping it creates a folder; it takes no dropped notes.
 */
public class CreateFolderEntry implements IAbstractFolder {

    @Override
    public int getType() {
        return 0;
    }
}
