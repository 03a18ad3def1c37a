/*
 * Robolectric tests of reading aloud and sharing from the reader. Most tests begin with
 * startWithTts, which answers the activity's TTS data check with a pass. play opens the extra
 * tools if needed, presses play and fires the engine's init callback by hand so the queued play
 * starts. The tests check that both speech and shared text run from the current page to the end of
 * the chapter. They also check that the play and pause buttons swap, and that changing chapter or
 * leaving the screen stops the engine.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.LanroLor.book.AOTKKDRVLFRBERSXW.util.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

public class ReadAloudShareTest extends AppTestBase {

    /** Starts the reader and answers its TTS data check as the device's engine would. */
    private void startWithTts() {
        start();
        // The reader requests ACTION_CHECK_TTS_DATA when it starts; this takes that request and
        // replies as a device with voice data would.
        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
        idle(500);
    }

    /** Presses play and lets the engine finish starting; returns the engine. */
    private ShadowTextToSpeech play() {
        if (!shown(R.id.moreTools)) {
            click(R.id.ibGear);
        }
        click(R.id.ibPlay);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Until onInit runs, Player only sets playing; this call lets it speak the queued text.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    /** The chapter from the start of the page shown to its end. */
    private String fromCurrentPage() {
        String chapter = Utils.readString(prefs().getString("FILE_NAME", null), context());
        String page = page().getText();
        // indexOf > 0 fails both when the page is not found (-1) and when it is the chapter start,
        // so the expected text really begins mid-chapter.
        assertTrue(page.length() > 0 && chapter.indexOf(page) > 0);
        return chapter.substring(chapter.indexOf(page));
    }

    @Test
    public void playSpeaksFromCurrentPageAndPauseStops() {
        startWithTts();
        // Turning one page in makes the expected text differ from the whole chapter.
        click(R.id.ibRight);
        String expected = fromCurrentPage();
        ShadowTextToSpeech tts = play();
        // The chunks joined back must equal the expected text exactly, so speak's cuts neither
        // drop nor add characters.
        assertEquals(expected, String.join("", tts.getSpokenTextList()));
        assertTrue(shown(R.id.ibPause));
        assertFalse(shown(R.id.ibPlay));
        activity.findViewById(R.id.ibPause).performClick();
        assertTrue(tts.isStopped());
        assertTrue(shown(R.id.ibPlay));
        assertFalse(shown(R.id.ibPause));
    }

    @Test
    public void endOfSpeechBringsPlayBackAndChapterChangeOrLeavingStops() {
        startWithTts();
        ShadowTextToSpeech tts = play();
        // After idling, the utterances have completed, so the last id's onDone has brought play
        // back without the engine being stopped.
        idle(500);
        assertFalse(tts.isStopped());
        assertTrue(shown(R.id.ibPlay));
        assertFalse(shown(R.id.ibPause));

        activity.findViewById(R.id.ibPlay).performClick();
        assertTrue(shown(R.id.ibPause));
        click(R.id.ivBtnNextChapter);
        // Changing chapter moves the reader on and must also stop speech and restore the play
        // button.
        assertEquals("l1c2.txt", prefs().getString("FILE_NAME", null));
        assertTrue(tts.isStopped());
        assertTrue(shown(R.id.ibPlay));

        tts = play();
        // The new chapter's text starts the queue.
        assertTrue(tts.getLastSpokenText().startsWith("1 Thus the heavens"));
        controller.pause();
        // Pausing the activity shuts the engine down instead of only stopping it.
        assertTrue(tts.isShutdown());
    }

    @Test
    public void withoutTtsPlayOnlyToasts() {
        // The TTS check here gets no answer, so play only shows the tts_error toast and nothing is
        // spoken.
        start();
        ShadowTextToSpeech tts = play();
        assertEquals(activity.getString(R.string.tts_error), ShadowToast.getTextOfLatestToast());
        assertTrue(tts.getSpokenTextList().isEmpty());
        assertTrue(shown(R.id.ibPlay));
        assertFalse(shown(R.id.ibPause));
    }

    @Test
    public void shareSendsTextFromCurrentPage() {
        start();
        click(R.id.ibRight);
        click(R.id.ibGear);
        // Drops earlier started activities, the TTS check request among them, so the next one read
        // is the share chooser.
        shadowOf(activity).clearNextStartedActivities();
        click(R.id.ibShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(fromCurrentPage(), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
