/*
 * Shows one chapter of text as swipeable pages and rebuilds those pages whenever the view size,
 * font, text size, night mode or chapter changes. Each rebuild runs the same chain:
 * enableViewPager waits for layout and measures the pager, initPagination splits the chapter file
 * into pages, initViewPager fills a new TextPagerAdapter and restores the saved page, and
 * initCurlView makes the page-curl view follow the same index. The "prefs" SharedPreferences hold
 * the shared reading state: FILE_NAME, CHAPTER_PAGE, CHAPTER_NAME, BOOK_NUMBER, text_size, the
 * font keys and night_mode. The drawer, chapter list, chapter buttons and tool panels write these
 * keys before they call enableViewPager. The closeApp and isFullscreen flags and the visibility of
 * each panel decide what a back press closes first. Playback through Player, sharing, highlights,
 * bookmarks and notes all act on the current page or on the text from that page to the end of the
 * chapter.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.LanroLor.book.AOTKKDRVLFRBERSXW.BibleApp;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.R;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.adapter.ChaptersAdapter;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.adapter.PageProvider;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.adapter.TextPagerAdapter;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.curl.CurlView;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.db.DataSource;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.dialog.SearchDialog;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.fragment.SlideFragment;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.object.Chapter;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.object.Highlight;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.util.Animator;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.util.Descryptor;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.util.FlurryHelper;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.util.MyViewPager;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.util.NoFlingViewPager;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.util.Pagination;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.util.Player;
import com.LanroLor.book.AOTKKDRVLFRBERSXW.util.Utils;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

    /**
     * Sets up the AppRate prompt with no install-day wait, a launch count of 10 and a remind
     * interval of 2, then shows the prompt if those conditions are met. It records whether the
     * prompt is on screen so that showProgressDialog does not open the loading dialog over it.
     */
    private void initAppRateDialog() {
        AppRate.with(MainActivity.this).setTitle(R.string.app_rate_dialog_title)
                .setMessage(R.string.app_rate_dialog_message)
                .setTextLater(R.string.app_rate_dialog_cancel)
                .setTextNever(R.string.app_rate_dialog_no)
                .setTextRateNow(R.string.app_rate_dialog_ok)
                .setInstallDays(0)
                .setLaunchTimes(10)
                .setRemindInterval(2)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() {
                    @Override
                    public void onClickButton(int which) {
                        // Any button closes the prompt, so the flag is cleared and later
                        // showProgressDialog calls may show the loading dialog again.
                        isAppRateShown = false;
                    }
                }).monitor();
        // This is true only when the prompt was actually shown now, and it then blocks the loading
        // dialog until a button is pressed.
        isAppRateShown = AppRate.showRateDialogIfMeetsConditions(this);
    }

    private CurlView curlView;
    private PageProvider pageProvider;
	private TextView textView;
	private ImageButton ibCloseFull;
	private Context context;
	private TextView textViewNextChapter, textViewPreviousChapter;
	private ImageView ivBtnNextChapter, ivBtnBackChapter;
	/**
	 * Pixel size of the text area passed to Pagination: the measured pager size minus 7dp on each
	 * axis.
	 */
	private int width, height;
    private ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;
    /**
     * readerTools is the bottom tool bar, moreTools is the panel opened by the gear button, and
     * chapters is the chapter-picker panel shown after a book is chosen in the drawer.
     */
    private View readerTools, moreTools, chapters;
    private SharedPreferences prefs;
    private TextPagerAdapter textPagerAdapter;
    private Pagination mPagination;
    private DrawerLayout drawerLayout;
    private MyViewPager viewPager;
    private Player player;
    /**
     * curPosition is the selected page index and the start page for playback and sharing;
     * saveCurrentChapterBook resets it to 0. seekBarProgress is the latest seek bar value, which
     * is 6 less than the text size.
     */
    private int curPosition, seekBarProgress;
    /**
     * Non-null only while a delayed text-size update is pending. The seek bar listener checks it
     * so that a burst of changes schedules a single rebuild.
     */
    private Handler handler;
    private boolean isFullscreen = false;
    /**
     * Set to false for 3 seconds after playback starts, then set back to true.
     */
    public boolean isScroll = true;
    private boolean hasTts = false;
    /**
     * True when a back press should count toward leaving the app. It is set to false while the
     * drawer, a panel or fullscreen is open, so that back closes that layer first.
     */
    private boolean closeApp = true;
    private Descryptor decryptor;
    private View frameViewPager;
    /**
     * Static, so one dialog reference is shared by every instance of this activity;
     * showProgressDialog rebuilds it when its owner is not this activity.
     */
    private static ProgressDialog mProgressDialog;
    /**
     * Highlight passed in the launching intent. initViewPager uses it once to open the page that
     * holds its start offset, then clears it.
     */
    private Highlight highlight;
    /**
     * Text taken from the current page before fullscreen is toggled. After the pages are rebuilt
     * at the new size, the first page that contains it is reopened, then it is cleared.
     */
    private String anchor;
    private View layoutNavigationBtns;
    private int curPage;
    private boolean firstSwipe;
    private AdView mAdView;
    /**
     * True while the rating prompt is on screen. It keeps the loading dialog from being shown over
     * the prompt.
     */
    private boolean isAppRateShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;

        // A highlight opened from elsewhere arrives as a parcelable extra and sets the page to
        // open.
        if (getIntent().hasExtra("highlight")) {
            highlight = getIntent().getParcelableExtra("highlight");
        }

        prefs = getSharedPreferences("prefs", MODE_PRIVATE);

        viewPager = findViewById(R.id.viewPager);
        // Keeps six pages on each side of the current one alive, so their fragments stay available
        // to getFragment calls on nearby pages.
        viewPager.setOffscreenPageLimit(6);
        frameViewPager = findViewById(R.id.frameViewPager);
        readerTools = findViewById(R.id.readerTools);
        moreTools = findViewById(R.id.moreTools);
        textView = findViewById(R.id.etText);

        // The banner ad request is sent 500 ms after creation, not during layout setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdView = findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
        }, 500);

        textViewNextChapter = findViewById(R.id.textViewNextChapter);
        textViewPreviousChapter = findViewById(R.id.textViewPreviousChapter);
        ibCloseFull = findViewById(R.id.ibCloseFull);
        chapters = findViewById(R.id.chapters);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initDrawer();
        initNavigationButtons();

        // Asks the system whether text-to-speech voice data is installed. The answer comes back in
        // onActivityResult with request code 0. Until then, or if no activity handles the check,
        // hasTts stays false and play only shows an error toast.
        try {
            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            startActivityForResult(checkIntent, 0);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            hasTts = false;
        }

        setTextButtonsColor();
        FlurryAgent.onStartSession(context);
        initTextTools();

        // On the first launch the reading position is seeded with chapter file l1c1.txt of book 1,
        // and the flag is stored so later launches keep the saved position.
        if (prefs.getBoolean("FIRST_RUNNING", true)) {
            Utils.saveCurrentBook(prefs, "l1c1.txt", "Genesis", "Genesis 1", 0);
            prefs.edit().putBoolean("FIRST_RUNNING", false).apply();
        }
        setReaderToolsHeight();
        initLayout();

        // The rating prompt is offered only when BibleApp.isAdShown is false; the same flag also
        // suppresses the loading dialog in enableViewPager.
        if (!BibleApp.isAdShown) {
            initAppRateDialog();
        }
    }

    /**
     * onCreate never paginates; this call to enableViewPager does, on first start and on every
     * return. A return from bookmarks, notes or search therefore picks up whatever those screens
     * changed in prefs.
     */
    @Override
    public void onResume() {
        super.onResume();
        playerFinished();
        enableViewPager();
    }

    /**
     * Starts a rebuild. It shows the loading dialog, hides both chapter buttons and disables the
     * pager; setTouchListeners re-enables the pager and hides the dialog one second after the new
     * pages are in place.
     */
    public void enableViewPager() {
        if (!BibleApp.isAdShown) {
            showProgressDialog();
        }
        findViewById(R.id.nextChapter).setVisibility(View.GONE);
        findViewById(R.id.prevChapter).setVisibility(View.GONE);
        viewPager.setEnabled(false);
        // Posted so the measurement runs after layout, when the pager has its real size. This
        // matters after fullscreen changes the padding.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // The 7dp inset comes from dpToPix. At 480 dpi the ratio is 3, so 7dp is 21px, and
                // a pager measuring 1000px tall gives a page height of 979px.
                height = Utils.measureViewHeight(viewPager, context) - dpToPix(7);
                width = Utils.measureViewWidth(viewPager, context) - dpToPix(7);
                initPagination();

            }
        });
    }

    /**
     * Applies the saved font and text size (default 20) to the hidden measuring TextView so its
     * Paint and spacing match what the pages will show, then reads the chapter file named by
     * FILE_NAME.
     */
    public void initPagination() {
        Utils.setFont(prefs, textView, context);
        Utils.setSize(prefs.getInt("text_size", 20), textView);
        String texts = Utils.readString(prefs.getString("FILE_NAME", "l1c1.txt"), context);
        // CHAPTER_NAME is refreshed from the chapter list. With FILE_NAME "l2c5.txt",
        // getCurrentChapter returns 5, so list index 4 gives the name.
        prefs.edit().putString("CHAPTER_NAME", getListChapters(Utils.getBookNumber(prefs)).get(getCurrentChapter() - 1).getName()).apply();
        if (mPagination != null) {
            mPagination = null;
        }
        // Pagination receives the text and the measured box together with the TextView's paint,
        // line spacing and font padding, so the page breaks match the rendered text.
        mPagination = new Pagination(context, prefs.getString("FILE_NAME", "l1c1.txt"), texts, width, height, textView.getPaint(), textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), textView.getIncludeFontPadding());
        initViewPager();
    }

    int counter;
    int scrollState;
    /**
     * Rebuilds the pager from the current pagination and installs a page listener that closes the
     * tool panels while swiping and shows the chapter buttons when a drag goes past either end. It
     * then picks the start page, in order of priority: a pending highlight, a pending anchor, or
     * the saved CHAPTER_PAGE.
     */
    public void initViewPager() {
        final List<CharSequence> pages = mPagination.getPages();
        // Before the new adapter is set, the previous adapter's fragments are removed through the
        // fragment manager.
        if (textPagerAdapter != null && textPagerAdapter.getCount() > 0) {
            textPagerAdapter.removeFragments(getSupportFragmentManager());
            textPagerAdapter = null;
        }
        textPagerAdapter = new TextPagerAdapter(getSupportFragmentManager(), pages, this);
        viewPager.setAdapter(textPagerAdapter);
        counter = 0;
        // The listener of the previous pagination holds its old page list.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new NoFlingViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("PagerScroll", position + "  " + positionOffset + "  " + positionOffsetPixels);
                hideAllTools();
                findViewById(R.id.floatingToolbar).setAlpha(0.0f);
                findViewById(R.id.floatingToolbar).setVisibility(View.GONE);
                findViewById(R.id.colorToolbar).setAlpha(0.0f);
                findViewById(R.id.colorToolbar).setVisibility(View.GONE);

                // While a page is between positions, the pager is made fully transparent and its
                // buttons and text selection are disabled. The curl view receives the same touches
                // (see setTouchListeners) and follows the index through its listener.
                if (positionOffset > 0) {
                    viewPager.setAlpha(0.0f);
                    handleButtons(false);
                    viewPager.setSelectionEnabled(false);
                } else {
                    // Once the offset is back to 0 and the pager is still hidden, it is restored
                    // 300 ms later and stays disabled during that wait.
                    if (viewPager.getAlpha() <= 0.1) {
                        viewPager.setEnabled(false);
                        viewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setAlpha(1.0f);
                                handleButtons(true);
                                viewPager.setSelectionEnabled(true);
                                viewPager.setEnabled(true);
                            }
                        }, 300L);
                    }
                }
                // counter counts the callbacks of the current drag. The first two are skipped, so
                // the chapter buttons are considered only from the third callback of a drag on.
                counter++;
                if (scrollState == NoFlingViewPager.SCROLL_STATE_DRAGGING) {
                    if (counter < 3) {
                        return;
                    }
                    // On the last page, a drag that the pager cannot follow to the right goes past
                    // the end, so the next-chapter button is shown.
                    if (curPosition >= pages.size() - 1) {
                        if (!viewPager.canScrollHorizontally(1)) {
                            showNextButton(true);
                            findViewById(R.id.prevChapter).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.nextChapter).setVisibility(View.GONE);
                            findViewById(R.id.prevChapter).setVisibility(View.GONE);
                        }
                    } else if (curPosition <= 0) {
                        if (!viewPager.canScrollHorizontally(-1)) {
                            showPreviousButton(true);
                            findViewById(R.id.nextChapter).setVisibility(View.GONE);
                        } else {
                            showPreviousButton(false);
                            findViewById(R.id.prevChapter).setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Any state other than dragging restarts the count for the next drag.
                    counter = 0;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Every selection is saved, so the next rebuild and the curl view reopen this
                // page.
                prefs.edit().putInt("CHAPTER_PAGE", position).apply();
                if (curPosition != position) {
                    curPosition = position;
                    // Leaving both ends of the chapter removes any chapter button that is showing.
                    if (curPosition > 0 && curPosition < pages.size() - 1) {
                        findViewById(R.id.prevChapter).setVisibility(View.GONE);
                        findViewById(R.id.nextChapter).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Stored for onPageScrolled, which shows chapter buttons only while dragging. Each
                // state change also clears the text selection on the current page; a missing
                // fragment ends in the caught NullPointerException.
                scrollState = state;
                try {
                    textPagerAdapter.getFragment(viewPager.getCurrentItem()).removeSelection();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        // Pages are walked while their lengths are summed into counter, and the first page whose
        // range counter to counter+length includes the highlight start is saved. With pages of
        // 1200 and 1100 characters and a start of 1500, page 0 covers 0 to 1200 and fails, then
        // page 1 covers 1200 to 2300 and is chosen. A start of exactly 1200 picks page 0.
        if (highlight != null) {
            int counter = 0;
            for (int i = 0; i < pages.size(); i++) {
                String text = pages.get(i).toString();
                if ((highlight.getStart() >= counter && highlight.getStart() <= (text.length() + counter))) {
                    prefs.edit().putInt("CHAPTER_PAGE", i).apply();
                    break;
                }
                counter += text.length();
            }
            // Cleared so that later rebuilds, for a font change for example, do not jump back to
            // the highlight.
            highlight = null;
        }

        // Picks the first page that contains the anchor text. If no page contains it, CHAPTER_PAGE
        // keeps its saved value.
        if (anchor != null) {
            for (int i = 0; i < pages.size(); i++) {
                String page = pages.get(i).toString();
                if (page.contains(anchor)) {
                    prefs.edit().putInt("CHAPTER_PAGE", i).apply();
                    break;
                }
            }
            anchor = null;
        }

        viewPager.setCurrentItem(prefs.getInt("CHAPTER_PAGE", 0));
        viewPager.setScrollDurationFactor(2);
        initCurlView(pages.size());
    }

    /**
     * Called with false while a swipe is in progress and with true 300 ms after it settles, so
     * these toolbar buttons are turned on and off together.
     */
    public void handleButtons(boolean isEnabled) {
        findViewById(R.id.ibUser).setEnabled(isEnabled);
        findViewById(R.id.ibBook).setEnabled(isEnabled);
        findViewById(R.id.ibGear).setEnabled(isEnabled);
        findViewById(R.id.ibFull).setEnabled(isEnabled);
        findViewById(R.id.ibCloseFull).setEnabled(isEnabled);
        findViewById(R.id.ibLeft).setEnabled(isEnabled);
        findViewById(R.id.ibRight).setEnabled(isEnabled);
    }

    /**
     * Connects the page-curl view to the current pages. Its index changes move the pager, and the
     * shared PageProvider is given the new page count.
     */
    private void initCurlView(int pageCount) {
        curlView = findViewById(R.id.curlView);
        curlView.setCurrentIndex(prefs.getInt("CHAPTER_PAGE", 0) + 1);
        curlView.setIndexChangeListener(new CurlView.IndexChangeListener() {
            @Override
            public void indexChanged(final int curlIndex) {
                // When the curl view settles on an index, the pager is moved there if needed. In
                // both branches it becomes opaque again and selection is re-enabled, undoing the
                // hiding done in onPageScrolled. Both changes are posted to the pager's message
                // queue.
                if (viewPager.getCurrentItem() != curlIndex) {
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("IndexChange", "curlIndex: " + curlIndex);
                            viewPager.setCurrentItem(curlIndex);
                            viewPager.setAlpha(1.0f);
                            viewPager.setSelectionEnabled(true);
                        }
                    });
                } else {
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setAlpha(1.0f);
                            viewPager.setSelectionEnabled(true);
                        }
                    });
                }
            }
        });

        // PageProvider is a single shared instance. It gets the new page count and is cleared
        // before the curl view is pointed at it, so nothing from the previous pagination remains.
        pageProvider = PageProvider.getInstance();
        pageProvider.setPageCount(pageCount);
        pageProvider.clear();
        // The last page cannot be curled forward; moving past the end is done with the
        // next-chapter button.
        curlView.setAllowLastPageCurl(false);
        curlView.setPageProvider(pageProvider);
        curlView.setCurrentIndex(prefs.getInt("CHAPTER_PAGE", 0));
        // The saved page is applied to the curl view once more after one second.
        curlView.postDelayed(new Runnable() {
            @Override
            public void run() {
                curlView.setCurrentIndex(prefs.getInt("CHAPTER_PAGE", 0));
            }
        }, 1000);
        setTouchListeners();
    }

    /**
     * Every touch on the pager is also dispatched to the curl view. Returning false lets the pager
     * handle the same event, so both move together.
     */
    public void setTouchListeners() {
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                curlView.dispatchTouchEvent(event);
                return false;
            }
        });
        // Final step of the enableViewPager chain: one second after the pages are set, the pager
        // accepts input again and the loading dialog closes.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setEnabled(true);
                hideProgressDialog();
            }
        }, 1000);
  }

    public PageProvider getPageProvider() {
        return pageProvider;
    }

    /**
     * Wires the bottom bar and the page-step buttons. Each handler first closes the floating
     * selection and colour bars.
     */
    private void initLayout() {
        findViewById(R.id.ibUser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideToolbar();
                hideColorToolbar();
                startActivity(new Intent(context, BookmarksActivity.class));
            }
        });

        findViewById(R.id.ibBook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideToolbar();
                hideColorToolbar();
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        findViewById(R.id.ibGear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideToolbar();
                hideColorToolbar();
                // The gear button toggles the more-tools panel and sets closeApp to match. Closing
                // the panel also closes the text-tools panel inside it.
                if (moreTools.getVisibility() == View.GONE) {
                    moreTools.setVisibility(View.VISIBLE);
                    closeApp = false;
                } else {
                    closeApp = true;
                    moreTools.setVisibility(View.GONE);
                    findViewById(R.id.textTools).setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.ibFull).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeApp = false;
                hideAllTools();
                hideToolbar();
                hideColorToolbar();
                // The current page's anchor is captured before fullscreen changes the text area,
                // so the rebuilt pages reopen at the same text.
                anchor = textPagerAdapter.getFragment(viewPager.getCurrentItem()).getAnchor();
                enableFullScreen();
            }
        });

        findViewById(R.id.ibCloseFull).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeApp = true;
                hideToolbar();
                hideColorToolbar();
                anchor = textPagerAdapter.getFragment(viewPager.getCurrentItem()).getAnchor();
                disableFullScreen();
            }
        });

        initToolBarButtons();
        initColorButtons();
        initMoreTools();

        findViewById(R.id.ibLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideToolbar();
                hideColorToolbar();
                // On page 0, pos becomes -1, and the previous-chapter button is shown in place of
                // a page change.
                int pos = viewPager.getCurrentItem() - 1;
                curlView.setCurrentIndex(pos);
                viewPager.setCurrentItem(pos, false);
                if (pos < 0) {
                    showPreviousButton(true);
                }
            }
        });

        findViewById(R.id.ibRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideToolbar();
                hideColorToolbar();
                int pos = viewPager.getCurrentItem() + 1;
                curlView.setCurrentIndex(pos);
                viewPager.setCurrentItem(pos, false);
                // On the last page, pos equals the adapter's page count, so the next-chapter
                // button is shown.
                if (pos == textPagerAdapter.getCount()) {
                    showNextButton(true);
                }
            }
        });
    }

    @SuppressLint("WrongConstant")
    public void enableFullScreen() {
        // Entering fullscreen locks the drawer shut, hides all tool bars and the ad, shows the exit
        // button, removes the side padding, and re-paginates for the larger area. Repeated calls
        // while already fullscreen do nothing.
        if (!isFullscreen) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            findViewById(R.id.textTools).setVisibility(View.GONE);
            findViewById(R.id.moreTools).setVisibility(View.GONE);
            Log.d("Toolbar", "" + readerTools.getVisibility());
            readerTools.setVisibility(View.GONE);
            Log.d("Toolbar", "" + readerTools.getVisibility());
            findViewById(R.id.adView).setVisibility(View.GONE);
            ibCloseFull.setVisibility(View.VISIBLE);
            frameViewPager.setPadding(0, 0, 0, 0);
            enableViewPager();

            isFullscreen = true;
            // closeApp false makes the next back press leave fullscreen, through onBackPressed,
            // before any exit.
            closeApp = false;
        }
    }

    /**
     * Undoes enableFullScreen: it unlocks the drawer, hides the exit button, shows the reader
     * tools and the ad, restores the 10dp side padding and rebuilds the pages. It runs even when
     * not fullscreen and leaves closeApp to its callers.
     */
    @SuppressLint("WrongConstant")
    public void disableFullScreen() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        findViewById(R.id.ibCloseFull).setVisibility(View.GONE);
        Log.d("Toolbar", "" + findViewById(R.id.readerTools).getVisibility());
        findViewById(R.id.readerTools).setVisibility(View.VISIBLE);
        Log.d("Toolbar", "" + findViewById(R.id.readerTools).getVisibility());
        findViewById(R.id.adView).setVisibility(View.VISIBLE);
        frameViewPager.setPadding(dpToPix(10), 0, dpToPix(10), 0);
        enableViewPager();
        isFullscreen = false;
    }

    /**
     * Builds the left drawer of book titles and the toolbar toggle that opens it.
     */
    private void initDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        // A transparent scrim keeps the page fully visible while the drawer is open.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            // While the drawer is open, back closes it before counting toward an exit; the drawer
            // is also raised above its siblings and laid out again.
            public void onDrawerOpened(View drawerView) {
                closeApp = false;
                drawerLayout.bringChildToFront(drawerView);
                drawerLayout.requestLayout();
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        // A second listener clears the text selection on the current page as soon as the drawer
        // starts to slide.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                try {
                    textPagerAdapter.getFragment(viewPager.getCurrentItem()).removeSelection();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // Book titles come from R.array.titles. A list position plus one is the book number used
        // in chapter file names, so position 0 is book 1 and its files contain "l1c".
        ListView drawerList = findViewById(R.id.left_drawer);
        String[] books = getResources().getStringArray(R.array.titles);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, books);
        drawerList.setAdapter(adapter);

        drawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                drawerLayout.setEnabled(false);
                drawerLayout.closeDrawers();
                drawerLayout.clearFocus();
                String clickItem = adapter.getItem(pos);
                initChaptersList(getFiles(clickItem, pos + 1), pos + 1);
                findViewById(R.id.readerTools).setVisibility(View.GONE);
                findViewById(R.id.moreTools).setVisibility(View.GONE);
                findViewById(R.id.textTools).setVisibility(View.GONE);

                // Stops any playback so the old chapter is not read on after a new book is chosen.
                if (player != null) {
                    player.stop();
                    playerFinished();
                }
                drawerLayout.setEnabled(false);
            }
        });
        // getSupportActionBar can return null; in that case the drawer indicator setup is skipped
        // and the exception is printed.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_drawer));
            getSupportActionBar().setHomeButtonEnabled(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("Touch", "" + event.getX());
        return super.onTouchEvent(event);
    }

    /**
     * Wires the more-tools panel: play and pause for speech, the text-size panel toggle, share,
     * night mode and search.
     */
    private void initMoreTools() {
        final ImageButton play = findViewById(R.id.ibPlay);
        final ImageButton stop = findViewById(R.id.ibPause);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showProgressDialog(MainActivity.this);
                StringBuilder builder = new StringBuilder();
                List<CharSequence> pages = mPagination.getPages();
                // Speech covers the text from the selected page to the end of the chapter. With 5
                // pages and curPosition 3, pages 3 and 4 are joined.
                for (int i = curPosition; i < pages.size(); i++) {
                    builder.append(pages.get(i));
                }
                String text = builder.toString();
                FlurryHelper.playClicked(hasTts, text);
                player = Player.getInstance(MainActivity.this);
                // Playback starts only after the voice-data check has passed. The play button is
                // swapped for pause, and the progress dialog opened through Utils closes after 3
                // seconds, when isScroll is reset.
                if (hasTts) {
                    player.setText(text);
                    player.play();
                    play.setVisibility(View.GONE);
                    stop.setVisibility(View.VISIBLE);
                    isScroll = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isScroll = true;
                            Utils.hideProgressDialog();
                        }
                    }, 3000);
                } else {
                    Toast.makeText(context, getString(R.string.tts_error), Toast.LENGTH_SHORT).show();
                    Utils.hideProgressDialog();
                }
            }
        });

        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryHelper.stopClicked(hasTts);
                if (player != null) {
                    player.stop();
                }
                play.setVisibility(View.VISIBLE);
                stop.setVisibility(View.GONE);
            }
        });

        // Closing the text-tools panel rebuilds the pages so the current size and font are
        // applied.
        findViewById(R.id.ibText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(R.id.textTools).getVisibility() == View.GONE) {
                    findViewById(R.id.textTools).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.textTools).setVisibility(View.GONE);
                    enableViewPager();
                }
            }
        });

        findViewById(R.id.ibShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the same range as playback: the selected page through the last page of
                // the chapter, as plain text through the system chooser.
                StringBuilder builder = new StringBuilder();
                List<CharSequence> pages = mPagination.getPages();
                for (int i = curPosition; i < pages.size(); i++) {
                    builder.append(pages.get(i));
                }
                String shareText = builder.toString();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share)));
            }
        });

        findViewById(R.id.ibMode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips night_mode and rebuilds the pager.
                prefs.edit().putBoolean("night_mode", !prefs.getBoolean("night_mode", false)).apply();
                enableViewPager();
            }
        });

        findViewById(R.id.ibSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search dialog cannot be dismissed by back or an outside touch, and it is
                // shown through the framework fragment manager, not the support one.
                SearchDialog dialogFragment = new SearchDialog();
                dialogFragment.setCancelable(false);
                dialogFragment.show(getFragmentManager(), "search");
            }
        });
    }

    /**
     * Only writes night_mode as false when the stored value is not true, so the key exists after
     * startup and a saved true is kept.
     */
    public void setTextButtonsColor() {
        if (!prefs.getBoolean("night_mode", false)) {
            prefs.edit().putBoolean("night_mode", false).apply();
        }
    }

    /**
     * Resets the controls to the stopped state (play shown, pause hidden); it is called on resume
     * and whenever playback is stopped from here.
     */
    public void playerFinished() {
        findViewById(R.id.ibPlay).setVisibility(View.VISIBLE);
        findViewById(R.id.ibPause).setVisibility(View.GONE);
    }

    /**
     * The seek bar shows the text size minus 6. A size of 20 is progress 14, and progress 0 means
     * size 6.
     */
    private void initTextTools() {
        final SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SeekBar seekBar = findViewById(R.id.seekBar);
        seekBar.setProgress(prefs.getInt("text_size", 20) - 6);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                seekBarProgress = i;
                // Debounce: the first change schedules setTextSize. Changes inside the next 500 ms
                // only update seekBarProgress, which the pending task reads when it runs.
                if (handler == null) {
                    setTextSize();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the bar saves the final size immediately, even if the delayed rebuild
                // has not run yet.
                prefs.edit().putInt("text_size", seekBar.getProgress() + 6).apply();
            }
        });
        initFonts();
    }

    /**
     * After 500 ms it stores the latest progress plus 6 as text_size and rebuilds the pages.
     * Clearing handler lets the next change schedule another update.
     */
    public void setTextSize() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                prefs.edit().putInt("text_size", seekBarProgress + 6).apply();
                enableViewPager();
                handler = null;
            }
        }, 500);
    }

    /**
     * Builds the four font tabs with small grey titles and restores the saved tab, default index
     * 3.
     */
    private void initFonts() {
        final SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        final TabHost tabHost = findViewById(R.id.tabFonts);
        tabHost.setup();
        final TabWidget tabWidget = tabHost.getTabWidget();
        setupTab(tabHost, R.id.font1, "tab1", getString(R.string.font1));
        setupTab(tabHost, R.id.font2, "tab2", getString(R.string.font2));
        setupTab(tabHost, R.id.font3, "tab2", getString(R.string.font3));
        setupTab(tabHost, R.id.font4, "tab2", getString(R.string.font4));

        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            TextView tv = tabWidget.getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor((Color.GRAY));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        }
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                for (int j = 0; j < tabHost.getTabWidget().getChildCount(); j++) {
                    TextView nextTab = tabWidget.getChildAt(j).findViewById(android.R.id.title);
                    nextTab.setTextColor(Color.GRAY);
                }

                TextView tv = tabWidget.getChildAt(tabHost.getCurrentTab()).findViewById(android.R.id.title);
                tv.setTextColor(Color.WHITE);
                prefs.edit().putString("text_font", tv.getText().toString().toLowerCase()).apply();
                prefs.edit().putInt("cur_font", tabHost.getCurrentTab()).apply();
                enableViewPager();
            }
        });
        // Selecting the saved tab runs the change listener, and so a rebuild, only when it differs
        // from the tab that is already current.
        tabHost.setCurrentTab(prefs.getInt("cur_font", 3));
    }

     private void setupTab(final TabHost tabHost, int view, final String tag, String title) {
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        tabSpec.setIndicator(title);
        tabSpec.setContent(view);
        tabHost.addTab(tabSpec);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.finish();
        }
    }

    /**
     * Converts dp to px with the 160 dpi baseline, truncating the result. At 320 dpi, 10dp is
     * 20px; at 240 dpi, 7dp is 10.5 and becomes 10px.
     */
    private int dpToPix(int dp) {
        float ratio = (context.getResources().getDisplayMetrics().densityDpi / 160f);
        return (int) (dp * ratio);
    }

    /**
     * Lists the chapter files of one book from the assets "text" folder, keeps the names that
     * contain "l<book>c", and labels them "<book title> <n>" in sorted order. If the folder cannot
     * be listed, the list is returned empty or partly filled.
     */
    private ArrayList<Chapter> getFiles(String bookName, int bookNumber) {
        ArrayList<Chapter> files = new ArrayList<>();
        String fileString = "l" + bookNumber + "c";

        try {
            String[] fileArray = getAssets().list("text");
            ArrayList<String> fileList = new ArrayList<>();
            for (String aFileArray : fileArray) {
                if (aFileArray.contains(fileString)) {
                    fileList.add(aFileArray);
                }
            }

            // Shorter names sort first, then lexical order, so chapters sort by number. "l1c9.txt"
            // (8 characters) comes before "l1c10.txt" (9), which plain string order would reverse.
            Collections.sort(fileList, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    if (o1.length() != o2.length()) {
                        return o1.length() - o2.length();
                    }
                    return o1.compareTo(o2);
                }
            });

            // After sorting, list index i holds chapter i+1. previousChapter and nextChapter
            // depend on this when they index the list with a chapter number.
            for (int i = 0; i < fileList.size(); i++) {
                if (fileList.get(i).contains(fileString)) {
                    String name = bookName + " " + (i + 1);
                    String chapter = fileList.get(i);
                    files.add(new Chapter(name, chapter));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return files;
    }

    /**
     * Shows the chapter picker for one book. Back or Cancel closes it, and a pick saves the new
     * position and rebuilds the pages.
     */
    private void initChaptersList(ArrayList<Chapter> chaptersList, final int bookNumber) {
        closeApp = false;
        chapters.setVisibility(View.VISIBLE);
        final ListView chaptersListView = findViewById(R.id.lvChapters);
        final ChaptersAdapter adapter = new ChaptersAdapter(context, chaptersList);
        chaptersListView.setAdapter(adapter);

        chaptersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                chapters.setVisibility(View.GONE);

                String file = adapter.getItem(pos).getFile();
                String chapterName = adapter.getItem(pos).getName();
                // Saves the file, book number and name with page 0, then rebuilds the pages for
                // the chosen chapter.
                saveCurrentChapterBook(file, bookNumber, chapterName);
                readerTools.setVisibility(View.VISIBLE);
                enableViewPager();
            }
        });

        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chapters.setVisibility(View.GONE);
                readerTools.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Wires the floating selection bar. Bookmark and note both open their screens with the current
     * chapter name, file, the current page's selected text and book name from prefs.
     */
    private void initToolBarButtons() {
        findViewById(R.id.ibBookmark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlideFragment slideFragment = textPagerAdapter.getFragment(viewPager.getCurrentItem());
                Intent intent = new Intent(context, CreateBookmarkActivity.class);
                intent.putExtra("chapter", prefs.getString("CHAPTER_NAME", ""));
                intent.putExtra("file", prefs.getString("FILE_NAME", ""));
                intent.putExtra("snippet", slideFragment.getSelection());
                intent.putExtra("bookName", prefs.getString("BOOK_NAME", ""));
                startActivity(intent);
            }
        });

        findViewById(R.id.ibNotes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlideFragment slideFragment = textPagerAdapter.getFragment(viewPager.getCurrentItem());
                Intent intent = new Intent(context, CreateNoteActivity.class);
                intent.putExtra("chapter", prefs.getString("CHAPTER_NAME", ""));
                intent.putExtra("file", prefs.getString("FILE_NAME", ""));
                intent.putExtra("snippet", slideFragment.getSelection());
                intent.putExtra("bookName", prefs.getString("BOOK_NAME", ""));
                startActivity(intent);
            }
        });

        findViewById(R.id.ibColors).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorToolbar();
                hideToolbar();
            }
        });

        findViewById(R.id.ibClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideToolbar();
            }
        });
    }

    /**
     * Each colour button stores the selection as a highlight with a fixed index: red 0, yellow 1,
     * blue 2, green 3.
     */
    private void initColorButtons() {
        findViewById(R.id.ibRed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveHighlight(0);
                hideColorToolbar();
            }
        });

        findViewById(R.id.ibYellow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveHighlight(1);
                hideColorToolbar();
            }
        });

        findViewById(R.id.ibBlue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveHighlight(2);
                hideColorToolbar();
            }
        });

        findViewById(R.id.ibGreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveHighlight(3);
                hideColorToolbar();
            }
        });
    }

    /**
     * These helpers fade the floating bars in or out only when the bar is not already in the
     * target state, so repeated calls do not start another fade.
     */
    public void showToolbar() {
        if (findViewById(R.id.floatingToolbar).getVisibility() == View.GONE) {
            Animator.fadeIn(findViewById(R.id.floatingToolbar));
        }
    }

    public void hideToolbar() {
        if (findViewById(R.id.floatingToolbar).getVisibility() == View.VISIBLE) {
            Animator.fadeOut(findViewById(R.id.floatingToolbar));
        }
    }

    public void hideAllTools() {
        moreTools.setVisibility(View.GONE);
        findViewById(R.id.textTools).setVisibility(View.GONE);
    }

    public void showColorToolbar() {
        if (findViewById(R.id.colorToolbar).getVisibility() == View.GONE) {
            Animator.fadeIn(findViewById(R.id.colorToolbar));
        }
    }

    public void hideColorToolbar() {
        if (findViewById(R.id.colorToolbar).getVisibility() == View.VISIBLE) {
            Animator.fadeOut(findViewById(R.id.colorToolbar));
        }
    }

    /**
     * Stores a highlight of the current page's selection under the current chapter file, then
     * rebuilds the pages. Nothing is saved when the stored FILE_NAME is empty.
     */
    private void saveHighlight(int color) {
        String fileName = getSharedPreferences("prefs", MODE_PRIVATE).getString("FILE_NAME", "l1c1.txt");
        if (!fileName.isEmpty()) {
            Log.d("Saving H", fileName + "  " + color);
            DataSource.getInstance(context).createHighlight(color, fileName, textPagerAdapter.getFragment(viewPager.getCurrentItem()).getSelection());
            enableViewPager();
        }
    }

    private void encryptFiles() {
        decryptor = new Descryptor();
        try {
            String[] array = getAssets().list("text");
            for (String str : array) {
                encrypt(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void encrypt(String fileName) {
        try {
            InputStream in = getAssets().open("text/" + fileName);
            Log.d("Encrypting", fileName);
            decryptor.encryptFile(fileName, in);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 0 is the voice-data check started in onCreate. Only a pass result enables
     * playback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                hasTts = true;
            } else {
                hasTts = false;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the analytics session started in onCreate.
        FlurryAgent.onEndSession(this);
    }

    /**
     * Each chapter button disables itself when tapped, and previousChapter and nextChapter
     * re-enable both on every path. A second tap during the switch is therefore ignored. Playback
     * is stopped first so it does not run on into the new chapter.
     */
    public void initNavigationButtons() {
        layoutNavigationBtns = findViewById(R.id.layoutNavigationBtns);
        ivBtnBackChapter = findViewById(R.id.ivBtnBackChapter);
        ivBtnNextChapter = findViewById(R.id.ivBtnNextChapter);

        ivBtnBackChapter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ivBtnBackChapter.setEnabled(false);

                if (player != null) {
                    if (player.isPlaying()) {
                        player.stop();
                        playerFinished();
                    }
                }
                previousChapter();
            }
        });

        ivBtnNextChapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivBtnNextChapter.setEnabled(false);
                if (player != null) {
                    if (player.isPlaying()) {
                        player.stop();
                        playerFinished();
                    }
                }
                nextChapter();
            }
        });
    }

    public  void setButtonsEnable() {
        ivBtnBackChapter.setEnabled(true);
        ivBtnNextChapter.setEnabled(true);
    }

    /**
     * bookNumber is 1-based, so book 2 takes its title from index 1 of R.array.titles.
     */
    public  ArrayList<Chapter> getListChapters(int bookNumber) {
        String[] books = getResources().getStringArray(R.array.titles);
        // Chapters are looked up by book number and labelled with that book's title.
        return getFiles(books[bookNumber - 1], bookNumber);
    }

    /**
     * Takes the chapter number from the file name. "l12c7.txt" splits on "c" into "l12" and
     * "7.txt", and then on "." gives 7. This needs the first "c" to be the one before the chapter
     * number.
     */
    public int getCurrentChapter() {
        String filename = prefs.getString("FILE_NAME", "l1c1.txt");
        Log.d("currentChapter", filename);
        String[] strArray = filename.split("c");
        String[] strArrayToInteger = strArray[1].split("\\.");
        Log.d("currentChapter", filename + ", " + strArrayToInteger[0]);

        return Integer.parseInt(strArrayToInteger[0]);
    }

    /**
     * Moves back one chapter. From chapter 1 of book 1 it only shows a toast. From chapter 1 of a
     * later book it opens the last chapter of the previous book. Otherwise chapter n opens list
     * index n-2, which is chapter n-1; chapter 3, for example, opens index 1, chapter 2.
     */
    public void previousChapter() {
        int currentBookNumber = Utils.getBookNumber(prefs);
        ArrayList<Chapter> listChapters = getListChapters(currentBookNumber);
        int chapterNumber = getCurrentChapter();
        int listSize = listChapters.size();

        if (currentBookNumber == 1 && chapterNumber == 1) {
            Toast.makeText(this, R.string.start_book, Toast.LENGTH_SHORT).show();
            setButtonsEnable();
            return;
        } else if (currentBookNumber > 1 && chapterNumber == 1) {
            int previousBookNumber = currentBookNumber - 1;
            ArrayList<Chapter> preListChapters = getListChapters(previousBookNumber);
            Chapter preSelectedChapter = preListChapters.get(preListChapters.size() - 1);
            saveCurrentChapterBook(preSelectedChapter.getFile(), previousBookNumber, preSelectedChapter.getName());
            enableViewPager();
        } else if (currentBookNumber > 1 && chapterNumber > 1) {
            Chapter selectedChapter = listChapters.get(chapterNumber - 2);
            saveCurrentChapterBook(selectedChapter.getFile(), currentBookNumber, selectedChapter.getName());
            enableViewPager();
        } else if (currentBookNumber == 1 && chapterNumber > 1) {
            Chapter selectedChapter = listChapters.get(chapterNumber - 2);
            saveCurrentChapterBook(selectedChapter.getFile(), currentBookNumber, selectedChapter.getName());
            enableViewPager();
        }

        // Reached by every path except the early return, which re-enables the buttons itself.
        setButtonsEnable();
        Log.d("nextChapter", "currentBookNumber: " + currentBookNumber + ", " + "chapterNumber: " + chapterNumber + ", " + "listSize: " + listSize);
    }

    /**
     * Moves forward one chapter. On the last chapter of the last title it shows a toast. On the
     * last chapter of any other book it opens chapter 1 of the next book. Otherwise chapter n
     * opens list index n, which is chapter n+1. With 50 chapters, chapter 50 of book 1 leads to
     * book 2, chapter 1. A chapter number above the list size matches no branch and only
     * re-enables the buttons.
     */
    public void nextChapter() {
        int currentBookNumber = Utils.getBookNumber(prefs);
        ArrayList<Chapter> listChapters = getListChapters(currentBookNumber);

        int chapterNumber = getCurrentChapter();
        int listSize = listChapters.size();

        String[] books = getResources().getStringArray(R.array.titles);
        Log.d("Size", "" + books.length);

        if (chapterNumber == listSize && books.length == currentBookNumber) {
            Toast.makeText(this, R.string.finish_book, Toast.LENGTH_SHORT).show();
            setButtonsEnable();
            return;
        } else if (chapterNumber == listSize && books.length != currentBookNumber) {
            int nextBookNumber = currentBookNumber + 1;
            ArrayList<Chapter> nextListChapters = getListChapters(nextBookNumber);
            Chapter nextSelectedChapter = nextListChapters.get(0);
            saveCurrentChapterBook(nextSelectedChapter.getFile(), nextBookNumber, nextSelectedChapter.getName());
            enableViewPager();
        } else if (chapterNumber < listSize && books.length != currentBookNumber) {
            Chapter selectedChapter = listChapters.get(chapterNumber);
            saveCurrentChapterBook(selectedChapter.getFile(), currentBookNumber, selectedChapter.getName());
            enableViewPager();
        } else if (chapterNumber < listSize && books.length == currentBookNumber) {
            Chapter selectedChapter = listChapters.get(chapterNumber);
            saveCurrentChapterBook(selectedChapter.getFile(), currentBookNumber, selectedChapter.getName());
            enableViewPager();
        }

        setButtonsEnable();
        Log.d("nextChapter", "currentBookNumber: " + currentBookNumber + ", " + "chapterNumber: " + chapterNumber + ", " + "listSize: " + listSize);
    }

    /**
     * Resets curPosition and writes the file, page 0, chapter name and book number in one apply,
     * so the next rebuild starts at the top of that chapter. It does not rebuild anything; callers
     * call enableViewPager afterwards.
     */
    public void saveCurrentChapterBook(String file, int bookNumber, String chapterName) {
        curPosition = 0;
        prefs.edit().putString("FILE_NAME", file).putInt("CHAPTER_PAGE", 0).putString("CHAPTER_NAME", chapterName).putInt("BOOK_NUMBER", bookNumber).apply();
    }

    public void showPreviousButton(boolean show) {
        View view = findViewById(R.id.prevChapter);
        if (show) {
            // Appears only when it is nearly transparent or gone, and never in chapter file
            // l1c1.txt, where there is no earlier chapter.
            if (view.getAlpha() <= 0.1 || view.getVisibility() == View.GONE) {
                if (!prefs.getString("FILE_NAME", "l1c1.txt").equals("l1c1.txt")) {
                    Animator.showView(view, 200L);
                }
            }
        } else {
            if (view.getAlpha() >= 0.9 || view.getVisibility() != View.GONE) {
                Animator.hideView(view, 100L);
            }
        }
    }

    public void showNextButton(boolean show) {
        View view = findViewById(R.id.nextChapter);
        if (show) {
            // Shown even in the last chapter; nextChapter answers that case with a toast.
            if (view.getAlpha() <= 0.1 || view.getVisibility() == View.GONE) {
                Animator.showView(view, 200L);
            }
        } else {
            if (view.getAlpha() >= 0.9 || view.getVisibility() != View.GONE) {
                Animator.hideView(view, 100L);
            }
        }
    }

    private boolean doubleBackToExitPressedOnce = false;

    /**
     * Back closes one layer at a time, in this order: fullscreen, the chapter picker, the drawer,
     * then the more-tools panel. closeApp is set back to true on each such press. Only when
     * closeApp is already true does back count toward exiting: the first press shows a toast, and
     * a second press within 2 seconds clears BibleApp.isAdShown and finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (closeApp) {
            if (doubleBackToExitPressedOnce) {
                BibleApp.isAdShown = false;
                finish();
                return;
            }
            if (!doubleBackToExitPressedOnce) {
                Toast.makeText(this, getString(R.string.click_back), Toast.LENGTH_SHORT).show();
            }
            doubleBackToExitPressedOnce = true;

            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            };
            // The Timer clears the flag on its own background thread after 2000 ms, so a later
            // single press shows the toast again.
            new Timer().schedule(task, 2000);
        } else {
            closeApp = true;
            if (isFullscreen) {
                disableFullScreen();
            } else if (chapters.getVisibility() == View.VISIBLE) {
                chapters.setVisibility(View.GONE);
                readerTools.setVisibility(View.VISIBLE);
                drawerLayout.setEnabled(false);
                drawerLayout.closeDrawers();
                drawerLayout.clearFocus();
            } else if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else if (moreTools.getVisibility() == View.VISIBLE) {
                moreTools.setVisibility(View.GONE);
                if (findViewById(R.id.textTools).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.textTools).setVisibility(View.GONE);
                }
                enableViewPager();
            }
        }
    }

    public void setReaderToolsHeight() {
        readerTools.post(new Runnable() {
            @Override
            public void run() {
                // Measured after layout, this height becomes moreTools' bottom margin, so the
                // panel sits just above the reader tool bar.
                int height = Utils.measureViewHeight(readerTools, context);
                ((FrameLayout.LayoutParams) moreTools.getLayoutParams()).setMargins(0, 0, 0, height);
            }
        });
    }

    public void showProgressDialog() {
        // The dialog is static and rebuilt after each dismiss, and for each new activity, so a show
        // always uses a dialog bound to the current activity.
        if (mProgressDialog == null || mProgressDialog.getOwnerActivity() != this) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setOwnerActivity(this);
            mProgressDialog.setMessage(getString(R.string.load) + "...");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }

        // Nothing is shown while the dialog is already up or while the rating prompt is on screen.
        if (!mProgressDialog.isShowing() && !isAppRateShown) {
            mProgressDialog.show();
        }
    }

    /**
     * The reference is cleared after dismissal, so the next showProgressDialog builds a fresh
     * dialog.
     */
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
