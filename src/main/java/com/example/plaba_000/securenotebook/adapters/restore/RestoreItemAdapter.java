/*
 * Shows a mixed list of folders and notes for restoring, with a checkbox on each row and an expand
 * button on folder rows. Each item's restore type picks both the row layout and the holder class.
 * Check and expand events go back to the hosting activity through three listener interfaces,
 * carrying the row's current adapter position. The adapter never changes the list itself:
 * updateItem only asks for a rebind after the caller has changed an item.
 */
package com.example.plaba_000.securenotebook.adapters.restore;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.adapters.restore.listeners.OnFolderCheckedListener;
import com.example.plaba_000.securenotebook.adapters.restore.listeners.OnFolderExpandClick;
import com.example.plaba_000.securenotebook.adapters.restore.listeners.OnNoteCheckedListener;
import com.example.plaba_000.securenotebook.model.IRestoreItem;
import com.example.plaba_000.securenotebook.model.Note;
import com.example.plaba_000.securenotebook.model.folder.Folder;

import java.util.List;

public class RestoreItemAdapter extends RecyclerView.Adapter<AbstractRestoreViewHolder> {

    private List<IRestoreItem> mItemList;
    private Context mContext;

    private OnNoteCheckedListener mOnNoteCheckedListener;
    private OnFolderCheckedListener mOnFolderCheckedListener;
    private OnFolderExpandClick mOnFolderExpandClick;

    /**
     * The activity must implement all three listener interfaces, or these casts throw
     * ClassCastException here. The list is kept by reference, so changes the caller makes later
     * appear after a notify call.
     */
    public RestoreItemAdapter(Activity activity, List<IRestoreItem> noteList) {
        this.mItemList = noteList;
        this.mOnNoteCheckedListener = (OnNoteCheckedListener) activity;
        this.mOnFolderCheckedListener = (OnFolderCheckedListener) activity;
        this.mOnFolderExpandClick = (OnFolderExpandClick) activity;
        mContext = activity;
    }

    @Override
    public AbstractRestoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int viewResource;

        // view type 0 is a folder, anything else a note
        if (viewType == 0) {
            viewResource = R.layout.restore_folder_item;
        } else {
            viewResource = R.layout.restore_notes_list_item;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(viewResource, parent, false);
        // The holder class must match the layout just inflated, because each holder binds its
        // views by id from it.
        return viewType == 0 ? new FolderViewHolder(view, mOnFolderCheckedListener) :
                new NoteViewHolder(view, mOnNoteCheckedListener);

    }

    @Override
    public void onBindViewHolder(AbstractRestoreViewHolder holder, int position) {
        IRestoreItem iRestoreItem = mItemList.get(position);

        // Type 1 is bound as a note and any other type as a folder. The casts rely on
        // getItemViewType having given onCreateViewHolder the same type.
        if (iRestoreItem.getRestoreType() == 1) {
            initNoteHolder((NoteViewHolder) holder, position);
        } else {
            initFolderHolder((FolderViewHolder) holder, position);
        }
    }

    private void initFolderHolder(FolderViewHolder folderViewHolder, int position) {
        Folder folder = (Folder) mItemList.get(position);
        folderViewHolder.tvFolderName.setText(folder.getName());
        // The old listener is removed before setChecked, so restoring the saved state of a
        // recycled row does not report a check or uncheck to the activity. The listener is
        // attached again only afterwards.
        folderViewHolder.cbCheckFolder.setOnCheckedChangeListener(null);
        folderViewHolder.cbCheckFolder.setChecked(folder.isSelected());
        folderViewHolder.setCheckedListener();

        folderViewHolder.btnExpand.setSelected(folder.isExpanded());
    }

    private void initNoteHolder(NoteViewHolder noteViewHolder, int position) {

        Note note = (Note) mItemList.get(position);
        noteViewHolder.tvNoteTitle.setTransformationMethod(null);
        noteViewHolder.tvNoteTitle.setText(note.getSubject());

        SharedPreferences getPrefs = PreferenceManager
                .getDefaultSharedPreferences(mContext);

        //text style
        int style_id = Integer.parseInt(getPrefs.getString("style_list", "1"));
        // Preference values start at 1 while typeface styles start at 0, so the stored "1" becomes
        // style 0 (normal) and "2" becomes style 1 (bold).
        noteViewHolder.tvNoteTitle.setTypeface(null, style_id - 1);

        //text size
        int size = Integer.parseInt(getPrefs.getString("text_size", "18"));
        // The size is applied in scaled pixels, so the default "18" gives 18sp and follows the
        // user's font scale.
        noteViewHolder.tvNoteTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

        //background color
        int background_color_id = Integer.parseInt(getPrefs.getString("color_list", "1"));
        // Values 1 to 5 pick a row background drawable. Any other value sets none, so the row
        // keeps the background its layout or an earlier bind gave it.
        switch (background_color_id) {
            case 1:
                noteViewHolder.llRestoreList.setBackgroundResource(R.drawable.view_note_style);
                break;
            case 2:
                noteViewHolder.llRestoreList.setBackgroundResource(R.drawable.note_style_white);
                break;
            case 3:
                noteViewHolder.llRestoreList.setBackgroundResource(R.drawable.note_style_green);
                break;
            case 4:
                noteViewHolder.llRestoreList.setBackgroundResource(R.drawable.note_style_blue);
                break;
            case 5:
                noteViewHolder.llRestoreList.setBackgroundResource(R.drawable.note_style_red);
                break;
            default:
                break;
        }
        noteViewHolder.cbChooseNote.setOnCheckedChangeListener(null);
        noteViewHolder.cbChooseNote.setChecked(note.isSelected());
        noteViewHolder.setCheckListener();
    }


