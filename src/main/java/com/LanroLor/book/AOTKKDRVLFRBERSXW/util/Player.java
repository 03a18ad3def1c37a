/*
 * Text-to-speech player shared through a static singleton. getInstance creates it with the first
 * MainActivity passed, and setText stores the text to read. play either speaks at once or, if the
 * engine's init callback has not fired yet, leaves playing set so that onInit speaks when ready.
 * speak splits the text into numbered utterances, and the progress listener watches for the last
 * id to clear playing and call activity.playerFinished on the UI thread. finish shuts the engine
 * down and clears the singleton.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.util;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.LanroLor.book.AOTKKDRVLFRBERSXW.activity.MainActivity;

import java.util.Locale;

/**
 * Reads text aloud with TextToSpeech. There is one player at a time; finish() drops it, so the
 * next getInstance makes a new one.
 */
public class Player {
    /**
     * Kept until finish(). A later getInstance with another activity still returns this player,
     * bound to its first activity.
     */
    private static Player instance;

    private final MainActivity activity;
    private final TextToSpeech tts;
    private String text = "";
    /**
     * Id of the final chunk queued by speak; onDone compares ids against it to find the end of the
     * whole text.
     */
    private String lastId = "";
    private boolean ready;
    /**
     * volatile because utterance callbacks set it on an engine thread while the UI thread reads it
     * through isPlaying.
     */
    private volatile boolean playing;

    public static Player getInstance(MainActivity activity) {
        if (instance == null) {
            instance = new Player(activity);
        }
        return instance;
    }

    private Player(MainActivity activity) {
        this.activity = activity;
        tts = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.SUCCESS) {
                    FlurryHelper.ttsInitError(status);
                    return;
                }
                // A missing or unsupported language is only reported; ready is still set and
                // speech is attempted.
                int result = tts.setLanguage(Locale.US);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    FlurryHelper.ttsNoLang();
                }
                ready = true;
                // play() came before the engine was ready.
                if (playing) {
                    speak();
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                // Only the first chunk counts as the start of reading.
                if ("0".equals(utteranceId)) {
                    FlurryHelper.ttsStarted();
                }
            }

            @Override
            public void onDone(String utteranceId) {
                if (lastId.equals(utteranceId)) {
                    playing = false;
                    FlurryHelper.ttsFinished();
                    // Callbacks come on an engine thread; the buttons are changed on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.playerFinished();
                        }
                    });
                }
            }

            @Override
            public void onError(String utteranceId) {
                // An error on the last chunk ends playback just as completion would, so the
                // buttons leave the playing state.
                onDone(utteranceId);
            }
        });
        FlurryHelper.ttsSetListener("UtteranceProgressListener");
    }

    public void setText(String text) {
        this.text = text;
    }

    public void play() {
        playing = true;
        FlurryHelper.ttsInit(text);
        if (ready) {
            speak();
        }
    }

    /**
     * Queues the text in pieces shorter than the engine's input limit, cut at a space where one
     * exists. Utterance ids are "0", "1", ...; the last id marks the end of the text.
     */
    private void speak() {
        // One below the engine limit keeps every chunk strictly under it.
        int max = TextToSpeech.getMaxSpeechInputLength() - 1;
        int start = 0;
        int n = 0;
        try {
            while (start < text.length()) {
                int end = Math.min(text.length(), start + max);
                if (end < text.length()) {
                    // Example: with max 99, start 0 and the last space at or before 99 sitting at
                    // 95, this chunk is [0, 95) and the next one begins with that space. With no
                    // space after start, the hard cut at 99 stays.
                    int space = text.lastIndexOf(' ', end);
                    if (space > start) end = space;
                }
                String id = String.valueOf(n);
                // On empty text the loop never runs and lastId keeps its previous value.
                if (end == text.length()) lastId = id;
                // The first chunk flushes anything still queued from an earlier play; later chunks
                // append behind it.
                tts.speak(text.substring(start, end), n == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, id);
                start = end;
                n++;
            }
        } catch (Exception e) {
            FlurryHelper.ttsException(e.toString());
        }
    }

    public void stop() {
        playing = false;
        tts.stop();
        FlurryHelper.ttsStopped();
    }

    public void finish() {
        // stop comes first so that playing is cleared before the engine shuts down.
        stop();
        tts.shutdown();
        instance = null;
    }

    public boolean isPlaying() {
        return playing;
    }
}
