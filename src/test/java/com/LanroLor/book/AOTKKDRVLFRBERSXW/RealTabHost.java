package com.LanroLor.book.AOTKKDRVLFRBERSXW;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Takes the place of Robolectric's own TabHost and TabSpec shadows, which keep tabs apart from the TabWidget,
 * so that the framework's TabHost runs as it does on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
