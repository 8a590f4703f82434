package com.valbevio.sleep.model;

import android.content.Context;

import com.valbevio.sleep.Constants;
import com.valbevio.sleep.database.Database;

import java.util.List;

/**
 * The user's profile. Database keeps the local part (body data, times, play settings, account
 * ids); the server's user JSON is parsed into the same fields by gson, and also brings hasSign,
 * adRecords and cashRecords, which the database does not store. Play times are in seconds;
 * loop 1 means endless playing.
 */
public class InfoModel {

    /**
     * The user set by setUser. Null until then, and again after setUser(context, null).
     */
    private static InfoModel sUser;

    public int id;
    public String name;
    public int sex;
    public int height;
    public int weight;
    public int target;
    public String wakeupTime;
    public String restTime;
    public String headImg;
    public String birthday;
    public String mobile;
    public String address;
    public String userId;
    public String nickname;
    public String tips;
    public String career;
    public int loginType;
    public float reward;
    public float total_mount;
    public float balance;
    public int thirdLogin;
    /**
     * 1 means endless playing; see isLoopPlaying.
     */
    public int loop;
    public List<Integer> playList;
    public List<Integer> volumeList;
    /**
     * In seconds. Constants.PLAY_FOREVER means no end.
     */
    public int playTime;
    public int playTimeSleep;

    /**
     * Only the server fills these. A model read from the database keeps 0 and null here.
     */
    public int hasSign;
    public List<AdCashRecord> adRecords;
    public List<GetCashRecord> cashRecords;

    /**
     * The user set by setUser when there is one; otherwise the profile stored in the database, read
     * anew on each call so that writes made straight to the database (login, logout, profile edits)
     * are seen. Never null: an empty database gives a blank model.
     */
    public static InfoModel getUser(Context context) {
        // A user that was set wins even if the database has changed since. To see a database
        // write, call setUser again or clear it with null.
        if (sUser != null) {
            return sUser;
        }
        InfoModel stored = Database.getInstance(context).getUserInfo();
        // A blank model has a null userId, so callers reading getUserId must allow for null.
        return stored != null ? stored : new InfoModel();
    }

    /**
     * Replaces the user getUser returns; null drops it, so getUser reads the database again. A
     * user without play settings (the server's JSON) takes the stored ones. Does not write the
     * database: callers that want the change kept call Database.updateUserInfo.
     */
    public static void setUser(Context context, InfoModel user) {
        // A null playList marks a model without play settings.
        if (user != null && user.playList == null) {
            // the server's user JSON has no play settings: keep the stored ones
            InfoModel stored = Database.getInstance(context).getUserInfo();
            // With an empty database, the user keeps its null play settings.
            if (stored != null) {
                // The stored row id is carried over together with the play settings.
                user.id = stored.id;
                user.loop = stored.loop;
                user.playList = stored.playList;
                user.volumeList = stored.volumeList;
                user.playTime = stored.playTime;
                user.playTimeSleep = stored.playTimeSleep;
            }
        }
        // Kept as given, not copied, so later changes to user show through getUser.
        sUser = user;
    }

    /**
     * Copies every field of other into this model. The lists are shared, not copied.
     */
    public void copyValue(InfoModel other) {
        // The lists are shared, so editing playList or volumeList through one model changes the
        // other.
        id = other.id;
        name = other.name;
        sex = other.sex;
        height = other.height;
        weight = other.weight;
        target = other.target;
        wakeupTime = other.wakeupTime;
        restTime = other.restTime;
        headImg = other.headImg;
        birthday = other.birthday;
        mobile = other.mobile;
        address = other.address;
        userId = other.userId;
        nickname = other.nickname;
        tips = other.tips;
        career = other.career;
        loginType = other.loginType;
        reward = other.reward;
        total_mount = other.total_mount;
        balance = other.balance;
        thirdLogin = other.thirdLogin;
        loop = other.loop;
        playList = other.playList;
        volumeList = other.volumeList;
        playTime = other.playTime;
        playTimeSleep = other.playTimeSleep;
        hasSign = other.hasSign;
        adRecords = other.adRecords;
        cashRecords = other.cashRecords;
    }

    /**
     * True when playing never ends by itself: the loop setting (∞), or a play time of
     * Constants.PLAY_FOREVER ("play forever").
     */
    public boolean isLoopPlaying() {
        // Either one is enough. When loop is 1, playTime does not end the playing.
        return loop == 1 || playTime == Constants.PLAY_FOREVER;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public int getTarget() {
        return target;
    }

    public String getWakeupTime() {
        return wakeupTime;
    }

    public String getRestTime() {
        return restTime;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTips() {
        return tips;
    }

    public int getLoginType() {
        return loginType;
    }

    public float getTotal_mount() {
        return total_mount;
    }

    public void setTotal_mount(float total_mount) {
        this.total_mount = total_mount;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setPlayTimeSleep(int playTimeSleep) {
        this.playTimeSleep = playTimeSleep;
    }

    public List<AdCashRecord> getAdRecords() {
        return adRecords;
    }

    public void setAdRecords(List<AdCashRecord> adRecords) {
        this.adRecords = adRecords;
    }

    public List<GetCashRecord> getCashRecords() {
        return cashRecords;
    }

    public void setCashRecords(List<GetCashRecord> cashRecords) {
        this.cashRecords = cashRecords;
    }
}
