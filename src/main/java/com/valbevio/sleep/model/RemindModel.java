package com.valbevio.sleep.model;

import java.io.Serializable;

/**
 * An alarm reminder. nextTime is the next ring time "yyyy-MM-dd HH:mm"; voiceType is a bit set of
 * AlarmTools' VOICE_TYPE_* flags; an empty ringPath means no ring is played.
 */
public class RemindModel implements Serializable {

    public int id;
    public boolean isOpen;
    /**
     * Kept as text; DateUtil.str2Date with that pattern gives null for other text.
     */
    public String nextTime;
    public String ringPath;
    /**
     * Several flags may be set at once; test one with (voiceType & flag) != 0.
     */
    public int voiceType;
    public String remindText;
}
