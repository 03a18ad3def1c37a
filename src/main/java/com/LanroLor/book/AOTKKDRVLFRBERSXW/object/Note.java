/*
 * A Bookmark that also carries the user's note text. Parceling writes the bookmark fields through
 * the superclass and then the note, and the CREATOR rebuilds a Note rather than a plain Bookmark.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.object;

import android.os.Parcel;
import android.os.Parcelable;

public class Note extends Bookmark {

    private String note;

    /**
     * Takes chapter before snippet, the reverse of Bookmark's constructor, and passes them on in
     * Bookmark's order.
     */
    public Note(long id, String file, String title, String chapter, String snippet, long timestamp, String text, String nameofBook) {
        super(id, file, title, snippet, chapter, timestamp, nameofBook);
        this.note = text;
    }

    public String getNote() {
        return note;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as Note(Parcel): bookmark fields first, then the note
        super.writeToParcel(dest, flags);
        dest.writeString(this.note);
    }

    protected Note(Parcel in) {
        super(in);
        this.note = in.readString();
    }

    /**
     * Declared here so that unparcelling yields a Note with its text rather than a Bookmark.
     */
    public static final Parcelable.Creator<Note> CREATOR = new Parcelable.Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel source) {
            return new Note(source);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };
}
