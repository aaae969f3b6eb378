/*
 * Robolectric tests of the app's start path, run against a local test server that setUp starts
 * before each test. They cover the splash's timed hand-off, the first-run guide leading to grade
 * setup and then the main screen, a later start that goes straight to main, the version check's
 * update offer and its APK download and install, push events that relabel the news tab, and the
 * grade-up offer. The helpers each cover one step: splashNext drives the splash's clock,
 * finishedRequests records finished Volley request URLs, and updateOffer finds the offer dialog a
 * screen has shown. Shared preferences carry the grade and flags between screens, and the system
 * property bondapp.server.appVersion sets the version the server reports.
 */
package com.melneza.mobile.bondapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.JsonParser;
import com.melneza.mobile.bondapp.activity.GuideActivity;
import com.melneza.mobile.bondapp.activity.MainActivity;
import com.melneza.mobile.bondapp.activity.SetGradeActivity;
import com.melneza.mobile.bondapp.activity.SplashActivity;
import com.melneza.mobile.bondapp.utils.ApkDownLoad;
import com.melneza.mobile.bondapp.utils.PreferencesUtils;
import com.melneza.mobile.common.entity.PushEvent;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.core.utils.VolleySingleton;
import com.melneza.mobile.testing.TestServer;
import com.ypy.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.BondServer;

