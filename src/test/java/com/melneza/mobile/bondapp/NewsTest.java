/*
 * Robolectric tests drive the main screen and the news screens against a local test server. They
 * check that the grade's channels become pager tabs and that the device is bound with or without a
 * located city. They also check that a channel list refreshes, pages and keeps read marks, and
 * that hot, special and hot-search topics open or keep the right content. Each test builds an
 * activity, then polls with waitFor, which idles the main looper and advances the clock until a
 * condition holds or ten seconds pass. Several tests stop and restart the server first so that no
 * per-client or bound-device state is left over, and expected values come from seed.json, from the
 * server's own answers, or from its device map read by reflection.
 */
package com.melneza.mobile.bondapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melneza.mobile.bondapp.activity.MainActivity;
import com.melneza.mobile.bondapp.activity.SuggestionFeedbackActivity;
import com.melneza.mobile.bondapp.activity.TopDetailActivity;
import com.melneza.mobile.bondapp.activity.TopicDetailActivity;
import com.melneza.mobile.bondapp.fragments.FocusFragment;
import com.melneza.mobile.bondapp.fragments.InformationFragment;
import com.melneza.mobile.common.ui.EmptyView;
import com.melneza.mobile.common.ui.HorizontialListView;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.core.utils.db.DBUtil;
import com.melneza.mobile.model.InfoChannel;
import com.melneza.mobile.model.Information;
import com.melneza.mobile.model.InformationTopItem;
import com.melneza.mobile.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.BondServer;

