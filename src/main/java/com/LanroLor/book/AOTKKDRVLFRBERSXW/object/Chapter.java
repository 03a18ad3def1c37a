package com.LanroLor.book.AOTKKDRVLFRBERSXW.object;

/**
 * One chapter file of a book. The type picks the row background in ChaptersAdapter.
 */
public class Chapter {

    private String name;
    private String file;
    private int type;

    public Chapter(String name, String file) {
        this.name = name;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public String getFile() {
        return file;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
