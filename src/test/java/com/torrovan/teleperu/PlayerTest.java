/*
 * Robolectric tests follow Player through one stream that opens and one that cannot.
 * VideoView.setVideoPath opens the path on its own thread and posts prepared or error back to the
 * main looper, so each test polls with idleUntil instead of a single idle(). The first test plays
 * a file from the grid and leaves with the back key; the second starts Player directly with a
 * missing path.
 */
package com.torrovan.teleperu;

import static com.torrovan.teleperu.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.torrovan.teleperu.views.Player;

import io.vov.vitamio.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Test
    public void tileTapPlaysStreamAndBackReturnsToGrid() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "canal.ts");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // setVideoPath opens a path without "://" as a file and reads one byte, so a non-empty
            // file makes it report prepared.
            out.write(new byte[] {0x47, 0x40, 0x00, 0x10});
        }
        db().insertarTv("canal", video.getPath());
        MainActivity main = grid();
        tile(main, 0).performClick();
        // Player is built from the very intent the tile tap started, carrying the saved stream.
        ActivityController<Player> controller =
                Robolectric.buildActivity(Player.class, shadowOf(main).getNextStartedActivity()).setup();
        Player player = controller.get();
        final View panel = player.findViewById(R.id.pre_loder_tv);

        // The loading panel is gone once prepared has been posted back and handled.
        idleUntil(() -> panel.getVisibility() == View.GONE);
        VideoView videoView = (VideoView) player.findViewById(R.id.videoView);
        assertTrue(videoView.isPlaying());
        assertEquals("Espere unos segundos...", ShadowToast.getTextOfLatestToast());
        // Focus must be given before the fullscreen flag is checked on the decor view.
        controller.windowFocusChanged(true);
        idle();
        int decor = player.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, decor & View.SYSTEM_UI_FLAG_FULLSCREEN);

        // Back stops playback, reopens the grid and shows the end toast.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(videoView.isPlaying());
        assertEquals(MainActivity.class.getName(), started(player));
        assertEquals("Transmisión Terminada", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void streamThatCannotOpenReturnsToGrid() throws Exception {
        // A missing file makes the open fail, so VideoView posts an error instead of prepared.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Player.class)
                .putExtra("stream", "/no/such/stream");
        final Player player = Robolectric.buildActivity(Player.class, intent).setup().get();

        // peekNextStartedActivity leaves the intent in place, so started() can still take it
        // below.
        idleUntil(() -> shadowOf(player).peekNextStartedActivity() != null);
        assertTrue(ShadowToast.showedToast("Vuelva a intentarlo mas tarde"));
        assertEquals(MainActivity.class.getName(), started(player));
    }
}
