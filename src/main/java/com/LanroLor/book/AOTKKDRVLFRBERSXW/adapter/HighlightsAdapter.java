/*
 * Adapts a list of Highlight objects to highlight_item rows, each showing a snippet, the
 * Utils.countHours text for the highlight's date, and a background color chosen by the highlight's
 * color index. Rows reuse a tagged Holder, and setItems replaces the backing list and refreshes
 * the view.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.LanroLor.book.AOTKKDRVLFRBERSXW.R;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.object.Highlight;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class HighlightsAdapter extends BaseAdapter {

    private Context context;
    private List<Highlight> items;
    /**
     * Indexed by Highlight.getColor(), so that value must be between 0 and 3 or getView throws.
     */
    private int[] colors = {R.color.t_red, R.color.t_yellow, R.color.t_blue, R.color.t_green};

    public HighlightsAdapter(Context context, List<Highlight> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Highlight getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns the highlight's stored id rather than its position.
        return items.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Highlight item = items.get(i);
        Holder holder;
        if (view == null) {
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.highlight_item, null);

            holder = new Holder();
            holder.tvElapsed = view.findViewById(R.id.tvElapsed);
            holder.tvSnippet = view.findViewById(R.id.tvSnippet);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        holder.tvElapsed.setText(Utils.countHours(item.getDate(), context));
        holder.tvSnippet.setText(item.getSnippet());
        // Sets the background on the row view itself on every bind, so a recycled row never keeps
        // the previous highlight's color.
        view.setBackgroundResource(colors[item.getColor()]);
        return view;
    }

    public void setItems(ArrayList<Highlight> items) {
        // The field accepts any List, but this setter takes an ArrayList. The list is used as
        // given and the view is notified to redraw.
        this.items = items;
        notifyDataSetChanged();
    }

    private class Holder {
        TextView tvElapsed;
        TextView tvSnippet;
    }
}
