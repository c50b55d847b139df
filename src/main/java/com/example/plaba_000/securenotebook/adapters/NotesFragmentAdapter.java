/*
 * Gives a pager one NotesFolderFragment per Folder, passing each folder in a bundle under the key
 * "folder". setFolders must come before the pager reads getCount. Because getItemPosition returns
 * POSITION_NONE, every data change makes the pager recreate all pages.
 */
package com.example.plaba_000.securenotebook.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.example.plaba_000.securenotebook.fragments.NotesFolderFragment;
import com.example.plaba_000.securenotebook.model.folder.Folder;

import java.util.List;

public class NotesFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Folder> mFolders;

    public NotesFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * This only stores the list, so the pager sees it after notifyDataSetChanged.
     */
    public void setFolders(List<Folder> folders) {
        mFolders = folders;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("folder", mFolders.get(position));
        return NotesFolderFragment.getNewInstance(bundle);
    }

    @Override
    public int getCount() {
        return mFolders.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
