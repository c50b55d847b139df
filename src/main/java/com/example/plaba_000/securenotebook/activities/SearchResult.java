/*
 * Shows notes matching the text passed under "Search", fetched once in onCreate through
 * DBHandler.searchNotes and kept in mNoteList. With no matches it only appends a message.
 * Otherwise it picks a list or grid layout from the "list_grid" preference and fills the
 * RecyclerView through NoteAdapter. As the note click listener it opens EditNote for the tapped
 * note. It looks up the note's id by position in the same list the adapter was given, so adapter
 * positions and list indexes match.
 */
package com.example.plaba_000.securenotebook.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.base.BaseAdActivity;
import com.example.plaba_000.securenotebook.adapters.NoteAdapter;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;
import com.example.plaba_000.securenotebook.listeners.OnNoteClickListener;
import com.example.plaba_000.securenotebook.model.Note;

import java.util.List;

public class SearchResult extends BaseAdActivity implements OnNoteClickListener {

    @BindView(R.id.NoNote) TextView tvNoNote;
    @BindView(R.id.rvsearchResult) RecyclerView rvSearchResult;
    @BindString(R.string.no_notes_found) String noNotesFound;

    private NoteAdapter mNoteAdapter;
    private List<Note> mNoteList;

    @Override
    protected int getContentView() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must happen before tvNoNote or rvSearchResult is touched below.
        ButterKnife.bind(this);

        String search = getIntent().getExtras().getString("Search");

        mNoteList = DBHandler.getInstance(this).searchNotes(search);

        // On an empty result no adapter or layout manager is attached, so mNoteAdapter stays null
        // and the list shows nothing.
        if (mNoteList.size() == 0)
            tvNoNote.append(noNotesFound);
        else {

            RecyclerView.LayoutManager layoutManager;

            // An unset preference reads as "simple_list", and any unrecognised value falls to the
            // default branch; both give a single-column linear list.
            String gridList = PreferenceManager.getDefaultSharedPreferences(this).getString("list_grid", "simple_list");
            switch (gridList) {
                case "simple_list":
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case "two_columns_list":
                    // For example "two_columns_list" yields a vertical staggered grid with 2
                    // columns and "three_columns_list" one with 3.
                    layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    // Fixed size is set only for the grid layouts, not for the linear list.
                    rvSearchResult.setHasFixedSize(true);
                    break;
                case "three_columns_list":
                    layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                    rvSearchResult.setHasFixedSize(true);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            // The adapter gets the same list object that onNoteClick indexes.
            mNoteAdapter = new NoteAdapter(this, mNoteList);
            rvSearchResult.setAdapter(mNoteAdapter);
            rvSearchResult.setLayoutManager(layoutManager);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_result, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action; other items go to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNoteClick(int position, ActivityOptionsCompat options) {
        Intent intentBundle = new Intent(this, EditNote.class);

        Bundle bundle = new Bundle();
        // The position comes from the adapter and indexes mNoteList directly; the note's id
        // travels under the key "ID".
        bundle.putString("ID", mNoteList.get(position).getId());

        intentBundle.putExtras(bundle);
        // The caller's options are passed as a bundle so the launch uses them, for example for a
        // transition.
        startActivity(intentBundle, options.toBundle());
    }
}
