package com.LanroLor.book.AOTKKDRVLFRBERSXW;

import android.app.Application;

public class BibleApp extends Application {

    /**
     * True while an ad is on screen. MainActivity then skips the rate dialog and the loading
     * dialog, and clears it when the app is left.
     */
    public static boolean isAdShown;
}
