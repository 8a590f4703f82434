package com.valbevio.sleep.model;

import com.valbevio.sleep.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A saved mix of tracks. playList and volumeList hold one entry per track, in the order of
 * Constants.MUSIC_RAW_RES: playList 1 = the track plays, 0 = it does not; volumeList is its volume
 * in percent.
 */
public class PlanModel implements Serializable {

    /**
     * In percent, the scale MediaUtils.setVolume uses, so a new track starts at 30%.
     */
    private static final int DEFAULT_VOLUME = 30;

    public int id;
    public String planId;
    public String name;
    public int action;
    public List<Integer> playList;
    public List<Integer> volumeList;

    /**
     * A new plan gets a fresh planId and one switched-off entry per track at the default volume.
     * Constants.init must have run.
     */
    public PlanModel() {
        planId = UUID.randomUUID().toString();
        playList = new ArrayList<>();
        volumeList = new ArrayList<>();
        // Sizing by getMusicCount keeps index i matched to Constants.getMusicRes(i) and
        // getCurMusicName(i).
        for (int i = 0; i < Constants.getMusicCount(); i++) {
            playList.add(0);
            volumeList.add(DEFAULT_VOLUME);
        }
    }

    public List<Integer> getPlayList() {
        return playList;
    }

    public void setPlayAbleByIndex(int index, int playAble) {
        // index must be below the track count, or List.set throws IndexOutOfBoundsException.
        playList.set(index, playAble);
    }

    public void setVolumeByIndex(int index, int volume) {
        volumeList.set(index, volume);
    }

    public int getVolumeByIndex(int index) {
        return volumeList.get(index);
    }

    public boolean isInPlayList(int index) {
        // Only exactly 1 means on; any other stored value reads as off.
        return playList.get(index) == 1;
    }

    /**
     * Switches the track at index on (isAdd) or off.
     */
    public void reCalPlanPlayList(int index, boolean isAdd) {
        setPlayAbleByIndex(index, isAdd ? 1 : 0);
    }

    public void reCalPlanVolume(int index, int volume) {
        setVolumeByIndex(index, volume);
    }

    /**
     * How many tracks are switched on.
     */
    public int getPlayAbleCount() {
        int count = 0;
        for (int i = 0; i < playList.size(); i++) {
            if (playList.get(i) == 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * The names of the switched-on tracks, joined by two spaces, e.g. "雨声  海浪".
     */
    public String getPlayAbleString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < playList.size(); i++) {
            if (playList.get(i) == 1) {
                // The separator goes only between names, so there are no leading or trailing
                // spaces; no track on gives "".
                if (sb.length() > 0) {
                    sb.append("  ");
                }
                sb.append(Constants.getCurMusicName(i));
            }
        }
        return sb.toString();
    }
}
