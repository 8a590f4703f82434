package com.valbevio.sleep.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbevio.sleep.activity.LogoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The host's start (Robolectric stands in for the phone): launches the manifest's launcher activity
 * with the server stand-in running, prints what each screen shows and saves it as a PNG under
 * target/. On a first start the consent dialog shows; the runner then taps "同意" as a user would
 * and follows the app to its main screen. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        AppServer.start();
        // frames come with the clock, so the app's endless animations don't hold the looper
        ShadowChoreographer.setPaused(true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.valbevio.sleep", LogoActivity.class.getName());
        Activity activity = Robolectric.buildActivity(LogoActivity.class, launcher).setup().get();
        settle();
        show(activity, "target/start-1.png");
        View agree = find(activity.getWindow().getDecorView(), "同意");
        if (agree != null) {
            agree.performClick();
            settle();
        }
        Intent started = null;
        for (int i = 0; i < 50 && (started == null || started.getComponent() == null); i++) {
            settle();
            started = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        if (started == null || started.getComponent() == null) {
            return;
        }
        Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(cls, started).setup().get();
        // the plan editor fades in over 2.4 s
        for (int i = 0; i < 3; i++) {
            settle();
        }
        show(main, "target/start-2.png");
    }

    /** One second of the clock, a frame at a time: each idle call runs at most one frame. */
    private static void settle() throws InterruptedException {
        Thread.sleep(100);
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(17, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void print(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  [").append(((TextView) view).getText().toString().replace('\n', ' ')).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void show(Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + " shows:\n");
        print(root, out);
        System.out.println(out);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // view animations (the dialog's fade-in) start on their first draw: draw, let them run, draw again
        root.draw(new Canvas(bitmap));
        settle();
        root.draw(new Canvas(bitmap));
        try (FileOutputStream file = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("   saved " + png);
    }
}
