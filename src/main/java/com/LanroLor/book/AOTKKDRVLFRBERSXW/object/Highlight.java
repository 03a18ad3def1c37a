/*
 * Holds one coloured range of text in a file: start and end character positions, a colour index,
 * the highlighted snippet and a date. SlideFragment turns each instance into a background span
 * from start to end and looks the colour up in Const.colors by index. It is Parcelable and writes
 * and reads its fields in constructor order.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.object;

import android.os.Parcel;
import android.os.Parcelable;

public class Highlight implements Parcelable{

    private long id;
    private long date;
    private int color;
    private int start;
    private int end;
    private String snippet;
    private String file;

    /**
     * start and end are used directly as span bounds, so Spannable.setSpan needs 0 ≤ start ≤ end ≤
     * length of the text they are applied to.
     */
    public Highlight(long id, long date, int color, int start, int end, String snippet, String file) {
        this.id = id;
        this.date = date;
        this.color = color;
        this.start = start;
        this.end = end;
        this.snippet = snippet;
        this.file = file;
    }

    protected Highlight(Parcel in) {
        id = in.readLong();
        date = in.readLong();
        color = in.readInt();
        start = in.readInt();
        end = in.readInt();
        snippet = in.readString();
        file = in.readString();
    }

    public static final Creator<Highlight> CREATOR = new Creator<Highlight>() {
        @Override
        public Highlight createFromParcel(Parcel in) {
            return new Highlight(in);
        }

        @Override
        public Highlight[] newArray(int size) {
            return new Highlight[size];
        }
    };

    public long getId() {
        return id;
    }

    public long getDate() {
        return date;
    }

    /**
     * An index into Const.colors, not a colour value.
     */
    public int getColor() {
        return color;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match Highlight(Parcel): id, date, colour, start, end, snippet, file.
        dest.writeLong(id);
        dest.writeLong(date);
        dest.writeInt(color);
        dest.writeInt(start);
        dest.writeInt(end);
        dest.writeString(snippet);
        dest.writeString(file);
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
