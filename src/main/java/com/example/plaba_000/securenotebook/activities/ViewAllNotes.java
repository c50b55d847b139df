package com.example.plaba_000.securenotebook.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.base.BaseAdActivity;
import com.example.plaba_000.securenotebook.adapters.FolderAdapter;
import com.example.plaba_000.securenotebook.adapters.NotesFragmentAdapter;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;
import com.example.plaba_000.securenotebook.interfaces.IFragmentDeleter;
import com.example.plaba_000.securenotebook.interfaces.IFragmentNoteListUpdater;
import com.example.plaba_000.securenotebook.model.folder.CreateFolderEntry;
import com.example.plaba_000.securenotebook.model.folder.Folder;
import com.example.plaba_000.securenotebook.model.folder.IAbstractFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The folder strip above one page of notes a folder.
 */
public class ViewAllNotes extends BaseAdActivity implements IFragmentNoteListUpdater, IFragmentDeleter {

    @BindView(R.id.rvFolders)
    RecyclerView rvFolders;
    @BindView(R.id.noteListViewPager)
    ViewPager mNoteListViewPager;
    @BindString(R.string.sortby)
    String sortBy;
    @BindString(R.string.notes_deleted)
    String allNotesDeleted;
    @BindString(R.string.title_activity_search_result)
    String searchNotes;
    @BindString(R.string.search_term)
    String searchTerm;

    private NotesFragmentAdapter mNotesFragmentAdapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_view_all_notes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        rvFolders.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mNotesFragmentAdapter = new NotesFragmentAdapter(getSupportFragmentManager());
        loadFolders();
    }

    /**
     * Reads the folders again and rebuilds the strip and the pages.
     */
    private void loadFolders() {
        List<Folder> folders = DBHandler.getInstance(this).getFolderList();
        List<IAbstractFolder> folderItems = new ArrayList<>(folders);
        folderItems.add(new CreateFolderEntry());
        rvFolders.setAdapter(new FolderAdapter(this, folderItems, mNoteListViewPager, this));
        mNotesFragmentAdapter.setFolders(folders);
        if (mNoteListViewPager.getAdapter() == null) mNoteListViewPager.setAdapter(mNotesFragmentAdapter);
        else mNotesFragmentAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateFragment() {
        loadFolders();
    }

    @Override
    public void deleteFragment() {
        loadFolders();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view_all_notes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.sort) {
            SharedPreferences viewPrefs = getSharedPreferences("ViewPrefs", MODE_PRIVATE);
            new AlertDialog.Builder(this)
                    .setTitle(sortBy)
                    .setSingleChoiceItems(R.array.sort_options, viewPrefs.getInt("ViewType", 1) - 1, (dialog, which) -> {
                        viewPrefs.edit().putInt("ViewType", which + 1).apply();
                        loadFolders();
                        dialog.dismiss();
                    })
                    .show();
        }
        if (id == R.id.delete_all) {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.delete_alert);
            dialog.show();
            TextView message = ButterKnife.findById(dialog, R.id.tvConfirmationText);
            message.setText(R.string.delete_alert);
            Button ok = ButterKnife.findById(dialog, R.id.ok);
            Button cancel = ButterKnife.findById(dialog, R.id.cancel);
            ok.setOnClickListener(v -> {
                DBHandler.getInstance(this).deleteFromTable("Notes");
                DBHandler.getInstance(this).deleteAllFolders();
                Toast.makeText(getApplicationContext(), allNotesDeleted, Toast.LENGTH_SHORT).show();
                loadFolders();
                dialog.cancel();
            });
            cancel.setOnClickListener(v -> dialog.cancel());
        }
        if (id == R.id.search) {
            Dialog dialog = new Dialog(this);
            dialog.setTitle(searchNotes);
            dialog.setContentView(R.layout.search_box);
            dialog.show();
            Button search = ButterKnife.findById(dialog, R.id.searchButton);
            EditText searchText = ButterKnife.findById(dialog, R.id.searchText);
            search.setOnClickListener(v -> {
                if (searchText.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(), searchTerm, Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, SearchResult.class).putExtra("Search", searchText.getText().toString()));
                    dialog.cancel();
                }
            });
        }
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
