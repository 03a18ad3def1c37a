/*
 * Shows a search box in a dialog and, when the query is non-empty, hides the keyboard and opens
 * SearchActivity with the text under "search_text". The second button only hides the keyboard and
 * closes the dialog. root is kept in a field because both click handlers and hideKeyboard need the
 * inflated view and its window token.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.LanroLor.book.AOTKKDRVLFRBERSXW.R;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.activity.SearchActivity;

public class SearchDialog extends DialogFragment {

    private String search;
    private View root;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        root = inflater.inflate(R.layout.dlg_search, null);
        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);

        root.findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText editText = root.findViewById(R.id.etSearch);
                search = editText.getText().toString();
                // The text is not trimmed, so a query of only spaces counts as non-empty and is
                // searched. Empty input leaves the dialog open and does nothing.
                if (!search.isEmpty()) {
                    // A second tap before the search opens starts nothing more.
                    view.setEnabled(false);
                    hideKeyboard();
                    // The Handler is created on the main thread inside the click, so the runnable
                    // runs there 250 ms later, after the keyboard has been asked to hide. The
                    // dialog is dismissed only after SearchActivity has been started.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getActivity(), SearchActivity.class);
                            intent.putExtra("search_text", search);
                            startActivity(intent);
                            dismiss();
                        }
                    }, 250);
                }
            }
        });

        root.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                dismiss();
            }
        });

        return root;
    }

    /**
     * HIDE_NOT_ALWAYS hides the keyboard unless it was explicitly forced open. The dialog's root
     * view supplies the window token that picks which window's input to hide.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) root.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow
                (root.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
