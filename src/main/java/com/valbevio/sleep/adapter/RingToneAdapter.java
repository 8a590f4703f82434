package com.valbevio.sleep.adapter;

import android.net.Uri;

/**
 * Ring tone list; holds the entry type AlarmTools fills from the system ring tones.
 */
public class RingToneAdapter {

    /**
     * One system ring tone: its uri and title.
     */
    public static class RingTone {
        /**
         * There is no constructor, so both fields start null until the entry is filled.
         */
        public Uri uri;
        public String name;
    }
}
