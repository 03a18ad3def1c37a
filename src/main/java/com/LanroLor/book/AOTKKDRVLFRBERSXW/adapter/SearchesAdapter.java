/*
 * Adapts SearchResult items to search_item rows that show the chapter label and a snippet with the
 * matched range highlighted. Items arrive one at a time through addItem while a search runs, and
 * each call refreshes the list. Rows reuse a tagged Holder, and a new SpannableString is built on
 * every bind.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.LanroLor.book.AOTKKDRVLFRBERSXW.R;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.object.SearchResult;

import java.util.ArrayList;

public class SearchesAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SearchResult> items;

    public SearchesAdapter(Context context, ArrayList<SearchResult> items) {
        this.context = context;
        this.items = items;
    }

    public void addItem(SearchResult searchResult) {
        // Appends without checking for duplicates. Rows appear in the order items are added.
        items.add(searchResult);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SearchResult getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns the progress percentage stored with the result as the row id.
        return items.get(i).getProgress();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SearchResult item = items.get(i);
        Holder holder;
        if (view == null) {
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_item, null);

            holder = new Holder();
            holder.tvChapter = view.findViewById(R.id.tvChapter);
            holder.tvText = view.findViewById(R.id.tvText);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.tvChapter.setText(item.getChapter());

        // A new SpannableString is built on every bind, so highlight spans from a recycled row
        // never carry over.
        SpannableString spannableString = new SpannableString(item.getText());
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.YELLOW);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);

        // Colors the range from getStart to getFinish yellow. EXCLUSIVE_INCLUSIVE means text
        // inserted at the range's end joins the span, while text inserted at its start does not.
        spannableString.setSpan(backgroundColorSpan, item.getStart(), item.getFinish(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(foregroundColorSpan, item.getStart(), item.getFinish(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.tvText.setText(spannableString);
        return view;
    }

    private class Holder {
        TextView tvChapter;
        TextView tvText;
    }
}
