/*
 * Sends usage events to Flurry: play and stop taps in the UI, and each stage of text-to-speech
 * playback. Every event carries the device model and Android SDK level, added by the two private
 * log overloads or, for the timed start event, inline. Text being read is shortened before
 * sending. ttsStarted opens a timed event, and ttsFinished or ttsStopped closes it by the same
 * name.
 */
package com.LanroLor.book.AOTKKDRVLFRBERSXW.util;

import android.os.Build;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryHelper {

    public static void playClicked(boolean tts, String text) {
        String s;
        int len = text.length();

        // Text of 100 characters or more is cut to its first 90 plus "...", so 150 characters
        // become 93; shorter text still gets "..." appended.
        if (len >= 100) {
            s = text.substring(0, 90) + "...";
        } else {
            s = text + "...";
        }

        Map<String, String> params = new HashMap<>();
        params.put("has_TTS", String.valueOf(tts));
        params.put("text_to_read", s);
        log("UI Play_clicked", params);
    }

    public static void stopClicked(boolean tts) {
        Map<String, String> params = new HashMap<>();
        params.put("has_TTS", String.valueOf(tts));
        log("UI Stop_clicked", params);
    }

    //TTS

    public static void ttsInit(String text) {
        String s;
        int len = text.length();

        if (len >= 100) {
            s = text.substring(0, 90) + "...";
        } else {
            s = text + "...";
        }
        Map<String, String> params = new HashMap<>();
        params.put("text_to_read", s);
        log("TTS_init", params);
    }

    public static void ttsInitError(int status) {
        Map<String, String> params = new HashMap<>();
        // The numeric status is sent under the text_to_read key.
        params.put("text_to_read", String.valueOf(status));
        log("TTS_init_error", params);
    }

    public static void ttsNoLang() {
        log("TTS_no_language");
    }

    public static void ttsSetListener(String ver) {
        Map<String, String> params = new HashMap<>();
        params.put("listener_ver", ver);
        log("TTS_listeners", params);
    }

    /**
     * Timed, so that ttsFinished and ttsStopped record how long it ran.
     */
    public static void ttsStarted() {
        Map<String, String> params = new HashMap<>();
        params.put("device", Build.MODEL);
        params.put("OS", String.valueOf(Build.VERSION.SDK_INT));
        // The third argument makes this a timed event, so its duration runs until endTimedEvent is
        // called with "TTS_started".
        FlurryAgent.logEvent("TTS_started", params, true);
    }

    public static void ttsFinished() {
        log("UI TTS_finished");
        // Logs its own event first, then closes the timed start event.
        FlurryAgent.endTimedEvent("TTS_started");
    }


    public static void ttsStopped() {
        log("TTS_stopped");
        FlurryAgent.endTimedEvent("TTS_started");
    }

    public static void ttsException(String e) {
        Map<String, String> params = new HashMap<>();
        params.put("tts_exception", e);
        log("TTS_exception", params);
    }

    private static void log(String event, Map<String, String> params) {
        // Writes into the caller's map, so the map passed in gains the device and OS entries.
        params.put("device", Build.MODEL);
        params.put("OS", String.valueOf(Build.VERSION.SDK_INT));
        FlurryAgent.logEvent(event, params);
    }

    private static void log(String event) {
        Map<String, String> params = new HashMap<>();
        params.put("device", Build.MODEL);
        params.put("OS", String.valueOf(Build.VERSION.SDK_INT));
        FlurryAgent.logEvent(event, params);
    }



}
