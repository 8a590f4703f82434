/*
 * Holds the app's shared settings as static members: server endpoint URLs built on one base
 * address, preference keys, broadcast action names, notification action strings, storage paths,
 * and the built-in music and note-prompt tables. It also keeps mutable global state that any class
 * can read and write, such as play state, the current play index, dialog and ad flags, and the
 * music name lists. init must run once with a Context before any music lookup. It fills mMusicList
 * and mMusicPlayList from the music_list string array and resets the play index and state, and the
 * lookup methods then index those lists and the parallel resource arrays.
 */
package com.valbevio.sleep;

import android.content.Context;
import android.os.Environment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Constants {

    public static final boolean LOG_ENABLE = true;
    public static final int SEX_MAN =0;
    public static final int SEX_WOMAN = 1;

    //服务器地址
    public static final String BASE_URL = System.getProperty("sleep.server", "https://www.service-host.example");

    /**
     * Every endpoint below is appended to BASE_URL, which comes from the sleep.server system
     * property when it is set, so one override moves all requests; the strings are fixed when the
     * class initializes.
     */
    public static final String GET_USER_INFO = BASE_URL + "/smdk/main/getUserInfo";

    public static final String GET_USER_REGISTER = BASE_URL + "/smdk/main/register";

    public static final String MODIFYUSER = BASE_URL + "/smdk/main/modifyUser";

    public static final String CHECKCONFIG = BASE_URL + "/appsystem/main/checkConfigV2";

    public static final String CHECK_REWARD = BASE_URL + "/smdk/main/checkReward";

    public static final String POSTREWARD = BASE_URL + "/smdk/main/postReward";

    public static final String GETCASH = BASE_URL + "/smdk/main/getCash";

    public static final String KEY_NICKNAME = "nickname";

    public static final String KEY_HEADIMG = "headimg";

    public static final String KEY_FIRST_ADD_PLAN = "firstaddPlan";

    public static final String KEY_FIRST_ADD_DEFAULT_NOTE = "first_add_default_note";

    public static final String KEY_UID= "uid";

    public static final String KEY_ADDDEFAULTCLOCK= "firstaddDefault";

    public static final String KEY_OPENAPPTIMES= "opentimes";

    public static final int LOGIN_TYPE_WECHAT= 0;

    public static final int LOGIN_TYPE_QQ= 1;

    public static final String KEY_YINXIAO= "yinxiao_open";

    public static final String KEY_TIXING= "tixing_content";

    public static final String KEY_LAST_PLAN = "lastplan";

    public static final String KEY_CHIXUTIXING = "chixutixing";

    public static final String KEY_REMIND_MAIN = "remindmain";

    public static final String KEY_POPUPOPEN = "tanchuangOpen";

    public static final String KEY_PERMISSONPUPUP = "permissoinpopup";

    public static final String KEY_TIXINGFANGSHI = "tixingfangshi";

    public static final String KEY_RINGINDEX = "ringIndex";

    public static final String KEY_RINGPATH = "ringPath";

    public static final String KEY_SHOWDINGZHI = "showdingzhi";

    /**
     * This is the String "0" rather than an int, so a response code has to be compared with string
     * equality.
     */
    public static final String HTTP_SUCCESS = "0";

    /**
     * Action strings for broadcasts inside the app; a receiver matches only when it registers the
     * same constant the sender used.
     */
    public static final String BROADCAST_DATACHANGE = "data_change";

    public static final String BROADCAST_DATACHANGE_NOTIFICATION = "data_change_fron_notification";

    public static final String BROADCAST_LOGIN = "login";

    public static final String BROADCAST_LOGOUT = "logout";

    public static final String BROADCAST_REMINDERCHANGE = "reminder_change";

    public static final String BROADCAST_CHANGE_PLAN = "change_plan";

    public static final String BROADCAST_ADD_SLEEP_ITEM = "add_sleep_item";

    public static final String BROADCAST_DELETE_SLEEP_ITEM = "delete_sleep_item";

    public static final String BROADCAST_ADD_NOTE = "add_note";

    public static final String BROADCAST_MODIFY_NOTE = "modify_note";

    public static final String BROADCAST_SYNC_NOTE = "sync_note";

    public static final String BROADCAST_UPDATE_ALL = "update_all";

    public static final String BROADCAST_UESRINFO_CHANGE =  "user_change";

    public static final int PAGE_SIZE = 5;

    /**
     * Not final, unlike its neighbours, so any class can reassign it at run time.
     */
    public static String LOOP_SYMBOL = "∞";

    public static final int PLAY_FOREVER = -300;

    public static final int VOLUME_MAX = 9000;

    /**
     * Resolved once, when the class is first loaded, from the external storage directory; the
     * share image and head icon paths below are fixed file names inside it, so changing BASEPATH
     * moves both.
     */
    public static final  String BASEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() +"/micro_drink";

    public static final String SHRARE_PATH = BASEPATH + "/share_img.jpg";

    public static final String HEAD_ICON_PATH = BASEPATH + "/head.png";

    /**
     * These flags are plain mutable statics with no synchronization, shared by every reader in the
     * process; init resets only CUR_PLAY_INDEX and PLAY_STATE, so the rest keep whatever was last
     * assigned.
     */
    public static boolean ISDIALOGSHOWING = false;

    public static boolean ISGUIDESHOW = false;

    public static boolean ACTION_TO_SHARE = false;

    public static boolean CAN_SHOW_PRODUCT = false;

    public static final String PERMISSION_GUIDE_SHOW = "permission_show";

    //通知栏相关
    public static final String ACTION_NEXT = "ACTION_NEXT";

    public static final String ACTION_PLAY = "ACTION_PLAY";

    public static final String ACTION_PAUSE = "ACTION_PAUSE";

    public static final String ACTION_PRV = "ACTION_PRV";

    public static boolean IS_PLAYING = true;

    /**
     * Three distinct int codes, 0 to 2, so each value can be told apart with a switch or an
     * equality check.
     */
    public static final int ACTION_SYNC_FINISH = 0;
    public static final int ACTION_MODIFY = 1;
    public static final int ACTION_DELETE = 2;

    public static final int PLAY_PLAYING = 1;
    public static final int PLAY_PAUSE = 2;
    public static final int PLAY_STOP = 0;

    /**
     * Holds one of the three PLAY_ values; it starts at PLAY_STOP, and init sets it back there
     * along with CUR_PLAY_INDEX = 0.
     */
    public static int PLAY_STATE = PLAY_STOP;
    public static int CUR_PLAY_INDEX = 0;

    public static boolean SLEEP_NEED_TOAST = false;
    public static int SLEEP_NEED_TOAST_TYPE = 0;

    public static boolean CAN_SHOW_AD = false;
    //last activity

    public static String LAST_ACTIVITY;

    public static final String ACTIVITY_MAIN = "main";
    public static final String ACTIVITY_OTHER = "other";
    public static final String ACTIVITY_ALARM = "alarm";

    /**
     * Both lists stay null until init runs, so getMusicCount and getCurMusicName throw
     * NullPointerException if they are called earlier.
     */
    public static List<String> mMusicList;
    /**
     * init fills this with the first three names of mMusicList, in order.
     */
    public static List<String> mMusicPlayList;
    /**
     * The four resource arrays are parallel, 15 entries each, and one index picks the sound, icon,
     * highlighted icon and background of a single track; an index taken from mMusicList is valid
     * here only if the string array has no more than 15 names.
     */
    public static final int[] MUSIC_RAW_RES = {R.raw.music_2,R.raw.music_4,R.raw.music_1,R.raw.music_5,R.raw.music_6,R.raw.music_7,R.raw.music_8, R.raw.music_9, R.raw.music_10,
            R.raw.music_11, R.raw.music_12,R.raw.music_13, R.raw.music_14, R.raw.music_15,  R.raw.music_16};
    public static final int[] MUSIC_ICON_RES = {R.drawable.music_2,R.drawable.music_4,R.drawable.music_1,R.drawable.music_5,R.drawable.music_6,R.drawable.music_7,R.drawable.music_8, R.drawable.music_9, R.drawable.music_10,
            R.drawable.music_11, R.drawable.music_12,R.drawable.music_13, R.drawable.music_14, R.drawable.music_15, R.drawable.music_16};
    public static final int[] MUSIC_ICON_RES_h = {R.drawable.music_2_h,R.drawable.music_4_h,R.drawable.music_1_h,R.drawable.music_5_h,R.drawable.music_6_h,R.drawable.music_7_h,R.drawable.music_8_h, R.drawable.music_9_h, R.drawable.music_10_h,
            R.drawable.music_11_h, R.drawable.music_12_h,R.drawable.music_13_h, R.drawable.music_14_h, R.drawable.music_15_h, R.drawable.music_16_h};
    public static final int[] MUSIC_BG_RES = {R.drawable.music_bg_2,R.drawable.music_bg_4,R.drawable.music_bg_1,R.drawable.music_bg_5,R.drawable.music_bg_6,R.drawable.music_bg_7,R.drawable.music_bg_8,
            R.drawable.music_bg_9, R.drawable.music_bg_10, R.drawable.music_bg_11, R.drawable.music_bg_12,R.drawable.music_bg_13, R.drawable.music_bg_14, R.drawable.music_bg_15, R.drawable.music_bg_16};

    /**
     * Thirty fixed note prompts, addressed by position.
     */
    public static final String[] NOTE_TEMPLATE_STR = {"今天的天气好吗？",
        "今天过的怎样？", "今天吃了什么？", "今天补充水分了吗？",
            "今天发生了什么？","梦见了什么？","有什么想法？",
            "现在的状态怎样？","和Ta的关系","昨天目标做到了吗？", "睡的好不好？",
            "有什么灵感？","今天想做点什么？","今天健身了吗？","工作状态怎样？",
            "实现财务自由做了什么？","今天记账了吗？","今天赚了多少钱？","今天的收入和支出",
            "今天剁手了吗？","今天犯了哪些错误？","我学到了什么？","我乐观吗？","读了什么书？",
            "看了什么电影？","听了什么音乐？","有没有感觉到一点点进步？","还记得最初的梦想吗？","自己浪费了时间吗？",
            "我快乐吗？"};

    public static boolean NEED_SHOW_NOTIFICATION = true;

    public static boolean NEED_SHOW_PERMISSION = true;


    /**
     * Counts names from the string array, not the resource arrays, so the result can differ from
     * their length of 15.
     */
    public static int getMusicCount() {
        return mMusicList.size();
    }

    /**
     * The index must be in 0 to getMusicCount()-1, or List.get throws IndexOutOfBoundsException.
     */
    public static String getCurMusicName(int index) {
        return mMusicList.get(index);
    }

    /**
     * This and the three getters below are bare array lookups, so an index below 0 or at 15 or
     * above throws ArrayIndexOutOfBoundsException.
     */
    public static int getMusicBgRes(int index) {
        return MUSIC_BG_RES[index];
    }

    public static int getCurMusicImage(int index) {
        return MUSIC_ICON_RES[index];
    }

    public static int getCurMusicImageH(int index) {
        return MUSIC_ICON_RES_h[index];
    }

    public static int getMusicRes(int index) {
        return MUSIC_RAW_RES[index];
    }



    /**
     * Builds new lists on each call, so a repeated call discards earlier contents; the string
     * array needs at least three entries, or the get(2) below throws.
     */
    public static void init(Context context) {
        String[] musics =  context.getResources().getStringArray(R.array.music_list);
        mMusicList = new ArrayList<>();
        mMusicList.addAll(Arrays.asList(musics));
        Constants.CUR_PLAY_INDEX = 0;
        mMusicPlayList = new ArrayList<>();
        mMusicPlayList.add(mMusicList.get(0));
        mMusicPlayList.add(mMusicList.get(1));
        mMusicPlayList.add(mMusicList.get(2));
        Constants.PLAY_STATE = Constants.PLAY_STOP;
    }
}
