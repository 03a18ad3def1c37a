package com.LanroLor.book.AOTKKDRVLFRBERSXW;

public class Const {

    /**
     * Highlight span colours by Highlight colour 0..3 (red, yellow, blue, green), then the
     * selection colour at index 4.
     */
    public static final int[] colors = {R.color.t_red, R.color.t_yellow, R.color.t_blue, R.color.t_green, R.color.selection};
}
