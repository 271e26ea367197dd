/*
 * Each test runs Server.main on the TimeRift class, feeding typed lines through System.in and
 * capturing System.out, then checks the printed text with regular expressions. A test that writes
 * timerift.properties gets those settings, and the file is deleted afterwards, so other tests get
 * the defaults. Digits in times are matched loosely because the server clock keeps moving with
 * real time.
 */
import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import org.junit.*;

/** Feeds typed lines to the start. */
public class TimeRiftTest {

    private static final Path CONFIG = Paths.get("timerift.properties");

    @After
    public void removeConfig() throws IOException {
        Files.deleteIfExists(CONFIG);
    }

    private static String run(String lines) throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Server.main reads until this input runs out and then disables the plugin, so the
        // returned text includes the closing messages.
        System.setIn(new ByteArrayInputStream(lines.getBytes()));
        System.setOut(new PrintStream(printed));
        Server.main(new String[] {"TimeRift"});
        return printed.toString();
    }

    @Test
    public void startAndStop() throws Exception {
        Files.write(CONFIG, "start-with-server=true\ndefault-time=18000".getBytes());
        // /help is not handled by the plugin, so Server lists the registered commands, and /rift's
        // help ends with a time near 18000. The two dots allow any two characters before each
        // message.
        assertTrue(run("/help").matches("(?s)TimeRift 1.2 enabled\n..A rift opens!\n/rift .*180\\d\\d\n..The rift vanishes!\n"));
        assertFalse(etc.commands.containsKey("/rift"));
    }

    @Test
    public void opensAtTimeOrShifts() throws Exception {
        // 0xBB8 is hex for 3000, so a time of 300x shows hex input is accepted. A second /rift
        // while the rift is open shifts it rather than opening it again.
        assertTrue(run("/rift 0xBB8\n/rift 2000").matches("(?s).*opens!\nTime: 300\\d\n.*shifts!\nTime: 200\\d\n.*"));
    }

    @Test
    public void dayAndNight() throws Exception {
        assertTrue(run("/rift day\n/rift night").matches("(?s).*Time: 100\\d\n.*Time: 1400\\d\n.*"));
    }

    @Test
    public void otherWordClosesOnce() throws Exception {
        // Two "vanishes" split the text into 3 parts. The second bare /rift finds the rift already
        // closed, and /rift 5 reopens it for /rift close.
        assertEquals(3, run("/rift 5\n/rift\n/rift\n/rift 5\n/rift close").split("vanishes").length);
    }

    @Test
    public void timeCommandCloses() throws Exception {
        // /time 9 closes the open rift, and only the final time line follows.
        assertTrue(run("/rift 5\n/time check\n/time 9").matches("(?s).*opens!\n.*\n.*\n..The rift vanishes!\n.*\n"));
    }

    @Test
    public void watchSwingShifts() throws Exception {
        // With the rift opened at 1000 and item 347 held, a swing shifts it to about 700. With the
        // setting false, the same actions open nothing.
        assertTrue(run("/rift 1000\nhold 347\nswing").contains("shifts!\nTime: 700"));
        Files.write(CONFIG, "watch-controls-rift=false".getBytes());
        assertFalse(run("hold 347\nswing").contains("opens"));
    }

    @Test
    public void watchClickCloses() throws Exception {
        assertTrue(run("/rift 5\nhold 347\nclick").matches("(?s).*vanishes!\nTime: \\d+\n"));
    }

    @Test
    public void holdsTimeEachInterval() throws Exception {
        // 1500 ms would move the clock 30 ticks, so a time under 5 shows the worker setting it
        // back every 100 ms.
        Files.write(CONFIG, "start-with-server=true\nin-game-rift-interval=100".getBytes());
        TimeRift plugin = new TimeRift();
        plugin.enable();
        plugin.initialize();
        Thread.sleep(1500);
        assertTrue(etc.getServer().getRelativeTime() < 5);
        plugin.disable();
    }

    @Test
    public void othersCannotUseTheRift() throws Exception {
        // The static list is restored before the assertion, so a failure cannot leave later tests
        // without /rift. No "!" means no rift message was printed.
        Player.commands = Arrays.asList("/time");
        String out = run("/rift 5\nhold 347\nswing");
        Player.commands = Arrays.asList("/rift", "/time");
        assertFalse(out.contains("!"));
    }
}
