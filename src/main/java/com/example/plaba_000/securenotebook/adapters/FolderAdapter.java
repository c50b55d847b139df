/*
 * Binds the folder strip. Each real folder row opens the page at its own position and can be
 * renamed by long press, and the create row makes a new folder. Both paths go through
 * askFolderName, whose callback writes the change through DBHandler before
 * IFragmentNoteListUpdater reloads. The folder list is the caller's own list, held by reference,
 * and every bind sets a fresh position tag and DragListener.
 */
package com.example.plaba_000.securenotebook.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;
import com.example.plaba_000.securenotebook.interfaces.IFragmentNoteListUpdater;
import com.example.plaba_000.securenotebook.model.folder.Folder;
import com.example.plaba_000.securenotebook.model.folder.IAbstractFolder;

import java.util.List;

/**
 * The folder strip: a tap on a folder shows its page, a long press renames it, and the create
 * entry asks for a new folder's name. Each row takes dropped notes through a DragListener, which
 * reads the row's position from its tag.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder> {

    private Context mContext;
    private List<IAbstractFolder> mFolderList;
    /**
     * Tapping a folder row moves this pager to the same position, so its pages must follow the
     * folder list's order.
     */
    private ViewPager mNoteListViewPager;
    private IFragmentNoteListUpdater mIFragmentNoteListUpdater;

    public FolderAdapter(Context context, List<IAbstractFolder> folderList, ViewPager noteListViewPager,
                         IFragmentNoteListUpdater fragmentNoteListUpdater) {
        mContext = context;
        mFolderList = folderList;
        mNoteListViewPager = noteListViewPager;
        mIFragmentNoteListUpdater = fragmentNoteListUpdater;
    }

    /**
     * Returns the held list itself, for other classes of this package.
     */
    List<IAbstractFolder> getFolderList() {
        return mFolderList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        IAbstractFolder item = mFolderList.get(position);
        // Set again on every bind because a recycled row may now stand at another position.
        holder.tvFolder.setTag(position);
        holder.tvFolder.setOnDragListener(new DragListener(mContext, mIFragmentNoteListUpdater));
        // Type 1 is a Folder; any other type is treated as the create entry.
        if (item.getType() == 1) {
            Folder folder = (Folder) item;
            holder.tvFolder.setText(folder.getName());
            // The lambda keeps this bind's position: item i of the strip shows page i of the
            // pager.
            holder.tvFolder.setOnClickListener(v -> mNoteListViewPager.setCurrentItem(position));
            holder.tvFolder.setOnLongClickListener(v -> {
                askFolderName(folder.getName(), name -> {
                    folder.setName(name);
                    DBHandler.getInstance(mContext).renameFolder(folder);
                });
                return true;
            });
        } else {
            holder.tvFolder.setText(R.string.new_folder);
            // The new Folder carries only a name; DBHandler.createFolder stores it.
            holder.tvFolder.setOnClickListener(v -> askFolderName("",
                    name -> DBHandler.getInstance(mContext).createFolder(new Folder(name))));
            // Cleared because a recycled holder may still carry a folder row's rename listener.
            holder.tvFolder.setOnLongClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mFolderList.size();
    }

    private interface OnNameChosen {
        void onName(String name);
    }

    /**
     * Asks for a folder name; a non-empty one is handed on and the folders are read again.
     */
    private void askFolderName(String current, OnNameChosen onNameChosen) {
        EditText etName = new EditText(mContext);
        etName.setText(current);
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.folder_name)
                .setView(etName)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String name = etName.getText().toString();
                    // Only emptiness is checked: an empty name closes the dialog with no write and
                    // no reload.
                    if (name.length() > 0) {
                        onNameChosen.onName(name);
                        // Reloads after the database write so the strip and the pages show the new
                        // or renamed folder.
                        mIFragmentNoteListUpdater.updateFragment();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvFolder;

        ViewHolder(View itemView) {
            super(itemView);
            // The inflated folder_item root is used as the TextView itself, so this cast fails
            // unless that root is a TextView.
            tvFolder = (TextView) itemView;
        }
    }
}
