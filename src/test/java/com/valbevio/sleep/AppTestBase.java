package com.valbevio.sleep;

import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.model.InfoModel;
import com.valbevio.sleep.utils.MediaUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a fresh application, but the app's singletons are static: drop them
 * after each test so the next one starts like a fresh install.
 */
public abstract class AppTestBase {

    /** Frames come with the clock, so the app's endless animations don't hold the looper. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void dropSingletons() throws Exception {
        // The play state and the user held by InfoModel are static too and would otherwise carry
        // into the next test.
        MediaUtils.resetPlayState();
        InfoModel.setUser(RuntimeEnvironment.getApplication(), null);
        // mInstance is private and static, so reflection is used to reach it; an open instance is
        // closed before the field is cleared.
        Field db = Database.class.getDeclaredField("mInstance");
        db.setAccessible(true);
        if (db.get(null) != null) {
            ((Database) db.get(null)).close();
        }
        // Cleared so the next test's getInstance builds a database for its own application.
        db.set(null, null);
    }
}
