/*
 * Lists notes in a RecyclerView, one row per Note, showing the subject, a reminder icon when the
 * note has a reminder, and a font style, size and background taken from default shared
 * preferences. Each row is tagged with its position and given a DragListener. A long press starts
 * a drag carrying the row view, which that listener maps back to a Note through getNoteList when
 * the row is dropped on a folder. A tap passes the row's position and a shared-element transition
 * on the title to the OnNoteClickListener.
 */
package com.example.plaba_000.securenotebook.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.interfaces.IFragmentNoteListUpdater;
import com.example.plaba_000.securenotebook.listeners.OnNoteClickListener;
import com.example.plaba_000.securenotebook.model.Note;

import java.util.List;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.ViewHolder> {

    /**
     * DragListener reads this same list through getNoteList and removes the dropped note from it,
     * so the list must support removal wherever dragging is used.
     */
    private List<Note> mNoteList;
    private Context mContext;
    private IFragmentNoteListUpdater mIFragmentNoteListUpdater;
    private OnNoteClickListener mOnNoteClickListener;

    public NoteAdapter(Context context, List<Note> noteList,
                       OnNoteClickListener onNoteClickListener, IFragmentNoteListUpdater fragmentNoteListUpdater) {
        mContext = context;
        mNoteList = noteList;
        mOnNoteClickListener = onNoteClickListener;
        mIFragmentNoteListUpdater = fragmentNoteListUpdater;
    }

    /**
     * The activity must implement OnNoteClickListener or this cast throws ClassCastException; this
     * constructor sets no list updater.
     */
    public NoteAdapter(Activity activity, List<Note> noteList) {
        mContext = activity;
        mNoteList = noteList;
        mOnNoteClickListener = (OnNoteClickListener) activity;
    }

    public void setNoteList(List<Note> noteList) {
        mNoteList = noteList;
        notifyDataSetChanged();
    }

    List<Note> getNoteList() {
        return mNoteList;
    }

    @Override
    public NoteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.note_list_item, parent, false);
        return new ViewHolder(view, mOnNoteClickListener);
    }

    @Override
    public void onBindViewHolder(NoteAdapter.ViewHolder holder, int position) {
        Note note = mNoteList.get(position);
        // The bind-time position stored here is the index DragListener uses to pick the dragged
        // note.
        holder.llNoteItem.setTag(position);
        // A new listener is made on every bind and replaces the one left from the view's previous
        // binding.
        holder.llNoteItem.setOnDragListener(new DragListener(mContext, mIFragmentNoteListUpdater));
        // With no transformation method, the subject is shown exactly as stored.
        holder.tvNoteTitle.setTransformationMethod(null);
        holder.tvNoteTitle.setText(note.getSubject());
        // The text_size preference below overrides this 18 sp size.
        holder.tvNoteTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Both branches set the compound drawables, because a recycled holder would otherwise keep
        // the icon from its previous note.
        if (note.getReminder() != null) {
            Drawable dr = mContext.getResources().getDrawable(R.drawable.reminder);
            Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
            // The reminder image is scaled to 48 by 48 pixels and placed at the end of the title;
            // the cast holds only if getDrawable returns a BitmapDrawable.
            Drawable d = new BitmapDrawable(mContext.getResources(), Bitmap.createScaledBitmap(bitmap, 48, 48, true));
            holder.tvNoteTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
        } else {
            holder.tvNoteTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Preferences store these numbers as strings; style_list counts from 1, so subtracting 1
        // maps "1" to typeface style 0 (normal) and "2" to 1 (bold).
        int fontStyle = Integer.parseInt(getPrefs.getString("style_list", "1"));
        holder.tvNoteTitle.setTypeface(null, fontStyle - 1);
        int textSize = Integer.parseInt(getPrefs.getString("text_size", "18"));
        holder.tvNoteTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        int color = Integer.parseInt(getPrefs.getString("color_list", "1"));
        // Values 1 to 5 each choose a background; any other value sets none, so a recycled row
        // keeps its previous background.
        switch (color) {
            case 1:
                holder.tvNoteTitle.setBackgroundResource(R.drawable.view_note_style);
                break;
            case 2:
                holder.tvNoteTitle.setBackgroundResource(R.drawable.note_style_white);
                break;
            case 3:
                holder.tvNoteTitle.setBackgroundResource(R.drawable.note_style_green);
                break;
            case 4:
                holder.tvNoteTitle.setBackgroundResource(R.drawable.note_style_blue);
                break;
            case 5:
                holder.tvNoteTitle.setBackgroundResource(R.drawable.note_style_red);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mNoteList.size();
    }

    /**
     * The holder is an inner class so that onClick can use the adapter's context as the activity
     * for the transition.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        @BindView(R.id.tv_note_title)
        TextView tvNoteTitle;
        @BindView(R.id.note_list_item)
        LinearLayout llNoteItem;

        private OnNoteClickListener onNoteClickListener;

        ViewHolder(View itemView, OnNoteClickListener onNoteClickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.onNoteClickListener = onNoteClickListener;
            llNoteItem.setOnClickListener(this);
            llNoteItem.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The adapter's context must be an Activity for this cast, and the title view is
            // shared under the name subject_transition.
            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation((Activity) mContext, tvNoteTitle, "subject_transition");
            // getAdapterPosition reflects the adapter's current data rather than the bind-time
            // tag.
            onNoteClickListener.onNoteClick(getAdapterPosition(), options);
        }

        @Override
        public boolean onLongClick(View view) {
            // The clip data is empty; the drop side gets the row view from the local state
            // argument instead.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            // startDragAndDrop exists from API 24, and older devices use startDrag with the same
            // arguments.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                view.startDragAndDrop(data, shadowBuilder, view, 0);
            } else {
                view.startDrag(data, shadowBuilder, view, 0);
            }
            // Returning true consumes the long press, so it is not also delivered as a click.
            return true;
        }
    }
}
