package com.valbevio.sleep;

import android.app.Application;

import com.valbevio.sleep.database.DataShare;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.utils.AlarmTools;
import com.valbevio.sleep.utils.SoundPlayUtils;

/**
 * Starts the app's shared parts before any screen: preferences, the music lists, the default
 * user, the sound pool and the alarm tools.
 */
public class SleepApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Each part gets the application context, which lives as long as the process, so none of
        // them holds on to a finished screen.
        DataShare.init(this);
        Constants.init(this);
        Database.getInstance(this).addDefaultUser();
        SoundPlayUtils.init(this);
        AlarmTools.init(this);
    }
}
