/*
 * Wraps the "intercept_settings" preferences with typed getters and setters for the call and SMS
 * rules, the reply tone, the keyword list and the no-disturb window. getInstance makes a new
 * wrapper each time, but all wrappers read the same preferences, so a write through one is seen by
 * the others. Writes use apply, which stores asynchronously. DialogUtils reads these values on
 * every call or SMS check.
 */
package com.zc.jxcrtech.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Call/SMS blocking and no-disturb settings (SharedPreferences "intercept_settings").
 */
public class InterceptSettings {
    private final SharedPreferences prefs;

    private InterceptSettings(Context context) {
        // The application context is used so the wrapper never holds an activity.
        prefs = context.getApplicationContext().getSharedPreferences("intercept_settings", Context.MODE_PRIVATE);
    }

    /** A view of the settings file, which the system keeps one copy of per process. */
    public static InterceptSettings getInstance(Context context) {
        return new InterceptSettings(context);
    }

    private boolean get(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** Blocked SMS keywords, newest first; empty when none. */
    public List<String> getKeyWords() {
        List<String> words = new ArrayList<>();
        try {
            // The keywords are stored as one JSON array string. A corrupt value is caught and
            // gives the words parsed before the failure, often none.
            JSONArray array = new JSONArray(prefs.getString("key_words", "[]"));
            for (int i = 0; i < array.length(); i++)
                words.add(array.getString(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return words;
    }

    public void saveKeyWords(List<String> words) {
        prefs.edit().putString("key_words", new JSONArray(words).toString()).apply();
    }

    public void addKeyWord(String word) {
        List<String> words = getKeyWords();
        // Duplicates are ignored by exact, case-sensitive comparison; a new word goes to the
        // front.
        if (!words.contains(word)) {
            words.add(0, word);
            saveKeyWords(words);
        }
    }

    public void removeKeyWord(String word) {
        List<String> words = getKeyWords();
        // Only the first equal word is removed, and the list is written back only when something
        // changed.
        if (words.remove(word))
            saveKeyWords(words);
    }

    /**
     * Both blocking master switches default to on; every sub-switch defaults to off.
     */
    public boolean isMsgInterceptOn() { return get("msg_intercept", true); }
    public void setMsgInterceptOn(boolean on) { put("msg_intercept", on); }
    public boolean isMsgStrangeOn() { return get("msg_strange", false); }
    public void setMsgStrangeOn(boolean on) { put("msg_strange", on); }
    public boolean isMsgKeyWordOn() { return get("msg_key_word", false); }
    public void setMsgKeyWordOn(boolean on) { put("msg_key_word", on); }

    public boolean isTelInterceptOn() { return get("tel_intercept", true); }
    public void setTelInterceptOn(boolean on) { put("tel_intercept", on); }
    public boolean isTelStrangeOn() { return get("tel_strange", false); }
    public void setTelStrangeOn(boolean on) { put("tel_strange", on); }
    /** Strangers: block only marked ones, offer marking after the others' calls. */
    public boolean isTelStrangeSignOn() { return get("tel_strange_sign", false); }
    public void setTelStrangeSignOn(boolean on) { put("tel_strange_sign", on); }

    /** Reply tone chosen on ReplyToneActivity: 0 busy, 1 empty number, 2 powered off, 3 suspended; -1 none. */
    public int getSelectedIndex() {
        // -1 when the user never chose a tone.
        return prefs.getInt("reply_type", -1);
    }

    public void saveSelectedIndex(int index) {
        prefs.edit().putInt("reply_type", index).apply();
    }

    public int getReplyType() {
        return getSelectedIndex();
    }

    public boolean isWarningShown() { return get("warning_shown", false); }
    public void setWarningShown(boolean shown) { put("warning_shown", shown); }

    /**
     * No-disturb is off by default; when it is on the window defaults to 22:00-07:00, which runs
     * over midnight.
     */
    public boolean isNoDisturbEnabled() { return get("no_disturb", false); }
    public void setNoDisturbEnabled(boolean on) { put("no_disturb", on); }
    /** Repeat ringer: a second call from one number within 3 minutes rings through no-disturb. */
    public boolean isNoDisturbBellEnabled() { return get("no_disturb_bell", false); }
    public void setNoDisturbBellEnabled(boolean on) { put("no_disturb_bell", on); }

    /** "HH:mm", minutes a multiple of 5. */
    public String getNoDisturbStartTime() {
        // DialogUtils.toMinutes parses this value and throws on anything other than "HH:mm".
        return prefs.getString("no_disturb_start", "22:00");
    }

    public void setNoDisturbStartTime(String time) {
        prefs.edit().putString("no_disturb_start", time).apply();
    }

    public String getNoDisturbEndTime() {
        return prefs.getString("no_disturb_end", "07:00");
    }

    public void setNoDisturbEndTime(String time) {
        prefs.edit().putString("no_disturb_end", time).apply();
    }

    /** 0 let contacts through, 1 let the whitelist through, 2 block all. */
    public int getNoDisturbMode() {
        // Mode 0 is the default; DialogUtils blocks everyone for 2 and treats any other value
        // except 1 like 0.
        return prefs.getInt("no_disturb_mode", 0);
    }

    public void setNoDisturbMode(int mode) {
        prefs.edit().putInt("no_disturb_mode", mode).apply();
    }
}
