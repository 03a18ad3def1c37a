/*
 * Adapts a list of Note objects to note_item rows showing chapter, title, the Utils.countHours
 * text for the note's timestamp, and the note text itself. Rows keep their four text views in a
 * tagged Holder for reuse. setItems swaps the backing list and calls notifyDataSetChanged so the
 * list redraws.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.LanroLor.book.AOTKKDRVLFRBERSXW.R;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.object.Note;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.util.Utils;

import java.util.ArrayList;

public class NotesAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Note> items;

    public NotesAdapter(Context context, ArrayList<Note> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Note getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns the note's own id, not its position.
        return items.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Note item = items.get(i);
        Holder holder;
        if (view == null) {
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.note_item, null);

            holder = new Holder();
            holder.tvChapter = view.findViewById(R.id.tvChapter);
            holder.tvElapsed = view.findViewById(R.id.tvElapsed);
            holder.tvTitle = view.findViewById(R.id.tvTitle1);
            holder.tvSnippet = view.findViewById(R.id.tvSnippet);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.tvChapter.setText(item.getChapter());
        holder.tvElapsed.setText(Utils.countHours(item.getTimestamp(), context));
        holder.tvTitle.setText(item.getTitle());
        // The snippet view shows the note body, unlike the bookmark rows, which show a snippet.
        holder.tvSnippet.setText(item.getNote());
        return view;
    }

    public void setItems(ArrayList<Note> items) {
        // Keeps the given list as is and notifies the list view, so later changes to that list
        // become visible on the next redraw.
        this.items = items;
        notifyDataSetChanged();
    }

    private class Holder {
        TextView tvChapter;
        TextView tvElapsed;
        TextView tvTitle;
        TextView tvSnippet;
    }
}
