package com.valbevio.sleep.widgets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import java.time.Duration;

/** Screen helpers shared by the widget tests. */
final class Screens {

    private Screens() {
    }

    /**
     * Lets ms pass on the main looper in 16 ms steps (with paused frames, each step of the clock
     * gives one frame, so value animators run). Robolectric's window draws nothing, so the view
     * animations DialogPlus waits for (fade, slide) are then brought to their end, as drawn frames
     * would.
     */
    static void idle(Activity activity, long ms) {
        // 16 ms is about one frame at 60 Hz. The last step is shortened so exactly ms passes.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, ms - t)));
        }
        // View animations are ended only after the clock has stepped, so value animators have
        // already run.
        endAnimations(activity.getWindow().getDecorView());
        // Runs whatever the ended animations posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void endAnimations(View v) {
        Animation an = v.getAnimation();
        if (an != null && !an.hasEnded()) {
            if (!an.isInitialized()) {
                // An animation must be initialized with its size before a transformation can be
                // taken.
                an.initialize(v.getWidth(), v.getHeight(), 1, 1);
            }
            an.setStartTime(0);
            // Asked for an hour after its start, any shorter animation is past its end and
            // finishes, firing its end listener.
            an.getTransformation(AnimationUtils.currentAnimationTimeMillis() + 3_600_000L, new Transformation());
        }
        if (v instanceof ViewGroup) {
            // Walks every descendant, not only the top view.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                endAnimations(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** A vertical drag from the middle of v by dy px in the given number of steps. */
    static void drag(View v, float dy, int steps) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= steps; i++) {
            // Moves are spaced 10 ms apart and split dy evenly.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / steps, 0));
        }
        // The finger lifts 10 ms after the last move, at the end point.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * steps + 10, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // 50 ms between down and up keeps it a tap rather than a long press.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Draws v into a fresh transparent bitmap of its size. */
    static Bitmap draw(View v) {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Pixels in the rectangle that are not transparent. */
    static int painted(Bitmap b, int left, int top, int right, int bottom) {
        int n = 0;
        // The rectangle is clamped to the bitmap; right and bottom are exclusive.
        for (int x = Math.max(0, left); x < Math.min(right, b.getWidth()); x++) {
            for (int y = Math.max(0, top); y < Math.min(bottom, b.getHeight()); y++) {
                // 0 is fully transparent; any other colour counts.
                if (b.getPixel(x, y) != 0) n++;
            }
        }
        return n;
    }
}
