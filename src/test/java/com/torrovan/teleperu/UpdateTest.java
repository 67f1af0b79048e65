/*
 * Robolectric tests for the channel update and the code row, a saved channel whose stream is
 * R.string.code. A local HttpServer answers every request with the current feed field, built by
 * feed() as an Atom document whose content is Base64 JSON. The tests check that the launcher
 * updates only with a code row, that only a new readable version replaces the downloaded channels,
 * and that the toolbar menu appears with the code row and clears or refreshes the data.
 */
package com.torrovan.teleperu;

import static com.torrovan.teleperu.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torrovan.teleperu.db.DataBaseManager;
import com.torrovan.teleperu.utils.Update;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Serves the update feed on 127.0.0.1; the JVM's HTTP proxy setting sends Update.URL there. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private HttpServer server;
    /**
     * Set on the test thread and read on the server's handler thread, hence volatile.
     */
    private volatile String feed;

    @Before
    public void serveFeed() throws Exception {
        // Port 0 lets the system pick a free port, read back below for the proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Context "/" matches every path, so whatever URL the proxy request names gets the feed.
        server.createContext("/", exchange -> {
            byte[] body = feed.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // With an HTTP proxy set, java.net.URL sends plain http requests to this server with the
        // full URL.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopFeed() {
        server.stop(0);
        // Clearing keeps later tests in the same JVM from being routed here.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** An Atom feed whose first entry is titled version and holds the channels (name, stream, ...). */
    private static String feed(String version, String... channels) {
        StringBuilder json = new StringBuilder("{\"tv\":[");
        for (int i = 0; i < channels.length; i += 2) {
            if (i > 0) json.append(',');
            json.append("{\"name\":\"").append(channels[i]).append("\",\"stream\":\"").append(channels[i + 1]).append("\"}");
        }
        // NO_WRAP keeps the Base64 on one line inside the content element.
        String content = Base64.encodeToString(json.append("]}").toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return "<?xml version='1.0' encoding='UTF-8'?><feed xmlns='http://www.w3.org/2005/Atom'><title>Canales</title>"
                + "<entry><title>" + version + "</title><content type='text'>" + content + "</content></entry></feed>";
    }

    private static void insertCodeRow() {
        db().insertarTv("codigo", RuntimeEnvironment.getApplication().getString(R.string.code));
    }

    private static void awaitStart(final Activity activity) throws InterruptedException {
        // Waits until some activity start is pending, then checks that it is the grid.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), started(activity));
    }

    private static void update() throws InterruptedException {
        MainActivity main = grid();
        // Constructing Update is enough to start the download; the test then waits for it to
        // reopen the grid.
        new Update(main);
        awaitStart(main);
    }

    @Test
    public void launcherWithCodeRowUpdatesThenOpensGrid() throws Exception {
        insertCodeRow();
        feed = feed("v1", "canal uno", "http://uno", "canal dos", "#http://dos");
        LoaderActivity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        awaitStart(loader);
        assertEquals("Repositorio Actualizado", ShadowToast.getTextOfLatestToast());

        MainActivity main = grid();
        // Two tiles for two downloaded channels: the code row does not show as a tile.
        assertEquals(2, recycler(main).getAdapter().getItemCount());
        assertEquals("canal uno", ((TextView) tile(main, 0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void onlyANewReadableVersionReplacesDownloadedChannels() throws Exception {
        feed = feed("v1", "canal uno", "http://uno", "canal dos", "http://dos");
        update();
        // A second update with the same version must not add rows.
        update();
        assertEquals(2, db().leerDataRepo().getCount());

        feed = feed("v2", "canal tres", "http://tres");
        update();
        Cursor repo = db().leerDataRepo();
        assertEquals(1, repo.getCount());
        repo.moveToFirst();
        // Column 0 holds the feed's version and column 1 the channel name.
        assertEquals("v2", repo.getString(0));
        assertEquals("canal tres", repo.getString(1));

        // Readable XML whose content is not Base64 must end with an error toast and leave the v2
        // row.
        feed = "<feed><entry><title>v3</title><content>no es base64</content></entry></feed>";
        update();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ERROR : "));
        assertEquals(1, db().leerDataRepo().getCount());
    }

    @Test
    public void codeRowEnablesMenuThatDeletesOrUpdatesRepo() throws Exception {
        // Without a code row the toolbar has no menu items.
        assertEquals(0, ((Toolbar) grid().findViewById(R.id.toolbar)).getMenu().size());

        insertCodeRow();
        feed = feed("v1", "canal uno", "http://uno");
        MainActivity main = grid();
        // The code row alone shows no tiles.
        assertEquals(0, recycler(main).getAdapter().getItemCount());
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_delete_repo_update, 0);
        awaitStart(main);
        assertEquals(1, db().leerDataRepo().getCount());

        main = grid();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_delete_repo, 0);
        assertEquals(MainActivity.class.getName(), started(main));
        assertEquals(0, db().leerDataTv().getCount());
        assertEquals(0, db().leerDataRepo().getCount());
    }
}
