// Stand-in for the page of the OpenGL page-curl renderer, which is not rebuilt here: it only
// keeps the front texture and the colour that a PageProvider gives it.
package com.LanroLor.book.AOTKKDRVLFRBERSXW.curl;

import android.graphics.Bitmap;

public class CurlPage {
    public static final int SIDE_FRONT = 1;
    public static final int SIDE_BACK = 2;
    public static final int SIDE_BOTH = 3;

    private Bitmap texture;
    private int color;

    /**
     * Only a texture for the front (SIDE_FRONT or SIDE_BOTH) is kept, since only the front is
     * drawn.
     */
    public void setTexture(Bitmap texture, int side) {
        if ((side & SIDE_FRONT) != 0) {
            this.texture = texture;
        }
    }

    public void setColor(int color, int side) {
        this.color = color;
    }

    public Bitmap getTexture() {
        return texture;
    }

    public int getColor() {
        return color;
    }
}
