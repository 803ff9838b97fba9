package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * What needs a fresh MIDlet: each run is a child JVM (ChildGame) with its record stores in files,
 * so one run's progress is read by the next, a run can start on another device (the keypad phone),
 * and Exit -> Yes must end the process by itself.
 */
public class RestartTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    /** Runs ChildGame with one step; returns its RESULT lines after it has ended by itself. */
    private List<String> run(String step) throws Exception {
        // The child runs on the same Java installation as the tests.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The proxy settings below route the child's HTTP requests to this server's port.
        Emulator.start(); // for the stand-in web server: the child's requests go there too
        // user.home points at the temporary folder. Record store files land there, so both runs of
        // one test share them and other tests do not.
        ProcessBuilder pb = new ProcessBuilder(java, "-Djava.awt.headless=true", "-Dhttp.proxyHost=127.0.0.1",
                "-Dhttp.proxyPort=" + Emulator.server.port(),
                "-Duser.home=" + home.getRoot().getAbsolutePath(), "-cp",
                System.getProperty("java.class.path") + File.pathSeparator + "stubs", // the keypad phone
                "unnamed.ChildGame", step);
        pb.directory(new File(System.getProperty("user.dir")));
        // stderr is merged into stdout. Draining one stream keeps the child from blocking on a
        // full pipe.
        pb.redirectErrorStream(true);
        final Process p = pb.start();
        final List<String> results = new ArrayList<String>();
        Thread reader = new Thread() {
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
                    String line;
                    while ((line = in.readLine()) != null) {
                        if (line.startsWith("RESULT ")) {
                            synchronized (results) {
                                // The 7 characters of "RESULT " are dropped.
                                results.add(line.substring(7));
                            }
                        }
                    }
                } catch (Exception e) {
                    // the stream ends with the process
                }
            }
        };
        reader.start();
        // A child still running after 60 s has not quit on Exit -> Yes. It is killed so the test
        // cannot hang.
        boolean ended = p.waitFor(60, TimeUnit.SECONDS);
        if (!ended) {
            p.destroyForcibly();
        }
        // Lines printed just before the end are still collected after waitFor returns.
        reader.join(5000);
        assertTrue("the game ends its process after Exit -> Yes; results: " + results, ended);
        assertEquals(0, p.exitValue());
        return results;
    }

    /**
     * Counts the record store files (".rs") anywhere below dir.
     */
    private static int storeFiles(File dir) {
        int n = 0;
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            n += files[i].isDirectory() ? storeFiles(files[i]) : files[i].getName().endsWith(".rs") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void progressAndPurchaseStateAreKeptAcrossARestartAndExitQuits() throws Exception {
        List<String> first = run("save");
        assertEquals("menu=true", first.get(0));
        assertEquals("lights set on at start", "lights=100", first.get(1));
        assertTrue(first.get(2), first.get(2).startsWith("iap=false status=0 uid="));
        // The "uid=" prefix is kept so the second run's line can be compared whole.
        String uid = first.get(2).substring(first.get(2).indexOf("uid="));
        assertTrue(uid, uid.length() > 4);
        assertEquals("stars7=2 stars8=4 stars10=0 coins=42", first.get(3));
        assertEquals("dialog=Form", first.get(4));
        assertTrue("record stores kept in files", storeFiles(new File(home.getRoot(), ".microemulator")) > 0);

        List<String> second = run("check");
        assertEquals("lights=100", second.get(1));
        assertEquals("still unpaid, same purchase id", "iap=false status=0 " + uid, second.get(2));
        assertEquals("stars7=2 stars8=4 stars10=0 coins=42", second.get(3));
    }

    @Test
    public void keypadPhoneStartsWithTheCursorThatPressesTheButtons() throws Exception {
        List<String> results = run("keypad");
        assertEquals("menu=true", results.get(0));
        assertEquals("touch=false screen=240x320 cursor=(120.0, 160.0)", results.get(4));
        assertEquals("help=true", results.get(5));
        assertEquals("menu=true", results.get(6));
    }
}
