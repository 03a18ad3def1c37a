/*
 * Fades views in and out with a custom Animation whose applyTransformation sets the view's alpha
 * straight from the interpolated time instead of using the Transformation it is given. fadeIn and
 * fadeOut use fixed durations and touch visibility only before the fade in, or after the fade out.
 * showView and hideView take their duration from the caller and request a layout on every frame.
 * Each helper starts its animation on the view itself, so a new call replaces any animation
 * already running on that view.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.util;

import android.test.suitebuilder.annotation.SmallTest;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Animator {

    /**
     * True from the moment fadeOut starts its animation until that animation's final frame.
     */
    private static boolean isFading;

    public static void fadeIn(final View view) {
        view.requestLayout();
        // Made visible before the animation starts, since a GONE view is not drawn and would show
        // no fade.
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Alpha follows interpolatedTime from 0 to 1 over the 750 ms set below, so the
                // first frame is almost fully transparent.
                view.setAlpha(interpolatedTime);
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(750);
        view.startAnimation(a);
    }

    public static void fadeOut(final View view) {
        view.requestLayout();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.setAlpha(1 - interpolatedTime);
                // On the last frame the now transparent view is taken out of layout and the flag
                // is cleared.
                if (interpolatedTime >= 1) {
                    view.setVisibility(View.GONE);
                    isFading = false;
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(325);
        view.startAnimation(a);
        isFading = true;
    }


    public static void showView(final View v, long durationMS) {
        v.requestLayout();
        v.setVisibility(View.VISIBLE);
        // Starting at alpha 0 keeps the view from appearing at full opacity between setVisibility
        // and the first frame.
        v.setAlpha(0.0f);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.setAlpha(interpolatedTime);

                if (interpolatedTime == 1) {
                    v.setVisibility(View.VISIBLE);
                }

                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(durationMS);
        v.startAnimation(a);
    }

    public static void hideView(final View v, long durationMS) {
        v.requestLayout();
        // Forced visible first so the fade-out can be seen even if the view was hidden; it ends
        // GONE.
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.setAlpha(1 - interpolatedTime);

                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                }
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(durationMS);
        v.startAnimation(a);
    }

    @SmallTest
    public void testFadeInd() {
    }
}
