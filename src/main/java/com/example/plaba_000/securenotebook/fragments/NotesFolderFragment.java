/*
 * Lists the notes of one folder in a RecyclerView and starts the note editors from it. The folder
 * comes as a Parcelable under "folder" in the arguments, and the notes are queried once in
 * onCreate. The "list_grid" preference chooses the layout. Creating and editing a note both return
 * with the same request code, and a successful result reloads the list. The options menu deletes
 * the folder after confirmation, then asks the host activity to remove this fragment. The host
 * activity is expected to implement IFragmentDeleter and IFragmentNoteListUpdater.
 */
package com.example.plaba_000.securenotebook.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.EditNote;
import com.example.plaba_000.securenotebook.activities.NewNote;
import com.example.plaba_000.securenotebook.adapters.NoteAdapter;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;
import com.example.plaba_000.securenotebook.interfaces.IFragmentDeleter;
import com.example.plaba_000.securenotebook.interfaces.IFragmentNoteListUpdater;
import com.example.plaba_000.securenotebook.listeners.OnNoteClickListener;
import com.example.plaba_000.securenotebook.model.Note;
import com.example.plaba_000.securenotebook.model.folder.Folder;

import java.util.List;

/**
 * Fragment that displays all {@link Note} in current {@link Folder} using a {@link NoteAdapter}
 */
public class NotesFolderFragment extends Fragment implements OnNoteClickListener {
    /**
     * Used for both new and edited notes, so one check in onActivityResult reloads the list after
     * either.
     */
    public static final int NOTE_REQUEST_CODE = 12;
    private Unbinder unbinder;
    private List<Note> mNoteList;
    private Folder mCurrentFolder;
    private int mViewChoice;
    private IFragmentDeleter mIFragmentDeleter;
    private IFragmentNoteListUpdater mINoteListUpdater;
    /**
     * settings is the "ViewPrefs" file read for the view type, and mSharedPreferences is the
     * default file read for the list layout.
     */
    private SharedPreferences settings;
    private SharedPreferences mSharedPreferences;
    private NoteAdapter mNoteAdapter;

    @BindView(R.id.rv_note_list)
    RecyclerView rvNoteList;

    @BindView(R.id.fab)
    FloatingActionButton floatingActionButton;

    /**
     * Creates a new NotesFolderFragment with bundle parameters
     *
     * @param bundle - contains data of single {@link Folder}
     * @return new NotesFolderFragment
     */
    public static NotesFolderFragment getNewInstance(Bundle bundle){
        NotesFolderFragment notesFolderFragment = new NotesFolderFragment();
        notesFolderFragment.setArguments(bundle);
        return notesFolderFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if(bundle != null){
            mCurrentFolder = bundle.getParcelable("folder");
        }
        // ViewType defaults to 1 and is passed on to the notes query.
        settings = getActivity().getSharedPreferences("ViewPrefs", Context.MODE_PRIVATE);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        mViewChoice = settings.getInt("ViewType", 1);
        // Loaded before any view exists; onCreateView hands this list to the adapter.
        mNoteList = DBHandler.getInstance(getContext()).getNotesList(mCurrentFolder, mViewChoice);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both interfaces come from the host activity; if a cast fails, the exception is only
            // printed and the field stays null.
            mIFragmentDeleter = (IFragmentDeleter) getActivity();
            mINoteListUpdater = (IFragmentNoteListUpdater) getActivity();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notes_folder_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // NewNote gets the current folder's id so the note is filed there; its result comes back
        // to onActivityResult.
        floatingActionButton.setOnClickListener(view -> startActivityForResult(new Intent(getContext(), NewNote.class).putExtra("folder_id", mCurrentFolder.getId()), NOTE_REQUEST_CODE));

        String gridList = mSharedPreferences.getString("list_grid", "simple_list");
        RecyclerView.LayoutManager layoutManager;
        // "two_columns_list" gives a vertical staggered grid of two spans and "three_columns_list"
        // one of three; "simple_list" and any other value give a plain vertical list. Only the
        // grid cases mark the list as fixed size.
        switch (gridList){
            case "simple_list" :
                layoutManager = new LinearLayoutManager(getContext());
                break;
            case "two_columns_list" :
                layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                rvNoteList.setHasFixedSize(true);
                break;
            case "three_columns_list" :
                layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                rvNoteList.setHasFixedSize(true);
                break;
            default:
                layoutManager = new LinearLayoutManager(getContext());
        }

        // Passing this fragment as the click listener sends taps on notes to onNoteClick.
        mNoteAdapter = new NoteAdapter(getContext(), mNoteList, this, mINoteListUpdater);
        rvNoteList.setAdapter(mNoteAdapter);
        rvNoteList.setLayoutManager(layoutManager);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_note_folder_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_delete_folder){
            // Only a folder named exactly "Default" is refused; any other name gets a confirmation
            // dialog.
            if(!mCurrentFolder.getName().equals("Default")){
                Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.delete_alert);
                dialog.show();
                // The lookups come after setContentView, so they find the views inside the
                // dialog's content.
                TextView message = ButterKnife.findById(dialog, R.id.tvConfirmationText);
                message.setText(R.string.delete_folder_alert);
                Button bOK = ButterKnife.findById(dialog, R.id.ok);
                Button bCancel = ButterKnife.findById(dialog, R.id.cancel);

                bOK.setOnClickListener( v -> {
                    // The folder is removed from the database before the host activity drops this
                    // fragment, and the dialog closes last.
                    DBHandler.getInstance(getContext()).deleteFolder(mCurrentFolder.getId());
                    mIFragmentDeleter.deleteFragment();
                    dialog.dismiss();
                });

                bCancel.setOnClickListener(v -> dialog.dismiss());
            } else {
                Toast.makeText(getContext(), R.string.cannot_delete, Toast.LENGTH_SHORT).show();
            }
        }
        // The superclass result is returned even when the delete item was handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == NOTE_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            // A fresh query replaces both mNoteList and the adapter's data, so the positions that
            // reach onNoteClick index the list on screen.
            mNoteList = DBHandler.getInstance(getContext()).getNotesList(mCurrentFolder, mViewChoice);
            mNoteAdapter.setNoteList(mNoteList);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNoteClick(int position, ActivityOptionsCompat activityOptionsCompat) {
        Intent intentBundle = new Intent(getContext(), EditNote.class);
        Bundle b = new Bundle();
        // The adapter's position selects the note in mNoteList, and only its string id is passed
        // under "ID"; the click's transition options become the start bundle.
        b.putString("ID", mNoteList.get(position).getId());
        intentBundle.putExtras(b);
        startActivityForResult(intentBundle, NOTE_REQUEST_CODE, activityOptionsCompat.toBundle());
    }
}
