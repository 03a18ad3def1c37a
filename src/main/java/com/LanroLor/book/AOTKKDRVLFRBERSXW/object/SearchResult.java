/*
 * Holds one search hit with its chapter, file, progress and surrounding text. The text is stored
 * with "..." added on both sides. getStart and getFinish find the search term in that longer text,
 * ignoring case.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.object;

public class SearchResult {

    private String chapter;
    private String search;
    private String text;
    private String file;
    private int progress;

    public SearchResult(String chapter, String search, String text, String file, int progress) {
        this.chapter = chapter;
        this.search = search;
        this.text = "..." + text + "...";
        this.file = file;
        this.progress = progress;
    }

    public String getChapter() {
        return chapter;
    }

    public String getSearch() {
        return search;
    }

    public String getText() {
        return text;
    }

    public String getFile() {
        return file;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Returns 0 when the term is absent. Example: text "abc" and search "B" give the stored text
     * "...abc...", a start of 4 and a finish of 5.
     */
    public int getStart() {
        return text.toLowerCase().indexOf(search.toLowerCase()) < 0 ? 0 :text.toLowerCase().indexOf(search.toLowerCase());
    }

    public int getFinish() {
        return text.toLowerCase().indexOf(search.toLowerCase()) + search.length();
    }
}