/** The start: splash, guide, grade setup, main screen; and the version check and grade-up at start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // The screens built in these tests send their requests to this server, so it must be up
        // before any activity is created.
        TestServer.start();
    }

    @After
    public void tearDown() {
        // System properties outlive a single test, so the version one test asks the server to
        // report is cleared here and cannot leak into the next.
        System.clearProperty("bondapp.server.appVersion");
    }

    /** Runs the splash and lets its 2.5 s pass on the main looper's clock; returns what it started. */
    private static Intent splashNext() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor advances the paused main looper's clock by 2500 ms and runs every task due by
        // then, so the splash's delayed start fires at once instead of after a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The splash must also finish itself; an intent started while the splash stays open fails
        // here.
        assertTrue(splash.isFinishing());
        return next;
    }

    private static void assertStarts(Class<? extends Activity> cls, Intent intent) {
        // Compares by class name from the intent's component; an intent with no component throws
        // here instead of failing the assertion.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    private static Object pref(String key, Object def) {
        // Reads what the app stored under key through the same SharedPreferencesUtils helper the
        // tests use to seed values, with def passed as the default.
        return SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), key, def);
    }

    /** The URLs of the app's Volley requests that have finished (answers delivered) since the call. */
    private static List<String> finishedRequests() {
        // Synchronized because the request queue adds to this list while the test's wait
        // conditions read it.
        final List<String> urls = Collections.synchronizedList(new ArrayList<String>());
        // The listener sees only requests that finish after it is registered, so callers must call
        // this before building the screen whose requests they want to check.
        VolleySingleton.getVolleySingleton(RuntimeEnvironment.getApplication()).getRequestQueue()
                .addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                    @Override
                    public void onRequestFinished(Request<Object> request) {
                        urls.add(request.getUrl());
                    }
                });
        return urls;
    }

    @Test
    public void firstStartGoesThroughGuideAndGradeSetupToMain() {
        Intent next = splashNext();
        // With no stored versionName or hasSetGrade, the splash treats this as a first start and
        // opens the guide.
        assertStarts(GuideActivity.class, next);

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager_guide);
        // Jumps to the last page (count - 1) without smooth scrolling; the idle below runs the
        // pending layout work before the enter button is clicked.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.btnGuideEnter).performClick();
        next = shadowOf(guide).getNextStartedActivity();
        assertStarts(SetGradeActivity.class, next);
        // The guide opens grade setup with flag 1, and the screen opened that way shows no back
        // control, as the checks below assert.
        assertEquals(1, next.getIntExtra("flag", 0));

        SetGradeActivity setGrade = Robolectric.buildActivity(SetGradeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("设置年级", ((TextView) setGrade.findViewById(R.id.tvTopTitle)).getText().toString());
        assertEquals(View.INVISIBLE, setGrade.findViewById(R.id.ll_back).getVisibility());
        GridView grid = (GridView) setGrade.findViewById(R.id.gridview1);
        // getChildAt counts the laid-out children, so index 2 is the third grade cell only because
        // the grid lays out from its first item.
        View third = grid.getChildAt(2);
        assertEquals("三年级", ((TextView) third.findViewById(R.id.tvGrade)).getText().toString());
        third.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cell is looked up again after the idle, because the grid may have rebound its views
        // when the selection changed.
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.imgCheck).getVisibility());
        setGrade.findViewById(R.id.btnSubmit).performClick();
        next = shadowOf(setGrade).getNextStartedActivity();
        assertStarts(MainActivity.class, next);
        // Submitting stores the code "3" for the third grade and sets hasSetGrade, the flag the
        // later-start test seeds to skip the guide.
        assertEquals("3", pref("mGrade", ""));
        assertEquals(Boolean.TRUE, pref("hasSetGrade", false));

        // Registered before MainActivity is built, so the device-binding request it sends while
        // starting is recorded.
        List<String> finished = finishedRequests();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.findViewById(R.id.tag_id_community).isSelected());
        // the grade chosen is bound to this device at the server once the main screen starts
        TestServer.waitUntil("device bound", () -> Boolean.FALSE.equals(pref("shouldBondingDeviceTask", true)));
        // The wait above ends once the app clears shouldBondingDeviceTask (read with default
        // true), and only then is the bind request certain to be in the list.
        assertTrue(finished.toString(), finished.toString().contains("/bondingImei_url"));

        // tab switching: the find tab takes the selection
        main.findViewById(R.id.tag_id_focus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tag_id_focus).isSelected());
        assertFalse(main.findViewById(R.id.tag_id_community).isSelected());
    }

    @Test
    public void laterStartWithGradeSetGoesStraightToMain() {
        // A stored versionName together with hasSetGrade marks a later start, on which the splash
        // goes straight to the main screen.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "versionName", "1.0", false);
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "hasSetGrade", true, false);
        assertStarts(MainActivity.class, splashNext());
    }

    /** The update offer (MyDialog's window) the given screen has shown, if any. */
    private static Dialog updateOffer(Activity owner) {
        // Shown dialogs from the whole test are listed, so each one is traced through its
        // ContextWrapper chain to its owning activity; a themed wrapper around the activity would
        // otherwise hide the owner.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c != owner && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            // The update-title view identifies the offer's layout, which the grade-up pop-up
            // shares, so the grade-up test uses this lookup too.
            if (c == owner && d.findViewById(R.id.tvUpdateTitle) != null) return d;
        }
        return null;
    }

    @Test
    public void newerVersionOnServerOffersUpdateDownloadsItAndStartsTheInstaller() throws Exception {
        // The server reports version 3, which the offer shows as v3.0.
        System.setProperty("bondapp.server.appVersion", "3");
        // the public Download folder lies under the external storage, as on a device
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The version check's answer arrives asynchronously, so the dialog exists only after the
        // server has replied.
        TestServer.waitUntil("update offer", () -> updateOffer(main) != null);
        Dialog offer = updateOffer(main);
        assertTrue(offer.isShowing());
        assertEquals("发现新版本v3.0", ((TextView) offer.findViewById(R.id.tvUpdateTitle)).getText().toString());
        // The offered size is kept and compared after the APK is fetched, which proves the offer
        // states the real file's size.
        String size = ((TextView) offer.findViewById(R.id.tvFileSize)).getText().toString();
        assertEquals("马上升级", ((TextView) offer.findViewById(R.id.btnOK)).getText().toString());
        assertEquals(View.VISIBLE, offer.findViewById(R.id.imgClose).getVisibility());

        // "update now" hands the server's APK to the system download manager and closes the offer
        offer.findViewById(R.id.btnOK).performClick();
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download is queued, and its id is the one ApkDownLoad saved under
        // APK_DOWNLOAD_ID, which the completion broadcast must carry.
        assertEquals(1, shadowOf(dm).getRequestCount());
        long id = PreferencesUtils.getLong(RuntimeEnvironment.getApplication(), ApkDownLoad.APK_DOWNLOAD_ID);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
        assertEquals(System.getProperty("bondapp.server") + "/files/bondapp.apk", request.getUri().toString());
        assertFalse(offer.isShowing());

        // the download manager fetches the file: the server's update file of version 3.0, of the size offered
        byte[] apk;
        // Robolectric's download manager fetches nothing, so the test fetches the file from the
        // server itself and plays the manager's part: it writes the destination file, sets sizes
        // and success, then broadcasts completion.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            apk = in.readAllBytes();
        }
        assertTrue(new String(apk, StandardCharsets.UTF_8).startsWith("BondApp update 3.0\n"));
        // For example, a 2048-byte file gives 2048 / 1024f = 2.0, shown as "版本大小： 2.0K";
        // Locale.ROOT keeps the dot as the decimal separator.
        assertEquals(String.format(Locale.ROOT, "版本大小： %.1fK", apk.length / 1024f), size);
        File file = new File(request.getDestination().getPath());
        Files.write(file.toPath(), apk);
        request.setTotalSize(apk.length);
        request.setBytesSoFar(apk.length);
        // The file, sizes and status are set before the broadcast, so anything that queries the
        // download by id on receipt sees it complete.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The broadcast's receiver runs on the main looper, so nothing happens until this idle.
        shadowOf(Looper.getMainLooper()).idle();

        // The install intent is read from the application's record of started activities.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // ACTION_VIEW with the package-archive MIME type and the downloaded file's path is the
        // intent that opens the system installer.
        assertEquals(file.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void pushEventsTurnTheNewsTabIntoRefreshAndBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView label = (TextView) main.findViewById(R.id.tv_tab_zixun);
        // Code "16" turns the news tab's label into "点击刷新" (tap to refresh); delivery is not
        // immediate, hence the wait.
        EventBus.getDefault().post(new PushEvent("16", ""));
        TestServer.waitUntil("tap to refresh", () -> "点击刷新".equals(label.getText().toString()));
        // a tap on the news tab while it is selected asks the list to refresh (15) and restores the tab
        main.findViewById(R.id.tag_id_community).performClick();
        // No wait is needed here: the tap restores the label before performClick returns.
        assertEquals("资讯", label.getText().toString());
        EventBus.getDefault().post(new PushEvent("16", ""));
        TestServer.waitUntil("tap to refresh", () -> "点击刷新".equals(label.getText().toString()));
        // Code "17" restores the label without any tap.
        EventBus.getDefault().post(new PushEvent("17", ""));
        TestServer.waitUntil("news tab back", () -> "资讯".equals(label.getText().toString()));
    }

    @Test
    public void sameVersionOnServerOffersNothing() {
        // Version "1" is the app's own version, so no offer should come.
        System.setProperty("bondapp.server.appVersion", "1");
        List<String> finished = finishedRequests();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait for the version request to finish keeps the null check below from passing
        // merely because the answer has not arrived yet.
        TestServer.waitUntil("version answered", () -> finished.toString().contains("/queryAppVersion_url"));
        assertNull(updateOffer(main));
    }

    /** Moves the server's record of when this device (bound from the loopback address) got its grade back by days. */
    @SuppressWarnings("unchecked")
    private static void backdateGradeBinding(int days) throws Exception {
        BondServer server = TestServer.server();
        // devices is private in BondServer, so reflection reaches it; it maps each client address
        // to that device's fields.
        Field devices = BondServer.class.getDeclaredField("devices");
        devices.setAccessible(true);
        // Held on the server instance while the map is changed, so this edit cannot interleave
        // with code that synchronizes on the server.
        synchronized (server) {
            Map<String, String> device = ((Map<String, Map<String, String>>) devices.get(server)).get("127.0.0.1");
            // days * 86400000L is milliseconds per day in long arithmetic; 400 days is
            // 34,560,000,000 ms, which would overflow an int.
            device.put("gradeSince", String.valueOf(System.currentTimeMillis() - days * 86400000L));
        }
    }

    @Test
    public void aGradeBoundInAnEarlierSchoolYearIsOfferedTheNextOne() throws Exception {
        // the server offers a grade-up once the school year changed since the device was bound at its
        // grade: bind at grade 3 and date that binding 400 days back, so it holds on any date
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "mGrade", "3", false);
        AccountTest.post("bondingImei_url", "operType", "add", "grade", "3");
        backdateGradeBinding(400);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the grade-up pop-up is a MyDialog window too, asked for after the version check
        TestServer.waitUntil("grade-up pop-up", () -> updateOffer(main) != null);
        Dialog pop = updateOffer(main);
        assertEquals("升年级提醒 ", ((TextView) pop.findViewById(R.id.tvUpdateTitle)).getText().toString());
        Button up = (Button) pop.findViewById(R.id.btnOK);
        // From grade 3 the offer names the next grade, four.
        assertEquals("升至四年级", up.getText().toString());

        up.performClick();
        assertFalse(pop.isShowing());
        // The stored grade changes only once the server has answered the accept, hence the wait.
        TestServer.waitUntil("grade 4 bound", () -> "4".equals(pref("mGrade", "")));
        assertEquals("四年级", pref("gradeName", ""));
        // the server holds grade 4 now, set this school year: no further offer
        assertEquals(JsonParser.parseString("{\"flag\":\"0\",\"grade\":\"4\"}"),
                JsonParser.parseString(AccountTest.post("grade_up", "operType", "query")).getAsJsonObject().get("data"));
    }
}
