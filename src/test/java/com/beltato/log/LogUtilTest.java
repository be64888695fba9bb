/*
 * Robolectric tests for LogUtil that check where log lines, crashes, config and uploads end up.
 * Log calls go to logcat under a "beltato_" prefixed tag and to files under LogUtil.getLogPath().
 * Crashes pass through the default uncaught-exception handler chain into a crash directory and
 * then on to the handler installed before the SDK. Config is read back from shared preferences,
 * and every network request goes through the NetCallback given to LogUtil.setNetUtil. The tests
 * share static state in LogUtil, LogConstants, the NetUtil singleton and the process-wide default
 * handler, so setUp clears the net and crash callbacks before each test.
 */
package com.beltato.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.beltato.log.callback.NetCallback;
import com.beltato.log.csl.BaseCrashHandler;
import com.beltato.log.csl.LogConstants;
import com.beltato.log.net.InitControl;
import com.beltato.log.net.NetUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

    /**
     * Robolectric's application, fetched again in setUp for every test.
     */
    private Application app;

    /** Records what the log module asks of its transport. */
    static class RecordingNet implements NetCallback {
        /**
         * A CopyOnWriteArrayList because uploads record into it from a background thread while the
         * test thread polls its size.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        /**
         * Returned unchanged by doGet, so it stays null until a test assigns the config JSON the
         * module should receive.
         */
        String config;

        @Override
        public String doGet(String url) {
            // Kept as "get <url>" so a test can check the URL and query of the config request by
            // prefix.
            calls.add("get " + url);
            return config;
        }

        @Override
        public boolean uploadFile(String url, Map<String, String> params, File file) {
            calls.add("upload " + params.get("type") + " " + file.getName());
            // Reports every upload as successful.
            return true;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // NetUtil is a process-wide singleton, so without this a RecordingNet from an earlier test
        // would still receive calls.
        NetUtil.getNetUtil().setNetCallBack(null);
        // The crash callback is a static field, so one test's custom crash info would otherwise
        // leak into the next.
        LogUtil.crashCustomCallback = null;
    }

    /**
     * Concatenates the UTF-8 text of every file in the directory, in listFiles order, so
     * assertions can search all log or crash files at once.
     */
    private static String readDir(File dir) throws Exception {
        StringBuilder text = new StringBuilder();
        for (File f : dir.listFiles()) {
            text.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        }
        return text.toString();
    }

    /**
     * Polls at most 100 times at 20 ms, about 2 s, and returns quietly on timeout; the assertions
     * that follow then report the failure.
     */
    private static void waitFor(List<String> calls, int size) throws Exception {
        for (int i = 0; i < 100 && calls.size() < size; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void messagesReachLogcatAndTheLogFile() throws Exception {
        LogUtil.init(app, "KPSuperSDK/newLog/");
        LogUtil.d("tagd", "hello d");
        LogUtil.e("tage", "hello e");
        LogUtil.s("tags", "hello s");

        assertEquals("hello d", ShadowLog.getLogsForTag("beltato_tagd").get(0).msg);
        assertEquals("hello e", ShadowLog.getLogsForTag("beltato_tage").get(0).msg);
        // LogUtil.s appends a newline and further text to the message, so only the start is
        // compared.
        assertTrue(ShadowLog.getLogsForTag("beltato_tags").get(0).msg.startsWith("hello s\n当前执行环境"));
        String file = readDir(new File(LogUtil.getLogPath()));
        // The file format is "<prefixed tag>: <message>", the same text that appears in logcat.
        assertTrue(file, file.contains("beltato_tagd: hello d") && file.contains("beltato_tage: hello e")
                && file.contains("beltato_tags: hello s"));
    }

    @Test
    public void permissionPageOffAddsNoFileSink() {
        Bundle meta = new Bundle();
        meta.putBoolean("kp_show_permission_page", false);
        // Puts the meta-data into Robolectric's package info, so that init reads the flag as
        // false.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;
        LogUtil.init(app, "KPSuperSDK/newLog/");
        // With the flag off, only one log callback is registered.
        assertEquals(1, LogUtil.logCallback.size());
    }

    /**
     * An interface type for proxyCallback to wrap, with one method whose result and exception can
     * both be checked.
     */
    interface Greeter {
        String greet(String name);
    }

    @Test
    public void proxyForwardsLogsAndPassesOnTargetErrors() {
        LogUtil.init(app, "KPSuperSDK/newLog/");
        Greeter greeter = LogUtil.proxyCallback("proxy_tag", new Greeter() {
            @Override
            public String greet(String name) {
                if (name == null) {
                    throw new IllegalStateException("no name");
                }
                return "hi " + name;
            }
        });
        // The wrapped target's result comes back unchanged through the proxy.
        assertEquals("hi bo", greeter.greet("bo"));
        // A log line with the method name is written when the callback returns.
        assertTrue(ShadowLog.getLogsForTag("beltato_proxy_tag").stream().anyMatch(l -> l.msg.equals("回调结束:greet")));
        try {
            greeter.greet(null);
            throw new AssertionError("the target's error must reach the caller");
        } catch (IllegalStateException expected) {
            assertEquals("no name", expected.getMessage());
        }
        assertTrue(ShadowLog.getLogsForTag("beltato_proxy_tag").stream().anyMatch(l -> l.msg.startsWith("回调过程出现异常")));
    }

    private static final List<Throwable> handedOn = new CopyOnWriteArrayList<>();

    // The handler in place before the SDK's first init in this process.
    @BeforeClass
    public static void installFirstHandler() {
        // Runs before any test, so whichever test first calls LogUtil.init finds this handler as
        // the one already in place.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
    }

    @Test
    public void crashIsWrittenOnceWithCustomInfoThenHandedOn() throws Exception {
        LogUtil.init(app, "KPSuperSDK/newLog/");
        // The JSON returned here is expected inside the crash file.
        LogUtil.setCrashCustomCallback(() -> "{\"appid\":\"42\"}");
        // the game's reporter comes after the SDK's and hands on to it; auth then inits again
        final Thread.UncaughtExceptionHandler sdk = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> reporter = new ArrayList<>();
        // A reporter installed after the SDK handler that forwards to it. The second init below
        // therefore sees the reporter as the current default handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            reporter.add(e);
            sdk.uncaughtException(t, e);
        });
        // After this second init the crash must still give one file, one reporter call and one
        // hand-on, so re-initialising must not add a second round of handling.
        LogUtil.init(app, "KPSuperSDK/newLog/");
        File dir = BaseCrashHandler.getInstance().getCrashDir();
        // Counted first because the crash directory can already hold files from earlier crashes.
        int before = dir.exists() ? dir.listFiles().length : 0;
        RuntimeException crash = new RuntimeException("boom");

        // Invokes whatever handler is default now, as the runtime would for an uncaught exception.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(before + 1, dir.listFiles().length);
        String text = readDir(dir);
        assertTrue(text, text.contains("{\"appid\":\"42\"}") && text.contains("RuntimeException: boom"));
        assertEquals(1, reporter.size());
        // The last entry is checked because handedOn is shared across tests and may hold earlier
        // throwables.
        assertEquals(crash, handedOn.get(handedOn.size() - 1));
    }

    @Test
    public void localConfigIsReadBackAndAbsentKeysKeepTheirValues() {
        // Both switches start opposite to what the later assertions expect. This way a value that
        // comes back from preferences can be told apart from one that was left untouched.
        LogConstants.SWITCH_ENCRYPT_FILE = true;
        LogConstants.SWITCH_NEEDSENDLOG = false;
        LogUtil.setCustomConfig(app, "{\"ex1\":\"7\"}");
        // commit writes synchronously, so initForLocal reads the stored key.
        app.getSharedPreferences("beltato_log_config", 0).edit().putBoolean("7", true).commit();

        LogUtil.initForLocal(app);

        assertEquals("{\"ex1\":\"7\"}", LogConstants.PARAM_CUSTOM);
        assertTrue(LogConstants.SWITCH_NEEDSENDLOG);
        // No stored key covers this switch, so it keeps the true set above.
        assertTrue(LogConstants.SWITCH_ENCRYPT_FILE);
    }

    @Test
    public void networkCallsGoThroughTheNetCallbackOnly() throws Exception {
        // none set: nothing happens and nothing throws
        InitControl.initLog(app);
        // No NetCallback is set, so these calls must return without throwing.
        LogUtil.uploadLog();
        LogUtil.uploadCrashLog();

        RecordingNet net = new RecordingNet();
        // The config the module fetches. Its upload_url must end up in LogConstants.URL_UPLOAD.
        net.config = "{\"7\":true,\"upload_url\":\"http://upload.test/log\",\"imeis\":\"all\"}";
        LogUtil.setNetUtil(net);
        LogUtil.init(app, "KPSuperSDK/newLog/");
        LogUtil.d("net", "a line to send");
        // Waits for two recorded calls: the config request and at least one upload.
        waitFor(net.calls, 2);

        // The config request goes first, to URL_CONFIG with an imei query parameter.
        assertTrue(net.calls.get(0), net.calls.get(0).startsWith("get " + LogConstants.URL_CONFIG + "?imei="));
        assertEquals("http://upload.test/log", LogConstants.URL_UPLOAD);
        // The uploaded file has a "sending_<digits>_log_" name, with "log" as its type parameter.
        assertTrue(net.calls.toString(), net.calls.stream().anyMatch(c -> c.matches("upload log sending_\\d+_log_.*")));
    }

    @Test
    public void linesWrittenDuringOverlappingUploadsAreKeptAndSentOnce() throws Exception {
        final StringBuilder sent = new StringBuilder();
        LogUtil.init(app, "KPSuperSDK/newLog/");
        LogUtil.setNetUtil(new RecordingNet() {
            // Makes only the first upload start the overlapping one; otherwise every upload would
            // start another.
            boolean overlapped;

            @Override
            public boolean uploadFile(String url, Map<String, String> params, File file) {
                if (!overlapped) {
                    overlapped = true;
                    // The nested upload begins while this file is still being read, so two uploads
                    // run over the same log at once.
                    LogUtil.uploadLog(); // a second upload starts while this file is being sent
                }
                try {
                    sent.append(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
                    // Keeps each upload busy for 100 ms while the test thread goes on writing
                    // lines.
                    Thread.sleep(100);
                } catch (Exception e) {
                    // A failed read reports the upload as failed.
                    return false;
                }
                calls.add("upload");
                return true;
            }
        });
        // Set directly because this callback's doGet returns null config, which leaves no upload
        // URL to read.
        LogConstants.URL_UPLOAD = "http://upload.test/log";
        for (int i = 0; i < 300; i++) {
            if (i == 50) {
                // The first upload starts after 50 lines, so the remaining 250 are written while
                // uploads are in progress.
                LogUtil.uploadLog();
            }
            LogUtil.d("race", "line " + i);
            // Spreads the 300 writes over roughly the time the uploads take.
            Thread.sleep(1);
        }
        // the second upload starts inside the first, so once no upload thread is alive both are done
        for (int i = 0; i < 250 && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("beltato_log_upload")); i++) {
            Thread.sleep(20);
        }

        // Each line must appear either in a sent file or in a file still on disk.
        String kept = sent + readDir(new File(LogUtil.getLogPath()));
        for (int i = 0; i < 300; i++) {
            assertEquals("line " + i + " stored once", 2, kept.split("beltato_race: line " + i + "\n", -1).length);
        }
    }
}
