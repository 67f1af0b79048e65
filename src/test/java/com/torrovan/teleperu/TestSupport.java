/*
 * Static helpers shared by the tests. Each one wraps a Robolectric call: a database on the test
 * application, looper idling, a grid built through setup() and idled, lookups of the recycler and
 * its tiles, and the class of the next started activity.
 */
package com.torrovan.teleperu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torrovan.teleperu.db.DataBaseManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Runs the app's activities and main looper the way the tests need them. */
final class TestSupport {

    static DataBaseManager db() {
        return new DataBaseManager(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        // Runs only tasks due now on the main looper; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work (AsyncTask, the video stand-in) post back until done holds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, then the assert fails the test instead
        // of letting it hang.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static MainActivity grid() {
        // setup() runs create, start, resume and visible; idle() then runs what those posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    static RecyclerView recycler(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.recyclerView);
    }

    static View tile(MainActivity main, int position) {
        // findViewHolderForAdapterPosition returns null for a position not laid out, so tile()
        // throws for off-screen positions.
        return recycler(main).findViewHolderForAdapterPosition(position).itemView;
    }

    static String started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next start.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
