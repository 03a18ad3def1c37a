/*
 * Robolectric base for the reader tests. Before each test it clears the DataSource, PageProvider
 * and Player singletons. start then launches MainActivity through the package's launch intent and
 * lets it settle. idle drives the main looper in 50 ms steps and draws the decor view at each
 * step. click and the pager helpers build on idle, so subclasses read the current page and view
 * visibility only after UI work has run.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.LanroLor.book.AOTKKDRVLFRBERSXW.activity.MainActivity;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.adapter.PageProvider;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.adapter.TextPagerAdapter;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.db.DataSource;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.fragment.SlideFragment;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.util.Player;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts the reader as the launcher does and reads what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /**
     * The app's single instances belong to the application of an earlier test.
     */
    @Before
    public void dropSingletons() throws Exception {
        // Each class must have a static field named instance, or NoSuchFieldException fails the
        // test before it starts.
        for (Class<?> type : new Class<?>[]{DataSource.class, PageProvider.class, Player.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected SharedPreferences prefs() {
        return context().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    protected MainActivity start() {
        // The manifest's launch intent, so the test enters through the same activity and intent as
        // the launcher.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return start(launch);
    }

    protected MainActivity start(Intent intent) {
        // setup() runs create, start, postCreate, resume and visible. The 2 s idle then lets
        // posted work such as pagination finish.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle(2000);
        return activity;
    }

    /**
     * Runs the posted work and draws the window every 50 ms, as frames would: drawing is what
     * moves the pager's and the drawer's scroll animations on.
     */
    protected void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View window = activity.getWindow().getDecorView();
            // Before the first layout the window has zero size, and createBitmap cannot make a
            // zero-sized bitmap, so drawing waits until layout has run.
            if (window.getWidth() > 0) {
                window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        // Each click waits 2 s, so page turns and chapter loads started by it are complete before
        // the test reads anything.
        idle(2000);
    }

    protected ViewPager pager() {
        return activity.findViewById(R.id.viewPager);
    }

    protected int pageCount() {
        return pager().getAdapter().getCount();
    }

    protected SlideFragment page() {
        // Casts to TextPagerAdapter, so the pager must be showing a paginated chapter.
        return ((TextPagerAdapter) pager().getAdapter()).getFragment(pager().getCurrentItem());
    }

    protected boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
