/*
 * Shows a dialog for one saved highlight, passed in the fragment arguments under "highlight", with
 * buttons to delete it or to open it in the reader. Deleting removes the database row and asks the
 * hosting screen to reload its list. Reading records the highlight's file in preferences and
 * restarts MainActivity with the highlight attached.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.LanroLor.book.AOTKKDRVLFRBERSXW.R;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.activity.BookmarksActivity;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.activity.MainActivity;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.db.DataSource;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.object.Highlight;

public class HighlghtDialog extends DialogFragment {

    private Highlight highlight;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = inflater.inflate(R.layout.dlg_highlight, null);
        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);

        // The caller must have put a Parcelable under this key. Otherwise highlight is null and
        // both buttons throw a NullPointerException when they read it.
        highlight = getArguments().getParcelable("highlight");

        root.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the row first, then closes the dialog, then has the hosting activity
                // reload its highlights so the deleted one disappears. The host must be a
                // BookmarksActivity, or the cast fails.
                DataSource dataSource = DataSource.getInstance(getActivity());
                dataSource.deleteHighlight(highlight.getId());
                dismiss();
                ((BookmarksActivity) getActivity()).initHighlights();
            }
        });

        root.findViewById(R.id.btnRead).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SharedPreferences prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);

                Intent intent = new Intent(getActivity(), MainActivity.class);
                // Clears the existing task so the new MainActivity becomes its root. The file name
                // is saved to preferences before startActivity is called.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("highlight", highlight);
                prefs.edit().putString("FILE_NAME", highlight.getFile()).apply();

                startActivity(intent);
            }
        });

        return root;
    }

}
