/*
 * Holds one saved position in a book: its id, file, title, snippet, chapter, book name and
 * creation time. The time arrives as epoch milliseconds, is kept as a Date and is read back
 * through getTimestamp. The class is Parcelable, so writeToParcel and the Parcel constructor must
 * agree on field order. Note extends it and appends its own field after these.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.object;

import android.os.Parcel;
import android.os.Parcelable;

public class Bookmark implements Parcelable {

    private long id;
    private String file;
    private String title;
    private String snippet;
    private String chapter;
    private java.util.Date date;
    private String nameofBook;

    /**
     * timestamp is in milliseconds since the epoch, as java.util.Date expects.
     */
    public Bookmark(long id, String file, String title, String snippet, String chapter, long timestamp, String nameofBook) {
        this.id = id;
        this.file = file;
        this.title = title;
        this.snippet = snippet;
        this.chapter = chapter;
        this.date = new java.util.Date(timestamp);
        this.nameofBook = nameofBook;
    }

    public long getId() {
        return id;
    }

    public String getFile() {
        return file;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getChapter() {
        return chapter;
    }

    public long getTimestamp() {
        return date.getTime();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.file);
        dest.writeString(this.title);
        dest.writeString(this.snippet);
        dest.writeString(this.chapter);
        dest.writeString(this.nameofBook);
        // The book name is written before the time, unlike the constructor's argument order;
        // Bookmark(Parcel) reads in this same order.
        dest.writeLong(this.date.getTime());
    }

    /**
     * Protected so Note can read these shared fields first and then its own.
     */
    protected Bookmark(Parcel in) {
        this.id = in.readLong();
        this.file = in.readString();
        this.title = in.readString();
        this.snippet = in.readString();
        this.chapter = in.readString();
        this.nameofBook = in.readString();
        this.date = new java.util.Date(in.readLong());
    }

    /**
     * Android uses this to rebuild a Bookmark from a parcel; subclasses declare their own creator.
     */
    public static final Parcelable.Creator<Bookmark> CREATOR = new Parcelable.Creator<Bookmark>() {
        @Override
        public Bookmark createFromParcel(Parcel source) {
            return new Bookmark(source);
        }

        @Override
        public Bookmark[] newArray(int size) {
            return new Bookmark[size];
        }
    };

    public String getNameofBook() {
        return nameofBook;
    }

    public void setNameofBook(String nameofBook) {
        this.nameofBook = nameofBook;
    }
}
