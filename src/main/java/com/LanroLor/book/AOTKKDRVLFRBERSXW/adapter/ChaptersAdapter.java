/*
 * Adapts a list of Chapter objects to list_item rows that show the chapter name over one of four
 * background drawables. The constructor stamps each chapter with a type that cycles through 0 to
 * 3, and getView uses that type as the index into backs. Rows reuse a tagged Holder to avoid
 * repeated view lookups.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.LanroLor.book.AOTKKDRVLFRBERSXW.R;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.object.Chapter;

import java.util.ArrayList;

public class ChaptersAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Chapter> items;
    /**
     * Indexed by Chapter.getType(). The types set by setTypes stay between 0 and 3, which matches
     * these four entries.
     */
    private int[] backs = new int[]{R.drawable.type0, R.drawable.type1, R.drawable.type2, R.drawable.type3};

    public ChaptersAdapter(Context context, ArrayList<Chapter> items) {
        this.context = context;
        this.items = items;
        setTypes();
    }

    /**
     * Assigns types in list order as 0, 1, 2, 3, 0, 1, and so on. The sixth chapter, for example,
     * gets type 1. This runs only at construction, because the adapter has no way to replace its
     * list.
     */
    private void setTypes() {
        int type = 0;
        for (Chapter item : items) {
            if (type > 3) type = 0;
            item.setType(type);
            type++;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Chapter getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id because chapters are identified only by their place in the
        // list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Chapter item = items.get(i);
        Holder holder;
        if (view == null) {
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item, null);

            holder = new Holder();
            holder.tvName = view.findViewById(R.id.tvTitle1);
            holder.ivBkg = view.findViewById(R.id.ivBack);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.tvName.setText(item.getName());
        // Sets the background on every bind so a recycled row shows the drawable for the new
        // chapter's type.
        holder.ivBkg.setImageResource(backs[item.getType()]);
        return view;
    }

    class Holder {
        TextView tvName;
        ImageView ivBkg;
    }
}
