/*
 * Adapts a list of Bookmark objects to bkm_item rows for a list view. Each row's four text views
 * are cached in a Holder kept in the row's tag, so recycled rows skip the view lookups. setItems
 * replaces the backing list and triggers a redraw.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.LanroLor.book.AOTKKDRVLFRBERSXW.R;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.object.Bookmark;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.util.Utils;

import java.util.ArrayList;

public class BookmarksAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Bookmark> items;

    public BookmarksAdapter(Context context, ArrayList<Bookmark> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Bookmark getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns the bookmark's own id rather than its position.
        return items.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Bookmark item = items.get(i);
        Holder holder;
        // Inflates a row only when no recycled view is passed in. Otherwise the Holder stored in
        // the tag supplies the cached text views.
        if (view == null) {
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bkm_item, null);

            holder = new Holder();
            holder.tvChapter = view.findViewById(R.id.tvChapter);
            holder.tvElapsed = view.findViewById(R.id.tvElapsed);
            holder.tvTitle = view.findViewById(R.id.tvTitle1);
            holder.tvSnippet = view.findViewById(R.id.tvSnippet);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Every field is set on each bind so a recycled row never keeps text from an earlier
        // bookmark.
        holder.tvChapter.setText(item.getChapter());
        // The tvElapsed text comes from Utils.countHours applied to the bookmark's timestamp and
        // the adapter's context.
        holder.tvElapsed.setText(Utils.countHours(item.getTimestamp(), context));
        holder.tvTitle.setText(item.getTitle());
        holder.tvSnippet.setText(item.getSnippet());
        return view;
    }

    public void setItems(ArrayList<Bookmark> items) {
        // Swaps in the new list without copying it, then notifies the view so rows are rebuilt
        // from it.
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
