/*
 * Static helpers shared by the reader screens. They read and decode a chapter asset, and save the
 * reading place under the "prefs" keys FILE_NAME, BOOK_NAME, CHAPTER_NAME and CHAPTER_PAGE. They
 * also parse the book number from the file name, style the page text view for font, size and night
 * mode, and manage one app-wide progress dialog. That dialog is held statically, so showing a new
 * one first dismisses any earlier one.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.LanroLor.book.AOTKKDRVLFRBERSXW.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Utils {

    /**
     * The one dialog shown at a time; hideProgressDialog dismisses it whichever activity showed
     * it.
     */
    private static ProgressDialog progressDialog;

    /**
     * The chapter text of assets text/<file>, read line by line and passed through flip3, the
     * same way SearchActivity reads the chapter files.
     */
    public static String readString(String file, Context context) {
        StringBuilder text = new StringBuilder();
        try {
            // A missing asset or read error is only printed, and whatever was read, possibly
            // nothing, is still decoded and returned.
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("text/" + file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips "\r\n" as well as "\n", and every line, the last included, gets
                // one '\n'.
                text.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Decoding runs on the whole joined text, never line by line.
        return new Descryptor().flip3(text.toString());
    }

    public static int measureViewHeight(View view, Context context) {
        return view.getHeight();
    }

    public static int measureViewWidth(View view, Context context) {
        return view.getWidth();
    }

    public static void saveCurrentBook(SharedPreferences prefs, String file, String bookName, String chapterName, int page) {
        prefs.edit().putString("FILE_NAME", file).putString("BOOK_NAME", bookName)
                .putString("CHAPTER_NAME", chapterName).putInt("CHAPTER_PAGE", page).apply();
    }

    /**
     * The book of the chapter being read: 12 for FILE_NAME "l12c7.txt".
     */
    public static int getBookNumber(SharedPreferences prefs) {
        // Defaults to the first chapter when nothing is saved, which gives book 1. The digits
        // between the first character and the first 'c' are parsed.
        String file = prefs.getString("FILE_NAME", "l1c1.txt");
        return Integer.parseInt(file.substring(1, file.indexOf("c")));
    }

    /**
     * Gives the text view the typeface named by text_font, and light text on a dark page while
     * night_mode is on.
     */
    public static void setFont(SharedPreferences prefs, TextView textView, Context context) {
        // The default is the font4 string in lower case, and the stored value is used as a family
        // name for Typeface.create.
        String font = prefs.getString("text_font", context.getString(R.string.font4).toLowerCase());
        textView.setTypeface(Typeface.create(font, Typeface.NORMAL));
        boolean night = prefs.getBoolean("night_mode", false);
        textView.setTextColor(ContextCompat.getColor(context, night ? R.color.text_night : R.color.text_day));
        textView.setBackgroundColor(ContextCompat.getColor(context, night ? R.color.page_night : R.color.page_day));
    }

    public static void setSize(int size, TextView textView) {
        // The size is in scaled pixels, so it follows the system font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * The whole hours since the timestamp, in milliseconds, as the rows show it.
     */
    public static String countHours(long timestamp, Context context) {
        // Integer division rounds down: 5,399,999 ms gives 1 hour.
        long hours = (System.currentTimeMillis() - timestamp) / 3600000L;
        return context.getString(R.string.hours, hours);
    }

    public static void showProgressDialog(Activity activity) {
        // Dismisses any earlier dialog so that only one is ever referenced.
        hideProgressDialog();
        // Indeterminate and not cancelable, so it stays until hideProgressDialog is called.
        progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.load) + "...", true, false);
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when not showing, so a later hide never touches an old dialog.
        progressDialog = null;
    }
}
