/*
 * Drives a DownloadButton through update downloads of a 4,194,304-byte random file from the base
 * class's server and checks labels, progress, pause and resume, cancel, failure and the install
 * hand-off. Before each test, placeButton builds a fresh button that records every label text in
 * labels and every progress value in percents, then points it at game.apk in the app's external
 * files directory. Tests click, wait on the button's State, and then read the file on disk or the
 * activities started from the shadowed activity. Install tests set the task list, keyguard or
 * install permission before calling download().
 */
package com.beltato.supersdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;

import com.beltato.supersdk.activity.LuckInstallActivity;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.download.DownloadButton;
import com.beltato.supersdk.utils.download.BaseDownloadStateFactory.State;
import com.beltato.supersdk.utils.download.DownloadInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class UpdateDownloadTest extends BackendTestBase {
    /**
     * 4 << 20 = 4,194,304 bytes, shared by all tests and refilled in placeButton.
     */
    private static final byte[] APK = new byte[4 << 20];
    private final List<String> labels = new ArrayList<>();
    private final List<Integer> percents = new ArrayList<>();
    private DownloadButton button;
    private File apk;

    @Before
    public void placeButton() throws Exception {
        // The fixed seed 5 gives the same bytes on every refill, so download() can compare the
        // file against this array.
        new Random(5).nextBytes(APK);
        server.addFile("game.apk", APK);
        apk = new File(app.getExternalFilesDir(null), "game.apk");
        button = new DownloadButton(activity);
        button.setContext(activity);
        // Every progress value the button reports goes into percents, which
        // clickDownloadsWithProgress expects to rise strictly and end at 100.
        button.setmProgressBarCallBack(percents::add);
        // afterTextChanged runs after each text change, so labels holds the full history of texts,
        // percent texts included.
        button.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void afterTextChanged(Editable s) {
                labels.add(s.toString());
            }
        });
        activity.setContentView(button);
        use("game.apk");
        // Tests click only after the button is in the activity's window.
        waitFor(button::isAttachedToWindow);
        // Package installs are allowed by default; unknownSourcesAskedFirstThenInstalled turns
        // this off.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    private void use(String name) {
        // missing.apk is never passed to server.addFile, and failingAddressShowsFailure relies on
        // that to reach FAILED.
        button.setDownloadInfo(new DownloadInfo(server.url("/download/" + name), apk.getPath()));
    }

    private String label(String name) {
        // Looks up a string resource by name at run time, so tests compare against the app's own
        // text. An unknown name gives id 0, and getString then throws Resources.NotFoundException.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    private void download() throws Exception {
        button.performClick();
        waitFor(() -> button.getState() == State.DOWNLOADED);
        // The whole file must match APK byte for byte, including after a pause and resume.
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
    }

    // Clicks again once the file has its first bytes, while the download still runs.
    private void clickMidway() {
        button.performClick();
        // Spins until the file on disk is non-empty, so the caller's next click comes after
        // writing has begun.
        while (apk.length() == 0)
            Thread.onSpinWait();
    }

    private void inFront(boolean front) {
        // The task's top activity is a component in the test activity's package. Setting this one
        // task makes the app look in front, and an empty list makes it look in the background.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, Activity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(front ? Collections.singletonList(task) : Collections.emptyList());
    }

    private void assertInstallerFor(Activity from) {
        // The started intent must target LuckInstallActivity. That activity is then created from
        // the intent and must start an ACTION_VIEW of the file's URI with the APK MIME type and
        // finish itself.
        Intent luck = shadowOf(from).getNextStartedActivity();
        assertEquals(LuckInstallActivity.class.getName(), luck.getComponent().getClassName());
        LuckInstallActivity install = Robolectric.buildActivity(LuckInstallActivity.class, luck).create().get();
        Intent view = shadowOf(install).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(apk), view.getData());
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertTrue(install.isFinishing());
    }

    @Test
    public void clickDownloadsWithProgress() throws Exception {
        assertEquals(label("beltato_update_wait"), button.getText().toString());
        download();
        // start > 0 means at least one label came before "0.00%". The regex makes the next label a
        // value from 1.00% to 99.99%, for example "37.52%", so "0.50%" or "100.00%" there fails.
        int start = labels.indexOf("0.00%");
        assertTrue(start > 0 && labels.get(start + 1).matches("[1-9]\\d?\\.\\d\\d%"));
        // The last label is the completed text checked next, so "100.00%" must come just before
        // it.
        assertEquals("100.00%", labels.get(labels.size() - 2));
        assertEquals(label("kp_super_update_compete"), button.getText().toString());
        // Each value must be above the one before, so a repeated value also fails.
        for (int i = 1; i < percents.size(); i++)
            assertTrue(percents.get(i) > percents.get(i - 1));
        assertEquals(100, (int) percents.get(percents.size() - 1));
    }

    @Test
    public void clickPausesAndClickResumes() throws Exception {
        clickMidway();
        button.performClick();
        waitFor(() -> button.getState() == State.PAUSED);
        assertEquals(label("kp_super_update_btncontinue"), button.getText().toString());
        long kept = apk.length();
        // Part of the file stays on disk, 0 < kept < 4,194,304, and the DownloadInfo size must
        // equal those bytes before download() clicks again to resume.
        assertTrue(kept > 0 && kept < APK.length);
        assertEquals(kept, button.getDownloadInfo().getdSize());
        download();
    }

    @Test
    public void cancelDeletesTheFile() throws Exception {
        clickMidway();
        // The canceling label must appear on the way back to WAIT, and the partial file must be
        // gone.
        button.cancel();
        waitFor(() -> button.getState() == State.WAIT);
        assertTrue(labels.contains(label("kp_super_update_canceling")));
        assertEquals(label("beltato_update_wait"), button.getText().toString());
        assertFalse(apk.exists());
    }

    @Test
    public void failingAddressShowsFailure() throws Exception {
        use("missing.apk");
        button.performClick();
        waitFor(() -> button.getState() == State.FAILED);
        assertEquals(label("kp_super_update_fail"), button.getText().toString());
    }

    @Test
    public void completedDownloadInstallsInFront() throws Exception {
        inFront(true);
        download();
        assertInstallerFor(activity);
    }

    @Test
    public void lockedScreenInstallsAtNextResume() throws Exception {
        inFront(true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        download();
        // While the keyguard is locked, no activity starts. After unlocking, onResume with a
        // different activity must start the installer from that activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(false);
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        KPSuperSDK.onResume(next);
        assertInstallerFor(next);
    }

    @Test
    public void unknownSourcesAskedFirstThenInstalled() throws Exception {
        inFront(true);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        download();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // The settings request uses code 1089, and the same code is later passed to
        // onActivityResult.
        assertEquals(1089, asked.requestCode);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked.intent.getAction());
        // Clears the settings intent so that assertInstallerFor reads the installer intent next.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        KPSuperSDK.onActivityResult(1089, Activity.RESULT_OK, null);
        assertInstallerFor(activity);
    }

    @Test
    public void eachFinishedDownloadInstallsItsOwnFile() throws Exception {
        inFront(true);
        // A 1024-byte file downloads alongside the 4 MiB one on a second button.
        server.addFile("small.apk", new byte[1024]);
        File small = new File(app.getExternalFilesDir(null), "small.apk");
        DownloadButton first = new DownloadButton(activity);
        first.setContext(activity);
        first.setmProgressBarCallBack(p -> {
        });
        activity.addContentView(first, new ViewGroup.LayoutParams(100, 100));
        first.setDownloadInfo(new DownloadInfo(server.url("/download/small.apk"), small.getPath()));
        waitFor(first::isAttachedToWindow);

        first.performClick();
        button.performClick();
        waitFor(() -> first.getState() == State.DOWNLOADED && button.getState() == State.DOWNLOADED);
        // Both started intents are read into a set, so their order does not matter. Each must
        // carry its own file's path, so two intents with the same path fail.
        Set<String> installed = new HashSet<>();
        for (int i = 0; i < 2; i++)
            installed.add(shadowOf(activity).getNextStartedActivity().getStringExtra("path"));
        assertEquals(new HashSet<>(Arrays.asList(small.getPath(), apk.getPath())), installed);
    }
}
