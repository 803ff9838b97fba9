package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.taltavik.platform.Storage;

/** The global high-score table, fetched from the studio's server (the stand-in, or a canned one). */
public class HighScoreTest {

    @Before
    public void menu() throws Exception {
        Emulator.toMenu();
    }

    @After
    public void serverBack() throws Exception {
        Emulator.useProxyPort(Emulator.server.port());
        Emulator.toMenu();
    }

    /** Opens the table from the menu's Score button and waits for the fetch to end. */
    private static HighScoreScreen openScores() throws Exception {
        Emulator.tap(48, 167);
        // Read right after tap returns, so tap's 100 ms pause is the only wait for the screen
        // switch; the cast fails if another screen is still current.
        final HighScoreScreen screen = (HighScoreScreen) Game.currentScreen;
        awaitFetch(screen);
        return screen;
    }

    private static void awaitFetch(final HighScoreScreen screen) throws Exception {
        Emulator.waitFor("the scores or the failure", new Emulator.Condition() {
            public boolean holds() {
                // Either flag ends the wait, and callers assert which one was set; if neither
                // turns true within 8 s, waitFor throws an AssertionError.
                return flag(screen, "showingScores") || flag(screen, "connectionFailed");
            }
        }, 8000);
    }

    static boolean flag(HighScoreScreen screen, String name) {
        // Condition.holds cannot throw checked exceptions, so a reflection failure, such as a
        // renamed field, surfaces as an AssertionError instead.
        try {
            return ((Boolean) Emulator.field(screen, name)).booleanValue();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String[] column(HighScoreScreen screen, String name) throws Exception {
        return (String[]) Emulator.field(screen, name);
    }

    /** Another phone posting its score to the studio's server. */
    private static void postScore(String uuid, String name, int score) throws IOException {
        URL url = new URL("http://www.gamestudio.example/scores/UnicornRun.php");
        HttpURLConnection c = (HttpURLConnection) url.openConnection(
                new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", Emulator.server.port())));
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(("UUID=" + uuid + "&fname=" + name + "&score=" + score).getBytes("UTF-8"));
        out.close();
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    @Test
    public void twoPlayersComeBackRankedWithYourRank() throws Exception {
        int ours = Integer.parseInt(Storage.get("topScore"));
        // A fresh UUID per run and a score 500 above ours put the rival first: with ours at 1200,
        // Rival's 1700 sits at index 0, our 1200 at index 1, and the rank is 2.
        postScore("rival-" + System.nanoTime(), "Rival", ours + 500);
        HighScoreScreen screen = openScores();
        assertTrue(flag(screen, "showingScores"));
        assertEquals("Rival", column(screen, "names")[0]);
        assertEquals("" + (ours + 500), column(screen, "scores")[0]);
        assertEquals(Navigator.userName, column(screen, "names")[1]);
        assertEquals("" + ours, column(screen, "scores")[1]);
        assertEquals("2", Emulator.field(screen, "userRank"));
        assertTrue(Game.uuidObtained);

        Emulator.tap(10, 310); // back
        assertTrue(Game.currentScreen instanceof MainMenuScreen);
    }

    @Test
    public void unreachableServerShowsTheFailureAndRetryWorks() throws Exception {
        // Binding to port 0 picks a free local port, and closing it at once leaves a port where
        // connections are refused, so the fetch fails.
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = closed.getLocalPort();
        closed.close();
        Emulator.useProxyPort(port);
        HighScoreScreen screen = openScores();
        assertTrue(flag(screen, "connectionFailed"));
        assertFalse(flag(screen, "loading"));

        Emulator.key(-6); // Retry by the soft key, still unreachable
        awaitFetch(screen);
        assertTrue(flag(screen, "connectionFailed"));

        Emulator.useProxyPort(Emulator.server.port());
        Emulator.tap(220, 310); // Retry by its button
        awaitFetch(screen);
        assertTrue(flag(screen, "showingScores"));
        assertFalse(flag(screen, "connectionFailed"));
        Emulator.key(-7);
        assertTrue(Game.currentScreen instanceof MainMenuScreen);
    }

    /** A server whose every answer is the given text. */
    private static HttpServer cannedServer(final String reply) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                byte[] body = reply.getBytes("UTF-8");
                // The request body is closed unread before the headers go out; the same text
                // answers any path and method.
                ex.getRequestBody().close();
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        http.start();
        // Redirects the game here; the caller stops the server in its finally block and the @After
        // restores the proxy.
        Emulator.useProxyPort(http.getAddress().getPort());
        return http;
    }

    @Test
    public void replyOfThirtyEntriesAndTheRankIsRead() throws Exception {
        StringBuilder reply = new StringBuilder();
        for (int i = 1; i <= 30; i++) {
            // Each pass appends a name|score| pair: i = 1 gives p1|999| and i = 30 gives p30|970|.
            reply.append("p").append(i).append('|').append(1000 - i).append('|');
        }
        // The field after the thirty pairs is read as the player's rank, hence the expected
        // userRank of 31.
        reply.append("31|");
        HttpServer http = cannedServer(reply.toString());
        try {
            HighScoreScreen screen = openScores();
            assertTrue(flag(screen, "showingScores"));
            assertEquals("p1", column(screen, "names")[0]);
            assertEquals("999", column(screen, "scores")[0]);
            assertEquals("p30", column(screen, "names")[29]);
            assertEquals("970", column(screen, "scores")[29]);
            assertEquals("31", Emulator.field(screen, "userRank"));
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void malformedReplyShowsTheFailure() throws Exception {
        // Two pairs and no trailing rank field, unlike the thirty-entry reply; the screen must
        // report a failed fetch rather than show the pairs.
        HttpServer http = cannedServer("p1|999|p2|998|");
        try {
            HighScoreScreen screen = openScores();
            assertTrue(flag(screen, "connectionFailed"));
            assertFalse(flag(screen, "showingScores"));
        } finally {
            http.stop(0);
        }
    }
}
