/*
 * Robolectric tests drive the launcher, the channel grid, the add form, the dialog for outside
 * streams and the tile popup against the app's database. Each test writes its rows with
 * DataBaseManager first, then builds a fresh grid with grid() and checks tiles, started intents
 * and view positions. Looper control comes from TestSupport, and settle() here advances the looper
 * clock so slide animations can finish.
 */
package com.torrovan.teleperu;

import static com.torrovan.teleperu.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrovan.teleperu.db.DataBaseManager;
import com.torrovan.teleperu.views.AddTrans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GridTest {

    @Test
    public void launcherWithoutCodeRowOpensGrid() {
        LoaderActivity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        idle();
        assertEquals(MainActivity.class.getName(), started(loader));
        assertTrue(loader.isFinishing());

        // recreate() tears the loader down and builds it again from saved state, so this checks
        // that a rebuilt loader also finishes.
        LoaderActivity recreated = Robolectric.buildActivity(LoaderActivity.class).setup().recreate().get();
        idle();
        assertTrue(recreated.isFinishing());
    }

    @Test
    public void gridShowsSavedThenDownloadedTiles() {
        DataBaseManager db = db();
        // The first argument lands in the version column, which UpdateTest reads as column 0 of
        // leerDataRepo.
        db.insertarRepo("1", "canal dos", "http://b");
        assertEquals(1, recycler(grid()).getAdapter().getItemCount());
        db.insertarTv("tv peru", "http://a");
        MainActivity main = grid();

        // Saved channels come before downloaded ones, so the saved row is position 0 and the
        // downloaded row position 1.
        assertEquals(2, recycler(main).getAdapter().getItemCount());
        // The title shows the name's first two characters with the first upper-cased: "tv peru"
        // gives "Tv", "canal dos" gives "Ca".
        assertEquals("Tv", ((TextView) tile(main, 0).findViewById(R.id.titleName)).getText().toString());
        assertEquals("tv peru", ((TextView) tile(main, 0).findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, tile(main, 0).findViewById(R.id.item_menu).getVisibility());
        assertEquals("Ca", ((TextView) tile(main, 1).findViewById(R.id.titleName)).getText().toString());
        // Only saved tiles show the menu; downloaded ones hide it.
        assertEquals(View.GONE, tile(main, 1).findViewById(R.id.item_menu).getVisibility());
    }

    @Test
    public void addButtonSlidesInAndHidesWhileScrollingDown() {
        DataBaseManager db = db();
        // Twenty saved and twenty downloaded rows give forty tiles, enough to scroll by 5000 px.
        for (int i = 0; i < 20; i++) {
            db.insertarTv("guardado " + i, "http://tv/" + i);
            db.insertarRepo("1", "bajado " + i, "http://repo/" + i);
        }
        // Only create() has run here, so the asserts below catch the start positions before any
        // slide-in.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity main = controller.get();
        View toolbar = main.findViewById(R.id.toolbar);
        View add = main.findViewById(R.id.btn_add);
        assertTrue(toolbar.getTranslationY() < 0);
        assertEquals(350f, add.getTranslationY(), 0);
        // After start, resume and visible, settle() lets both views slide to translation 0.
        controller.start().resume().visible();
        settle();
        assertEquals(0f, toolbar.getTranslationY(), 0);
        assertEquals(0f, add.getTranslationY(), 0);

        recycler(main).scrollBy(0, 5000);
        settle();
        assertEquals(350f, add.getTranslationY(), 0);
        // The tiles now on screen are downloaded ones, drawn in recycled saved tiles.
        for (int i = 0; i < recycler(main).getChildCount(); i++) {
            View tile = recycler(main).getChildAt(i);
            // Saved rows fill positions 0 to 19, so position 20 or more means a downloaded row,
            // and its menu must be hidden even in a view that showed it before.
            assertTrue(recycler(main).getChildAdapterPosition(tile) >= 20);
            assertEquals(View.GONE, tile.findViewById(R.id.item_menu).getVisibility());
        }

        // A short upward scroll is enough to bring the add button back.
        recycler(main).scrollBy(0, -100);
        settle();
        assertEquals(0f, add.getTranslationY(), 0);
    }

    @Test
    public void addButtonOpensFormThatSavesOnlyFilledChannels() {
        MainActivity main = grid();
        main.findViewById(R.id.btn_add).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // AddTrans reads this extra as the pivot Y of its grow animation.
        assertTrue(open.hasExtra("arg_drawing_start_location"));
        AddTrans add = Robolectric.buildActivity(AddTrans.class, open).setup().get();

        ((EditText) add.findViewById(R.id.stream)).setText("http://nuevo");
        // With only the stream filled, saving must write nothing and keep the form open.
        add.findViewById(R.id.btn_save).performClick();
        assertEquals(0, db().leerDataTv().getCount());
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.name)).setText("canal nuevo");
        add.findViewById(R.id.btn_save).performClick();
        assertEquals(MainActivity.class.getName(), started(add));
        // A fresh grid is built so the new row is read from the database.
        assertEquals("canal nuevo", ((TextView) tile(grid(), 0).findViewById(R.id.name)).getText().toString());
    }

    private static void settle() {
        // idleFor moves the looper clock forward two seconds, running delayed posts and animation
        // frames that plain idle() would leave pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void outsideChannelOpensOnlyOnYes() {
        // A leading '#' marks a stream that the grid offers to open outside the app, after a
        // yes/no dialog.
        db().insertarTv("externo", "#http://outside.test/live");
        MainActivity main = grid();

        tile(main, 0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        tile(main, 0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After "yes" the started intent is ACTION_VIEW on the stream with the '#' removed.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://outside.test/live", view.getDataString());
    }

    @Test
    public void popupDeleteRemovesSavedChannel() {
        DataBaseManager db = db();
        // Two rows share a stream; the test expects one delete to leave a single row of the three.
        db.insertarTv("uno", "http://same");
        db.insertarTv("dos", "http://same");
        db.insertarTv("tres", "http://other");
        MainActivity main = grid();

        tile(main, 0).findViewById(R.id.item_menu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        // Clicks the first popup item.
        items.performItemClick(null, 0, 0);

        // Deleting restarts the grid.
        assertEquals(MainActivity.class.getName(), started(main));
        assertEquals(1, db.leerDataTv().getCount());
    }
}