/** Channel tabs and the device binding with the located city, a channel's news list, the hot topics and the special topics. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Starts the test server before every test; tests that need a server with no earlier state
     * stop it and start it again themselves.
     */
    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void theChannelsOfTheGradeAreTheTabs() throws Exception {
        // Stored before the activity is built so the screen starts with grade 3; the test's own
        // query below asks for the same grade.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "mGrade", "3", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Polls until the pager has an adapter, and only then reads its page titles.
        waitFor("the channels", () -> pager.getAdapter() != null);

        // Asks the server directly with the same grade; the names under data.list, in reply order,
        // are the expected tab titles.
        JsonObject reply = JsonParser.parseString(AccountTest.post("queryChannel_url", "operType", "query", "grade", "3"))
                .getAsJsonObject();
        List<String> expected = new ArrayList<>();
        for (JsonElement c : reply.getAsJsonObject("data").getAsJsonArray("list")) {
            expected.add(c.getAsJsonObject().get("name").getAsString());
        }
        List<String> shown = new ArrayList<>();
        // Titles are collected by position, so a reordered, missing or extra tab fails the list
        // equality below.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            shown.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        assertEquals(expected, shown);
    }

    @Test
    public void theLocatedCitysCodeIsBoundWithTheDevice() {
        // a server no device has been bound at yet
        TestServer.stop();
        // The restart matters because boundDevice looks up the loopback entry, which an earlier
        // test may already have filled.
        TestServer.start();
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "mGrade", "3", false);
        // The city name goes in through a system property, cleared in the finally block so later
        // tests that build MainActivity see no located city.
        System.setProperty("bondapp.location.city", "深圳市");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Both checks are needed because the entry can exist before it carries an area key;
            // each boundDevice call returns a fresh copy, so the map is read again on every poll.
            TestServer.waitUntil("the city bound", () -> boundDevice() != null && boundDevice().containsKey("area"));
        } finally {
            System.clearProperty("bondapp.location.city");
        }
        // The expected area is the value the server stores for the city set above, and the grade
        // comes from the stored preference.
        assertEquals("104001", boundDevice().get("area"));
        assertEquals("3", boundDevice().get("grade"));
    }

    @Test
    public void withNoFixTheDeviceIsBoundWithoutCity() {
        TestServer.stop();
        TestServer.start();
        // Cleared so that no city is supplied to the activity.
        System.clearProperty("bondapp.location.city");
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "mGrade", "3", false);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits on the grade rather than on area, since area is expected to stay absent; an entry
        // with grade 3 shows the binding was handled.
        TestServer.waitUntil("the device bound", () -> boundDevice() != null && "3".equals(boundDevice().get("grade")));
        assertNull(boundDevice().get("area"));
    }

    @Test
    public void aNewsListRefreshesAndLoadsMoreInTheServersOrder() throws Exception {
        // Computed from the seed before the restart; the subList calls below need at least twenty
        // ids, else they throw.
        List<String> order = newestFirst();
        // a server that has handed this client nothing yet (it remembers what each client got)
        TestServer.stop();
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Channel id "0" is the recommended channel, and channelPage only returns a fragment once
        // its view exists.
        waitFor("the recommended channel", () -> channelPage(main, "0") != null);
        final PullToRefreshListView pull = (PullToRefreshListView) channelPage(main, "0").getView()
                .findViewById(R.id.listViewInformation);
        final ListView list = pull.getRefreshableView();

        // first page: the ten newest, on top
        waitFor("the first page", () -> ids(list).size() >= 10);
        // Only the first ten positions are compared because the list can hold more rows than one
        // page.
        assertEquals(order.subList(0, 10), ids(list).subList(0, 10));

        // a pull down brings the next ten in front
        pullDown(pull);
        // After the pull, seed positions 10 to 19 sit at list positions 0 to 9, and the first page
        // has moved down to list positions 10 to 19.
        waitFor("the refreshed page", () -> ids(list).subList(0, 10).equals(order.subList(10, 20)));
        assertEquals(order.subList(0, 10), ids(list).subList(10, 20));

        // the list bottom asks for the rest, which goes at the end
        list.setSelection(list.getAdapter().getCount() - 1);
        // The tail check takes the last size minus 20 ids; with 27 seeded articles, for example,
        // it compares the list's last 7 ids with seed positions 20 to 26.
        waitFor("the last page", () -> {
            List<String> ids = ids(list);
            return ids.subList(ids.size() - (order.size() - 20), ids.size()).equals(order.subList(20, order.size()));
        });

        // past the end the server has no more; once a pull down brings news, the bottom loads again
        list.setSelection(list.getAdapter().getCount() - 1);
        // The end shows only as a log line tagged MVCHelper ending in nodata, since the list
        // itself does not change.
        waitFor("the end", () -> ShadowLog.getLogsForTag("MVCHelper").stream().anyMatch(l -> l.msg.endsWith("nodata")));
        // Counted before the restart; the new server treats all its news as unsent, so each later
        // request should add exactly ten ids.
        final int shown = ids(list).size();
        // a new server, to which all its news is new for this client
        TestServer.stop();
        TestServer.start();
        list.setSelection(0);
        // pullDown starts its gesture at the top, which only acts as a refresh when the first row
        // is visible.
        waitFor("the top", () -> list.getFirstVisiblePosition() == 0);
        pullDown(pull);
        // Exact counts: the pull adds ten, and the next bottom load adds ten more, which shows
        // loading more works again after the nodata end.
        waitFor("the news", () -> ids(list).size() == shown + 10);
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor("the next page", () -> ids(list).size() == shown + 20);
    }

    @Test
    public void anOpenedArticleStaysMarkedReadInTheCachedList() {
        TestServer.stop();
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the recommended channel", () -> channelPage(main, "0") != null);
        final ListView list = ((PullToRefreshListView) channelPage(main, "0").getView()
                .findViewById(R.id.listViewInformation)).getRefreshableView();
        waitFor("the first page", () -> ids(list).size() >= 10);

        // a row without picture (the top one is the focus picture, which has no read style)
        int row = 0;
        // Scans for the first item whose showType is "4"; the loop has no bound, so an item past
        // the end makes getItem throw.
        while (!"4".equals(((Information) list.getAdapter().getItem(row)).showType)) {
            row++;
        }
        final int at = row;
        list.setSelection(at);
        // The row must be laid out before it can be clicked; getChildAt is indexed from the first
        // visible position, hence the subtraction.
        waitFor("the row shown", () -> list.getFirstVisiblePosition() <= at && list.getLastVisiblePosition() >= at);
        final View shown = list.getChildAt(at - list.getFirstVisiblePosition());
        final String read = ((Information) list.getAdapter().getItem(at)).newsId;
        // Waits until cached finds the article in the database, then checks that it starts unread.
        waitFor("the page cached", () -> cached(read) != null);
        assertFalse(cached(read).hasRead);

        shown.performClick();
        // getNextStartedActivity returns the intent Robolectric recorded for the click, which must
        // carry this newsId.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(read, open.getStringExtra("newsId"));
        // The child is looked up again on each poll because the list can rebind a different view
        // at that position; the read style is checked through the title's text colour.
        waitFor("the row redrawn as read", () -> ((TextView) list.getChildAt(at - list.getFirstVisiblePosition())
                .findViewById(R.id.tvTitle)).getCurrentTextColor() == main.getResources().getColor(R.color.base_common_text_bg));
        // and so it stays in the cache the next start shows first
        waitFor("the read mark stored", () -> cached(read).hasRead);
    }

    @Test
    public void aHotTopicOpensItsList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The focus fragment is added by hand with commitNow, so its view exists as soon as the
        // call returns.
        FocusFragment focus = new FocusFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.contentframe, focus).commitNow();
        final ListView hot = (ListView) focus.getView().findViewById(R.id.listviewTopNews);
        waitFor("the hot topics", () -> hot.getChildCount() > 0);

        View first = hot.getChildAt(0);
        // The first hot item's three headlines, in order, are the expected first three rows of the
        // opened topic list.
        String[] top3 = {text(first, R.id.tvContent1), text(first, R.id.tvContent2), text(first, R.id.tvContent3)};
        first.findViewById(R.id.layItemTop).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TopDetailActivity.class.getName(), open.getComponent().getClassName());
        // The topic travels as a serializable extra and is read back for its channel name, which
        // the detail screen must show as its title.
        InformationTopItem topic = (InformationTopItem) open.getSerializableExtra("mInformationTopItem");

        // Built from the captured intent so the detail activity gets the same extras as the
        // launch.
        TopDetailActivity detail = Robolectric.buildActivity(TopDetailActivity.class, open).setup().get();
        assertEquals(topic.channelName, text(detail, R.id.tvTopTitle));
        final ListView rows = ((PullToRefreshListView) detail.findViewById(R.id.listViewTopDetail)).getRefreshableView();
        waitFor("the topic's news", () -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 3);
        for (int i = 0; i < 3; i++) {
            // Rows are built straight from the adapter, so they need no layout; tvOrder must hold
            // the rank counted from 1.
            View row = rows.getAdapter().getView(i, null, rows);
            assertEquals(top3[i], text(row, R.id.tvContent));
            assertEquals(String.valueOf(i + 1), text(row, R.id.tvOrder));
        }

        // a pull down brings the same ranking in place of the shown one
        final int count = rows.getAdapter().getCount();
        PullToRefreshListView pull = (PullToRefreshListView) detail.findViewById(R.id.listViewTopDetail);
        pullDown(pull);
        // The pull view's first child is taken as the status label, which must show the refreshing
        // text while the reload runs and be gone once it ends.
        final TextView status = (TextView) pull.getChildAt(0);
        assertEquals("正在刷新...", status.getText().toString());
        waitFor("the refresh", () -> status.getVisibility() == View.GONE);
        // The same count and the same first three rows mean the refresh replaced the ranking
        // rather than appending to it.
        assertEquals(count, rows.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            assertEquals(top3[i], text(row, R.id.tvContent));
            assertEquals(String.valueOf(i + 1), text(row, R.id.tvOrder));
        }
    }

    @Test
    public void aSpecialTopicOpensItsDetail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the focus tag switches to the find tab, whose topic strip the test waits for
        // next.
        main.findViewById(R.id.tag_id_focus).performClick();
        waitFor("the find tab", () -> main.findViewById(R.id.hlvDissertation) != null);
        final HorizontialListView topics = (HorizontialListView) main.findViewById(R.id.hlvDissertation);
        // More than one child is awaited because the strip's last cell is the wish cell, not a
        // topic.
        waitFor("the special topics", () -> topics.getChildCount() > 1);

        topics.performItemClick(topics.getChildAt(0), 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), open.getComponent().getClassName());
        String specialId = open.getStringExtra("specialId");

        JsonObject special = null;
        // The clicked topic is looked up in the seed by specialId; if none matches, special stays
        // null and the reads below throw.
        for (JsonElement e : seed().getAsJsonArray("specials")) {
            if (specialId.equals(e.getAsJsonObject().get("specialId").getAsString())) {
                special = e.getAsJsonObject();
            }
        }
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
        final String title = special.get("title").getAsString();
        // Waits on the title; once it matches, the intro text, the section count and the share bar
        // are checked without further waiting.
        waitFor("the topic", () -> title.equals(text(detail, R.id.tv_topic_title)));
        assertEquals(special.get("intro").getAsString(), text(detail, R.id.tv_topic_content));
        ExpandableListView sections = (ExpandableListView) detail.findViewById(R.id.elv_topicdetail);
        // One expandable group is expected per classify entry of the seeded topic.
        assertEquals(special.getAsJsonArray("classify").size(), sections.getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llTopShare).getVisibility());
    }

    @Test
    public void theLastSpecialTopicCellOpensTheWishScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tag_id_focus).performClick();
        TestServer.waitUntil("the find tab", () -> main.findViewById(R.id.hlvDissertation) != null);
        final HorizontialListView topics = (HorizontialListView) main.findViewById(R.id.hlvDissertation);
        TestServer.waitUntil("the special topics", () -> topics.getAdapter().getCount() > 1);

        // The cell is built from the adapter at the last position, and its lastView must be
        // visible to mark it apart from the topic cells.
        int last = topics.getAdapter().getCount() - 1;
        View cell = topics.getAdapter().getView(last, null, topics);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.lastView).getVisibility());
        topics.performItemClick(cell, last, topics.getAdapter().getItemId(last));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SuggestionFeedbackActivity.class.getName(), open.getComponent().getClassName());
        // getIntExtra falls back to 0, so an absent flag extra also fails this check.
        assertEquals(1, open.getIntExtra("flag", 0));
    }

    @Test
    public void aHotSearchTagLeftAndTakenBackBeforeTheOtherLoadsKeepsItsNews() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tag_id_focus).performClick();
        waitFor("the find tab", () -> main.findViewById(R.id.awvRanklist) != null);
        final ViewGroup tags = (ViewGroup) main.findViewById(R.id.awvRanklist);
        final ViewGroup news = (ViewGroup) main.findViewById(R.id.linearLayoutForListView);
        // Needs at least two tags to switch between, and news from the first tag, before the count
        // and the top title are recorded.
        waitFor("the first tag's news", () -> tags.getChildCount() > 1 && news.getChildCount() > 0);
        final int count = news.getChildCount();
        String top = text(news.getChildAt(0), R.id.tvTitle);

        // the second tag and back before its news arrive (its answer waits for the main looper)
        tags.getChildAt(1).performClick();
        // Both clicks run before the looper is idled, so the second tag's answer is still pending
        // when the first tag is chosen again.
        tags.getChildAt(0).performClick();
        final View shown = news.getChildAt(0);
        // The first row view is replaced when the late answer is handled; after that the list must
        // still show the first tag's news, with the same count and the same top title.
        waitFor("the second tag's answer", () -> news.getChildAt(0) != shown);
        assertEquals(count, news.getChildCount());
        assertEquals(top, text(news.getChildAt(0), R.id.tvTitle));
    }

    @Test
    public void withTheServerDownTheHotListShowsItsErrorAndRetryBringsIt() {
        // Stopped before the activity is built so the hot list's first request fails.
        TestServer.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FocusFragment focus = new FocusFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.contentframe, focus).commitNow();
        final EmptyView state = (EmptyView) focus.getView().findViewById(R.id.empty_view);
        final ListView hot = (ListView) focus.getView().findViewById(R.id.listviewTopNews);
        // The error state is recognised by the empty view being visible with the network-error
        // text; the hot list must then have no adapter.
        waitFor("the error state", () -> state.getVisibility() == View.VISIBLE
                && "网络出错啦.".equals(text(state, R.id.id_empty_text)));
        assertEquals(null, hot.getAdapter());

        TestServer.start();
        // Clicking the empty view retries against the restarted server, after which the hot list
        // fills and the empty view is gone.
        state.performClick();
        waitFor("the hot topics", () -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0);
        assertEquals(View.GONE, state.getVisibility());
    }

    // ---- helpers

    /** Idles the main looper and moves the clock on (layout passes, delayed posts) until cond holds. */
    static void waitFor(String what, BooleanSupplier cond) {
        // Ten-second wall-clock limit; each round advances the looper by 20 ms of fake time and
        // sleeps 20 ms of real time so work outside the looper can progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs every main-looper task due within the next 20 ms of the shadow clock, which
            // covers layout passes and delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met on the last round still passes.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /** Pulls the list down from its top and lets go. */
    private static void pullDown(PullToRefreshListView pull) {
        // Down at y 10, moved to y 400 and released there, giving a 390-pixel downward drag; all
        // three events share down time 0.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /**
     * Both text overloads cast the found view to TextView; a missing id gives a null and throws,
     * and a view that is not a TextView fails the cast.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads seed.json from the classpath beside BondServer and parses it again on every call.
     */
    static JsonObject seed() throws Exception {
        return JsonParser.parseReader(new InputStreamReader(BondServer.class.getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The server's articles, newest first: the order its pages of ten come in. */
    private static List<String> newestFirst() throws Exception {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : seed().getAsJsonArray("news")) {
            all.add(e.getAsJsonObject());
        }
        // releaseDate values are compared as strings, in descending order, which matches date
        // order only when they share one fixed-width format.
        all.sort((a, b) -> b.get("releaseDate").getAsString().compareTo(a.get("releaseDate").getAsString()));
        List<String> ids = new ArrayList<>();
        for (JsonObject a : all) {
            ids.add(a.get("newsId").getAsString());
        }
        return ids;
    }

    /** The recommended channel's cached copy of an article, or null. */
    private static Information cached(String newsId) {
        // Reads the recommended channel "0" from the app database; a null page or no matching id
        // gives null.
        List<Information> page = DBUtil.getInformations(RuntimeEnvironment.getApplication(), "0", 0, 0L);
        for (int i = 0; page != null && i < page.size(); i++) {
            if (newsId.equals(page.get(i).newsId)) {
                return page.get(i);
            }
        }
        return null;
    }

    /** A copy of what the server keeps for this device (it binds from the loopback address), or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> boundDevice() {
        BondServer server = TestServer.server();
        try {
            // Reads the server's private devices map, keyed by client address; this client's entry
            // is under 127.0.0.1.
            Field devices = BondServer.class.getDeclaredField("devices");
            devices.setAccessible(true);
            // Locks on the server while reading and returns a copy, so callers can poll the entry
            // without holding the lock.
            synchronized (server) {
                Map<String, String> device = ((Map<String, Map<String, String>>) devices.get(server)).get("127.0.0.1");
                return device == null ? null : new HashMap<>(device);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Fragment channelPage(MainActivity main, String channelId) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof InformationFragment && f.getView() != null
                    && channelId.equals(((InfoChannel) f.getArguments().getSerializable("infoChannel")).id)) {
                return f;
            }
        }
        return null;
    }

    /** The news ids the list holds, top to bottom (the "refreshed here" row left out). */
    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            // Items that are not Information or that have no newsId, such as the refreshed-here
            // row, are skipped, so indexes here can differ from adapter positions.
            if (o instanceof Information && ((Information) o).newsId != null) {
                ids.add(((Information) o).newsId);
            }
        }
        return ids;
    }
}
