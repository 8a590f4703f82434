/*
 * Keeps the app's SQLite data in "smdk.db" in three tables: a user-profile table read and updated
 * as if it held one row, plans matched by PLANID text, and per-day records looked up by
 * DAYMODELID. Callers get the shared helper from getInstance, which must run first because most
 * methods go through the static mInstance. Writers map a model's fields to ContentValues. Readers
 * build a fresh model from each Cursor row and close the cursor before returning. Integer lists
 * are stored as comma-joined text with SystemUtils.join and rebuilt with SystemUtils.split.
 */
package com.valbevio.sleep.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.valbevio.sleep.Constants;
import com.valbevio.sleep.model.DayModel;
import com.valbevio.sleep.model.InfoModel;
import com.valbevio.sleep.model.PlanModel;
import com.valbevio.sleep.utils.DateUtil;
import com.valbevio.sleep.utils.LogUtils;
import com.valbevio.sleep.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Database extends SQLiteOpenHelper {

    private static final String INFO_TABLE_NAME = "info_history_table";
    private static final String INFO_TABLE_PLAN = "plan_table";
    private static final String EVERYDAY_TABLE_NAME = "every_day_table";
    /**
     * Set by the first getInstance call. Methods that call mInstance.getWritableDatabase() throw
     * NullPointerException while it is still null, even when they are called on an instance made
     * with the public constructor.
     */
    private static Database mInstance;

    public Database(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Only the first call's context reaches SQLiteOpenHelper. Later calls ignore their argument
     * and return the same helper.
     */
    public static Database getInstance(Context context) {
        if (mInstance == null) {
            // Version 1 with no cursor factory. SQLiteOpenHelper calls onCreate when the file is
            // first opened and does not exist yet.
            mInstance = new Database(context, "smdk.db", null, 1);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("easySender", "passDatabase onCreate");
        // 创建表
        // 表名  info_history_table (用户基本信息)
        String infoTableSql = "CREATE TABLE IF NOT EXISTS " + INFO_TABLE_NAME + " (" +
                "ID INTEGER primary key AUTOINCREMENT, "
                + "NAME varchar(64), "
                + "SEX INTEGER, "
                + "HEIGHT INTEGER, "
                + "TARGET INTEGER, "
                + "WAKEUPTIME varchar(64), "
                + "RESTTIME varchar(64), "
                + "WEIGHT INTEGER, "
                + "HEADIMG varchar(256), "
                + "BIRTHDAY varchar(32), "
                + "MOBILE varchar(32), "
                + "ADDRESS varchar(256), "
                + "USERID varchar(256) ,"
                + "CHANNEL varchar(32) ,"
                + "NICKNAME varchar(64),  "
                + "TIPS varchar(128),  "
                + "CAREER varchar(32),  "
                + "LOGINTYPE INTEGER,"
                + "ADREWARD DECIMAL ,"
                + "TOTAL_MOUNT DECIMAL ,"
                + "BALANCE DECIMAL ,"
                + "THIRDLOGIN int ,"
                + "PLAYLIST varchar(256) ,"
                + "VOLUME varchar(256) ,"
                + "PLAYTIME int ,"
                + "LOOP int ,"
                + "PLAYTIMESLEEP int "
                + ")";

        String infopPlanTableSql = "CREATE TABLE IF NOT EXISTS " + INFO_TABLE_PLAN + " ("
                + "ID INTEGER primary key AUTOINCREMENT, "
                + "NAME varchar(255), "
                + "VOLUME varchar(255), "
                + "PLANID varchar(255), "
                + "PLAYLIST varchar(255), "
                + "ACTION int "
                + ")";

        // STARTTIME is text that getDayModelByDate matches by date prefix. Lookup and delete use
        // DAYMODELID, while updateDayModel matches ID.
        String infoEveryDaySql = "CREATE TABLE IF NOT EXISTS " + EVERYDAY_TABLE_NAME + " ("
                + "ID INTEGER primary key AUTOINCREMENT, "
                + "DATE varchar(255), "
                + "USERID varchar(255), "
                + "SLEEPTIME int, "
                + "ENDTIME varchar(64), "
                + "STARTTIME varchar(64), "
                + "DAYMODELID varchar(255), "
                + "ACTION int "
                + ")";

        // The three tables do not reference each other, so the order of these statements does not
        // matter.
        db.execSQL(infoTableSql);
        db.execSQL(infopPlanTableSql);
        db.execSQL(infoEveryDaySql);
    }

    /**
     * With the version fixed at 1 this never runs. Raising the version would reach this empty body
     * and leave the existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Returns the new row ID, or -1 if the insert fails. Nothing rejects a second row with the
     * same PLANID; getPlanById would then return only the first one.
     */
    public long insertPlan(PlanModel planModel) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("NAME", planModel.name);
        // The Integer lists become one comma-separated text value. getPlanById and getAllPlan
        // reverse this with SystemUtils.split.
        contentValues.put("PLAYLIST", SystemUtils.join(",", planModel.playList));
        contentValues.put("VOLUME", SystemUtils.join(",", planModel.volumeList));
        contentValues.put("PLANID", planModel.planId);
        contentValues.put("ACTION", planModel.action);
        return db.insert(INFO_TABLE_PLAN, null, contentValues);
    }

    /**
     * Matches on PLANID, so every row with that planId receives these values. If no row matches,
     * nothing is written and no row is inserted.
     */
    public void updatePlan(PlanModel planModel) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("NAME", planModel.name);
        contentValues.put("PLANID", planModel.planId);
        contentValues.put("PLAYLIST", SystemUtils.join(",", planModel.playList));
        contentValues.put("VOLUME", SystemUtils.join(",", planModel.volumeList));
        contentValues.put("ACTION", planModel.action);
        db.update(INFO_TABLE_PLAN, contentValues, "PLANID=?", new String[]{planModel.planId});
    }

    public void deletePlan(String planId) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        db.delete(INFO_TABLE_PLAN, "PLANID=?", new String[]{planId});
    }

    public void deleteAllPlan() {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        // The "1=1" clause with no arguments deletes every plan row.
        db.delete(INFO_TABLE_PLAN, "1=1", new String[]{});
    }

    /**
     * Looks up by PLANID, not by row ID. Only the first matching row is used, and null is returned
     * when none match. A null id becomes the text "null" through String.valueOf.
     */
    public PlanModel getPlanById(String id) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = "select * from " + INFO_TABLE_PLAN + " where PLANID=?";
        LogUtils.d("find ids ==== getPlanById "+id);
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
        if (cursor.moveToNext()) {
            int table_id = cursor.getInt(cursor.getColumnIndex("ID"));
            String name = cursor.getString(cursor.getColumnIndex("NAME"));
            String playList = cursor.getString(cursor.getColumnIndex("PLAYLIST"));
            String volumeList = cursor.getString(cursor.getColumnIndex("VOLUME"));
            int action = cursor.getInt(cursor.getColumnIndex("ACTION"));

            PlanModel planModel = new PlanModel();
            planModel.id = table_id;
            // The id is copied from the argument because the query matched PLANID to it exactly.
            planModel.planId = id;
            planModel.name = name;
            planModel.action = action;
            planModel.playList = SystemUtils.split(playList);
            planModel.volumeList = SystemUtils.split(volumeList);
            // The cursor is closed on both return paths.
            cursor.close();
            LogUtils.d("find ids ==== getPlanById " + planModel);
            return planModel;

        }
        cursor.close();
        LogUtils.d("find ids ==== getPlanById null");
        return null;
    }

    /**
     * Reads every plan. With no ORDER BY, the order is whatever SQLite returns. An empty table
     * gives an empty list, never null.
     */
    public List<PlanModel> getAllPlan() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + INFO_TABLE_PLAN, null);
        List<PlanModel> items = new ArrayList<>();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String name = cursor.getString(cursor.getColumnIndex("NAME"));
            String playList = cursor.getString(cursor.getColumnIndex("PLAYLIST"));
            String volumeList = cursor.getString(cursor.getColumnIndex("VOLUME"));
            String planId = cursor.getString(cursor.getColumnIndex("PLANID"));
            int action = cursor.getInt(cursor.getColumnIndex("ACTION"));

            PlanModel planModel = new PlanModel();
            planModel.id = id;
            planModel.planId = planId;
            planModel.name = name;
            planModel.action = action;
            planModel.playList = SystemUtils.split(playList);
            planModel.volumeList = SystemUtils.split(volumeList);

            items.add(planModel);

        }
        cursor.close();

        return items;
    }

    /**
     * Writes every column except the auto-assigned ID and CHANNEL. Returns the new row ID, or -1
     * on failure.
     */
    public long insertUserInfo(InfoModel infoModel) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("NAME", infoModel.name);
        contentValues.put("SEX", infoModel.sex);
        contentValues.put("HEIGHT", infoModel.height);
        contentValues.put("WEIGHT", infoModel.weight);
        contentValues.put("TARGET", infoModel.target);
        contentValues.put("WAKEUPTIME", infoModel.wakeupTime);
        contentValues.put("RESTTIME", infoModel.restTime);
        contentValues.put("LOOP", infoModel.loop);
        contentValues.put("HEADIMG", infoModel.headImg);
        contentValues.put("BIRTHDAY", infoModel.birthday);
        contentValues.put("MOBILE", infoModel.mobile);
        contentValues.put("ADDRESS", infoModel.address);
        contentValues.put("USERID", infoModel.userId);
        contentValues.put("NICKNAME", infoModel.nickname);
        contentValues.put("LOGINTYPE", infoModel.loginType);
        contentValues.put("TIPS", infoModel.tips);
        contentValues.put("CAREER", infoModel.career);
        contentValues.put("ADREWARD", infoModel.reward);
        contentValues.put("TOTAL_MOUNT", infoModel.total_mount);
        contentValues.put("BALANCE", infoModel.balance);
        contentValues.put("THIRDLOGIN", infoModel.thirdLogin);
        contentValues.put("PLAYLIST", SystemUtils.join(",", infoModel.playList));
        contentValues.put("VOLUME", SystemUtils.join(",", infoModel.volumeList));
        contentValues.put("PLAYTIME", infoModel.playTime);
        contentValues.put("PLAYTIMESLEEP", infoModel.playTimeSleep);
        return db.insert(INFO_TABLE_NAME, null, contentValues);
    }

    /**
     * Builds one list entry per Constants.getMusicCount(). Every volume is 30, and only index 8
     * gets play flag 1. For a count of 10 this gives playList [0,0,0,0,0,0,0,0,1,0]. With 8 or
     * fewer entries, every flag is 0.
     */
    public void addDefaultUser() {

        List<Integer> playList = new ArrayList<>();
        List<Integer> volumeList = new ArrayList<>();
        for (int i = 0; i < Constants.getMusicCount(); i++) {
            volumeList.add(30);
            if (i == 8) {
                playList.add(1);
            } else {
                playList.add(0);
            }
        }

        // Inserts only when the table is empty, so repeated calls leave an existing profile
        // untouched.
        if (getUserInfo() == null) {
            InfoModel infoModel = new InfoModel();
            infoModel.sex = Constants.SEX_WOMAN;
            infoModel.height = 180;
            infoModel.weight = 60;
            infoModel.wakeupTime = "07:00";
            infoModel.restTime = "23:00";
            infoModel.tips = "美好一天，从睡眠开始";
            infoModel.career = "";
            infoModel.userId = null;
            infoModel.reward = 0;
            // 30 * 60 gives 1800 for both play-time fields.
            infoModel.playTime = 30 * 60;
            infoModel.playTimeSleep = 30 * 60;
            infoModel.playList = playList;
            infoModel.volumeList = volumeList;
            long result = insertUserInfo(infoModel);
            infoModel.id = (int) result;
        }
    }

    /**
     * Removes every profile row. The next addDefaultUser call will then insert the defaults again.
     */
    public void deleteUser() {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        db.delete(INFO_TABLE_NAME, "1=1", new String[]{});
    }

    /**
     * Overwrites every row through "1=1" with all of the model's fields, including null ones. When
     * the table is empty nothing is written, so a row must first exist through addDefaultUser or
     * insertUserInfo.
     */
    public void updateUserInfo(InfoModel infoModel) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        // 创建ContentValues 存放更新数据
        ContentValues contentValues = new ContentValues();
        contentValues.put("NAME", infoModel.name);
        contentValues.put("SEX", infoModel.sex);
        contentValues.put("HEIGHT", infoModel.height);
        contentValues.put("WEIGHT", infoModel.weight);
        contentValues.put("TARGET", infoModel.target);
        contentValues.put("WAKEUPTIME", infoModel.wakeupTime);
        contentValues.put("RESTTIME", infoModel.restTime);
        contentValues.put("ADREWARD", infoModel.reward);
        contentValues.put("HEADIMG", infoModel.headImg);
        contentValues.put("BIRTHDAY", infoModel.birthday);
        contentValues.put("MOBILE", infoModel.mobile);
        contentValues.put("ADDRESS", infoModel.address);
        contentValues.put("USERID", infoModel.userId);
        contentValues.put("NICKNAME", infoModel.nickname);
        contentValues.put("LOGINTYPE", infoModel.loginType);
        contentValues.put("TIPS", infoModel.tips);
        contentValues.put("CAREER", infoModel.career);
        contentValues.put("LOOP", infoModel.loop);
        contentValues.put("ADREWARD", infoModel.reward);
        contentValues.put("TOTAL_MOUNT", infoModel.total_mount);
        contentValues.put("BALANCE", infoModel.balance);
        contentValues.put("THIRDLOGIN", infoModel.thirdLogin);
        contentValues.put("PLAYLIST", SystemUtils.join(",", infoModel.playList));
        contentValues.put("VOLUME", SystemUtils.join(",", infoModel.volumeList));
        contentValues.put("PLAYTIME", infoModel.playTime);
        contentValues.put("PLAYTIMESLEEP", infoModel.playTimeSleep);
        db.update(INFO_TABLE_NAME, contentValues, "1=1", new String[]{});
    }

    /**
     * Returns the first row only, because the loop body returns on its first pass. Returns null
     * when the table is empty, which addDefaultUser relies on.
     */
    public InfoModel getUserInfo() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + INFO_TABLE_NAME, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String name = cursor.getString(cursor.getColumnIndex("NAME"));
            int sex = cursor.getInt(cursor.getColumnIndex("SEX"));
            int height = cursor.getInt(cursor.getColumnIndex("HEIGHT"));
            int weight = cursor.getInt(cursor.getColumnIndex("WEIGHT"));
            int target = cursor.getInt(cursor.getColumnIndex("TARGET"));
            String wakeupTime = cursor.getString(cursor.getColumnIndex("WAKEUPTIME"));
            String restTime = cursor.getString(cursor.getColumnIndex("RESTTIME"));
            String head = cursor.getString(cursor.getColumnIndex("HEADIMG"));
            String birthday = cursor.getString(cursor.getColumnIndex("BIRTHDAY"));
            String mobile = cursor.getString(cursor.getColumnIndex("MOBILE"));
            String address = cursor.getString(cursor.getColumnIndex("ADDRESS"));
            String userId = cursor.getString(cursor.getColumnIndex("USERID"));
            String nickname = cursor.getString(cursor.getColumnIndex("NICKNAME"));
            int loginType = cursor.getInt(cursor.getColumnIndex("LOGINTYPE"));
            String tips = cursor.getString(cursor.getColumnIndex("TIPS"));
            String career = cursor.getString(cursor.getColumnIndex("CAREER"));
            // The three DECIMAL columns are read back as float.
            float reward = cursor.getFloat(cursor.getColumnIndex("ADREWARD"));
            float totalMount = cursor.getFloat(cursor.getColumnIndex("TOTAL_MOUNT"));
            float balance = cursor.getFloat(cursor.getColumnIndex("BALANCE"));
            int loop = cursor.getInt(cursor.getColumnIndex("LOOP"));
            int thirdLogin = cursor.getInt(cursor.getColumnIndex("THIRDLOGIN"));
            String playList = cursor.getString(cursor.getColumnIndex("PLAYLIST"));
            String volumeList = cursor.getString(cursor.getColumnIndex("VOLUME"));
            int playTime = cursor.getInt(cursor.getColumnIndex("PLAYTIME"));
            int playTimeSleep = cursor.getInt(cursor.getColumnIndex("PLAYTIMESLEEP"));

            InfoModel infoModel = new InfoModel();
            infoModel.id = id;
            infoModel.name = name;
            infoModel.height = height;
            infoModel.weight = weight;
            infoModel.target = target;
            infoModel.sex = sex;
            infoModel.wakeupTime = wakeupTime;
            infoModel.restTime = restTime;
            infoModel.headImg = head;
            infoModel.birthday = birthday;
            infoModel.mobile = mobile;
            infoModel.address = address;
            infoModel.userId = userId;
            infoModel.nickname = nickname;
            infoModel.career = career;
            infoModel.tips = tips;
            infoModel.loginType = loginType;
            infoModel.reward = reward;
            infoModel.loop = loop;
            infoModel.balance = balance;
            infoModel.total_mount = totalMount;
            infoModel.playList = SystemUtils.split(playList);
            infoModel.volumeList = SystemUtils.split(volumeList);
            infoModel.thirdLogin = thirdLogin;
            infoModel.playTime = playTime;
            infoModel.playTimeSleep = playTimeSleep;

            cursor.close();
            return infoModel;
        }
        cursor.close();

        return null;
    }

    /**
     * Returns the new row ID, or -1 on failure. getDayModelByDate finds the row only if STARTTIME
     * begins with yyyy-MM-dd text.
     */
    public long insertDayModel(DayModel dayModel) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("DATE", dayModel.date);
        contentValues.put("USERID", dayModel.userId);
        contentValues.put("ACTION", dayModel.action);
        contentValues.put("DAYMODELID", dayModel.dayModelId);
        contentValues.put("STARTTIME", dayModel.startTime);
        contentValues.put("ENDTIME", dayModel.endTime);
        contentValues.put("SLEEPTIME", dayModel.sleepTime);
        return db.insert(EVERYDAY_TABLE_NAME, null, contentValues);
    }

    /**
     * Matches records whose STARTTIME starts with the date's yyyy-MM-dd text. For 2 March this is
     * the pattern '2024-03-02%', so it works only when STARTTIME is stored with that prefix.
     */
    public List<DayModel> getDayModelByDate(Date date) {
        SQLiteDatabase db = getWritableDatabase();
        // DateUtil.date2Str produces the text that goes straight into the LIKE pattern. The
        // trailing '%' lets any time part follow the date.
        String sql = "select * from " + EVERYDAY_TABLE_NAME + " where STARTTIME like '" + DateUtil.date2Str(date, "yyyy-MM-dd") + "%'";
        Cursor cursor = db.rawQuery(sql, null);
        List<DayModel> items = new ArrayList<>();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String dayModelId = cursor.getString(cursor.getColumnIndex("DAYMODELID"));
            String dateStr = cursor.getString(cursor.getColumnIndex("DATE"));
            int action = cursor.getInt(cursor.getColumnIndex("ACTION"));
            int sleepTime = cursor.getInt(cursor.getColumnIndex("SLEEPTIME"));
            String startTime = cursor.getString(cursor.getColumnIndex("STARTTIME"));
            String endTime = cursor.getString(cursor.getColumnIndex("ENDTIME"));

            DayModel dayModel = new DayModel();
            dayModel.id = id;
            dayModel.dayModelId = dayModelId;
            dayModel.date = dateStr;
            dayModel.action = action;
            dayModel.startTime = startTime;
            dayModel.endTime = endTime;
            dayModel.sleepTime = sleepTime;

            items.add(dayModel);
        }
        // With no ORDER BY, the rows come in whatever order SQLite returns. A day without records
        // gives an empty list.
        cursor.close();

        return items;
    }

    /**
     * Matches on the row ID, not DAYMODELID, so the model must come from a reader that fills id.
     * USERID is not in the values, so the stored one is kept.
     */
    public void updateDayModel(DayModel dayModel) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        // 创建ContentValues 存放更新数据
        ContentValues contentValues = new ContentValues();
        // Writing ID back with its own value leaves the key unchanged.
        contentValues.put("ID", dayModel.id);
        contentValues.put("DATE", dayModel.date);
        contentValues.put("ACTION", dayModel.action);
        contentValues.put("DAYMODELID", dayModel.dayModelId);
        contentValues.put("STARTTIME", dayModel.startTime);
        contentValues.put("ENDTIME", dayModel.endTime);
        contentValues.put("SLEEPTIME", dayModel.sleepTime);
        db.update(EVERYDAY_TABLE_NAME, contentValues, "ID=?", new String[]{dayModel.id + ""});
    }

    /**
     * Despite the parameter name, this matches DAYMODELID. It returns only the first matching row,
     * or null when none match.
     */
    public DayModel getDayModelById(String id) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = "select * from " + EVERYDAY_TABLE_NAME + " where DAYMODELID=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
        if (cursor.moveToNext()) {
            int table_id = cursor.getInt(cursor.getColumnIndex("ID"));
            String dayModelId = cursor.getString(cursor.getColumnIndex("DAYMODELID"));
            String dateStr = cursor.getString(cursor.getColumnIndex("DATE"));
            int action = cursor.getInt(cursor.getColumnIndex("ACTION"));
            int sleepTime = cursor.getInt(cursor.getColumnIndex("SLEEPTIME"));
            String startTime = cursor.getString(cursor.getColumnIndex("STARTTIME"));
            String endTime = cursor.getString(cursor.getColumnIndex("ENDTIME"));

            DayModel dayModel = new DayModel();
            dayModel.id = table_id;
            dayModel.dayModelId = dayModelId;
            dayModel.date = dateStr;
            dayModel.action = action;
            dayModel.startTime = startTime;
            dayModel.endTime = endTime;
            dayModel.sleepTime = sleepTime;
            cursor.close();
            return dayModel;
        }
        cursor.close();
        return null;
    }

    public void deleteAllDayModel() {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        db.delete(EVERYDAY_TABLE_NAME, "1=1", new String[]{});
    }

    /**
     * Deletes every row that shares the model's dayModelId.
     */
    public void deleteDayModel(DayModel dayModel) {
        SQLiteDatabase db = mInstance.getWritableDatabase();
        db.delete(EVERYDAY_TABLE_NAME, "DAYMODELID=?", new String[]{dayModel.dayModelId});
    }

    /**
     * With no ORDER BY, the rows come in whatever order SQLite returns. An empty table gives an
     * empty list.
     */
    public List<DayModel> getAllDayModel() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + EVERYDAY_TABLE_NAME, null);
        List<DayModel> items = new ArrayList<>();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String dayModelId = cursor.getString(cursor.getColumnIndex("DAYMODELID"));
            String dateStr = cursor.getString(cursor.getColumnIndex("DATE"));
            int action = cursor.getInt(cursor.getColumnIndex("ACTION"));
            int sleepTime = cursor.getInt(cursor.getColumnIndex("SLEEPTIME"));
            String startTime = cursor.getString(cursor.getColumnIndex("STARTTIME"));
            String endTime = cursor.getString(cursor.getColumnIndex("ENDTIME"));

            DayModel dayModel = new DayModel();
            dayModel.id = id;
            dayModel.dayModelId = dayModelId;
            dayModel.date = dateStr;
            dayModel.action = action;
            dayModel.startTime = startTime;
            dayModel.endTime = endTime;
            dayModel.sleepTime = sleepTime;

            items.add(dayModel);
        }
        cursor.close();

        return items;
    }

    /**
     * Reads the plan ID saved under "lastplan" through DataShare, so DataShare.init must have run.
     * If that key is unset the lookup uses "", which finds only a plan with an empty PLANID and
     * otherwise returns null.
     */
    public PlanModel getLastPlanModel() {
        String planId = DataShare.getStringValue("lastplan");
        return getPlanById(planId);
    }
}
