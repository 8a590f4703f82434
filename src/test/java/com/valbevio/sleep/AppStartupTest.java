package com.valbevio.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valbevio.sleep.database.DataShare;
import com.valbevio.sleep.database.Database;
import com.valbevio.sleep.model.InfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Application from the manifest starts the shared parts. */
@RunWith(RobolectricTestRunner.class)
public class AppStartupTest extends AppTestBase {

    @Test
    public void applicationInitialisesPreferencesMusicAndDefaultUser() {
        // Robolectric builds the manifest's application class, so its start-up work has run before
        // this line.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SleepApplication);
        // A round trip through DataShare only works once the application has initialised it.
        DataShare.putValue("k", "v");
        assertEquals("v", DataShare.getStringValue("k"));
        assertEquals(15, Constants.getMusicCount());
        InfoModel user = Database.getInstance(RuntimeEnvironment.getApplication()).getUserInfo();
        assertEquals(15, user.playList.size());
        assertEquals(15, user.volumeList.size());
        assertEquals(Integer.valueOf(1), user.playList.get(8));
        // A fresh user has one playList and volumeList entry per track, and playTime in seconds:
        // 30 * 60 = 1800.
        assertEquals(30 * 60, user.playTime);
    }
}