    @Override
    public int getItemViewType(int position) {
        // The restore type also serves as the view type, which is what lets onCreateViewHolder
        // choose a layout from it.
        return mItemList.get(position).getRestoreType();
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    public void updateItem(IRestoreItem iRestoreItem) {
        // The position is found with indexOf, so the item must equal an entry of the list by
        // equals.
        notifyItemChanged(mItemList.indexOf(iRestoreItem));
    }

    /**
     * Tapping anywhere on a note row flips its checkbox, and the checkbox listener then reports
     * the new state.
     */
    class NoteViewHolder extends AbstractRestoreViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_note_title)
        TextView tvNoteTitle;
        @BindView(R.id.cb_choose_note)
        CheckBox cbChooseNote;
        @BindView(R.id.ll_restore_list)
        LinearLayout llRestoreList;
        OnNoteCheckedListener onNoteCheckedListener;

        NoteViewHolder(View itemView, OnNoteCheckedListener onNoteCheckedListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.onNoteCheckedListener = onNoteCheckedListener;
            itemView.setOnClickListener(this);
        }

        public void setCheckListener() {
            // getAdapterPosition is read when the box changes, not at bind time, so the reported
            // position stays correct after items move.
            cbChooseNote.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    onNoteCheckedListener.onNoteCheck(getAdapterPosition());
                } else {
                    onNoteCheckedListener.onNoteUnCheck(getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Flipping the checkbox here runs the listener set in setCheckListener, so a row tap
            // is reported the same way as a direct checkbox tap.
            cbChooseNote.setChecked(!cbChooseNote.isChecked());
        }
    }

    /**
     * On a folder row, the row area toggles the checkbox, while the expand button and the item
     * view toggle expansion.
     */
    class FolderViewHolder extends AbstractRestoreViewHolder implements View.OnClickListener {
        @BindView(R.id.tvFolderName)
        TextView tvFolderName;
        @BindView(R.id.cb_check_folder)
        CheckBox cbCheckFolder;
        @BindView(R.id.btn_expand)
        Button btnExpand;
        @BindView(R.id.rl_folder)
        RelativeLayout rlFolder;

        OnFolderCheckedListener onFolderCheckedListener;


        public FolderViewHolder(View itemView, OnFolderCheckedListener onFolderCheckedListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.onFolderCheckedListener = onFolderCheckedListener;
            rlFolder.setOnClickListener(this);
            btnExpand.setOnClickListener(this);
            // Clicks that reach the item view itself, rather than rlFolder or the button, expand
            // or collapse the folder.
            itemView.setOnClickListener(v -> expandFolder());
        }

        public void setCheckedListener() {
            cbCheckFolder.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    onFolderCheckedListener.onFolderCheck(getAdapterPosition());
                } else {
                    onFolderCheckedListener.onFolderUncheck(getAdapterPosition());
                }
            });
        }

        private void expandFolder() {
            // The button's selected flag is flipped first and then read, so it holds the new
            // state: selected asks the activity to expand, unselected asks it to hide.
            btnExpand.setSelected(!btnExpand.isSelected());
            if (!btnExpand.isSelected()) {
                mOnFolderExpandClick.hideFolder(getAdapterPosition());
            } else {
                mOnFolderExpandClick.expandFolder(getAdapterPosition());
            }
        }

        @Override
        public void onClick(View v) {
            // One listener serves both rlFolder and the expand button, so the view id tells which
            // action was meant.
            int viewId = v.getId();
            switch (viewId) {
                case R.id.rl_folder:
                    cbCheckFolder.setChecked(!cbCheckFolder.isChecked());
                    break;
                case R.id.btn_expand:
                    expandFolder();
                    break;
                default:
                    break;
            }
        }
    }
}
