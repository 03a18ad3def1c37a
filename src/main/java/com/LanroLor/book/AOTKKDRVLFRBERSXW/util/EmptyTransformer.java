/*
 * Page transformer that adds no per-page effect beyond whatever ABaseTransformer applies itself.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.util;

import android.view.View;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;

public class EmptyTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
    }
}
