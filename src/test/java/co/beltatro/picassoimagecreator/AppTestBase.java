/*
 * Shared Robolectric base class. Before each test it resets MainActivity's static fields, makes
 * AsyncTask bodies run inline, and launches the activity through host.Start. The helpers tap a tab
 * and drain the main looper, wait on a condition, fetch a bound list row, sample a view's centre
 * pixel, and build flat-colour bitmaps and touch drags.
 */
package co.beltatro.picassoimagecreator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.beltatro.picassoimagecreator.util.MyImageFilter;

import host.Start;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.function.BooleanSupplier;

/** Starts the app as the README's start does, with helpers to tap and wait as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected MainActivity activity;

    @Before
    public void launch() throws Exception {
        // These statics outlive the activity, so without this reset a bitmap, filter or font left
        // by one test would carry into the next.
        MainActivity.currentBitmap = null;
        MainActivity.currentFilter = MyImageFilter.MyFilters.NONE;
        MainActivity.currentFont = null;
        // Each AsyncTask body then runs at once on the calling thread instead of on a background
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Start.launch();
    }

    protected Fragment open(int tab) {
        activity.findViewById(tab).performClick();
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.paneContainer);
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        // A false result from Start.waitFor fails the test.
        assertTrue(Start.waitFor(done));
    }

    protected static View row(RecyclerView list, int position) {
        // Throws a NullPointerException if the row is not bound yet, so callers wait for its view
        // holder first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int centre(ImageView view) {
        // Assumes the view holds a BitmapDrawable. For a 200×100 bitmap, for example, this samples
        // pixel (100, 50).
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    public static Bitmap solid(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    public static boolean grey(int colour) {
        return Color.red(colour) == Color.green(colour) && Color.green(colour) == Color.blue(colour);
    }

    /** A finger put down on the view, moved by (dx, dy) in two steps and lifted. */
    protected static void drag(View view, float dx, float dy) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] steps = {0, 0.5f, 1, 1};
        for (int i = 0; i < actions.length; i++) {
            // Coordinates are relative to the view, and the steps 0, 0.5, 1, 1 put the UP event at
            // the end point: dx 50 gives x offsets 0, 25, 50, 50. Event times are 0, 10, 20 and 30
            // ms after a down time of 0.
            MotionEvent event = MotionEvent.obtain(0, i * 10, actions[i], x + dx * steps[i], y + dy * steps[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
