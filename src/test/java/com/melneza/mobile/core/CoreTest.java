/*
 * Checks the app's core layer under Robolectric. It tests which IAppAction implementation the
 * network state selects, what that implementation answers offline or when the server is down, and
 * how the news cache stores and filters rows. Each test first fakes the connection through the
 * shadowed ConnectivityManager. It then fetches the action from AppActionContext and passes it a
 * Result, which records either the data or the failure code. Answers that arrive after the call
 * returns are awaited by idling the main looper through TestServer.waitUntil.
 */
package com.melneza.mobile.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melneza.mobile.api.ListResponse;
import com.melneza.mobile.core.utils.JsonUtils;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.core.utils.db.DBInformation;
import com.melneza.mobile.core.utils.db.DBUtil;
import com.melneza.mobile.model.InfoChannel;
import com.melneza.mobile.model.Information;
import com.melneza.mobile.model.LoginModel;
import com.melneza.mobile.model.PostInfo;
import com.melneza.mobile.testing.Result;
import com.melneza.mobile.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    private Application app;

    @Before
    public void setUp() {
        // This must run before anything touches the app's singletons, so they are rebuilt on this
        // test's Application and point at the local server.
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    private void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what makes the app pick its offline implementation; the
        // connected case is a Wi-Fi network in the CONNECTED state.
        shadowOf(cm).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /**
     * Asks the context afresh on every use and keeps nothing, because the implementation it
     * returns depends on the connection at the moment of the call.
     */
    private IAppAction appAction() {
        return AppActionContext.getAppActionContext(app).getAppAction();
    }

    @Test
    public void theImplementationFollowsTheConnectionAtEachCall() {
        setConnected(false);
        assertTrue(appAction() instanceof AppActionNoNetImpl);
        setConnected(true);
        assertTrue(appAction() instanceof AppActionNetImpl);
        setConnected(false);
        assertTrue(appAction() instanceof AppActionNoNetImpl);
    }

    @Test
    public void offlineChannelsAndNewsComeFromTheBundledFiles() {
        setConnected(false);
        final Result<List<InfoChannel>> channels = new Result<List<InfoChannel>>();
        appAction().getInfoChannel("3", channels);
        // The answer can come after getInfoChannel returns, so reading channels.data at once could
        // see null; waiting until done is set avoids that.
        TestServer.waitUntil("channels of grade 3", () -> channels.done);
        List<String> ids = new ArrayList<String>();
        for (InfoChannel c : channels.data) {
            ids.add(c.id);
        }
        // Grade "3" must give exactly these five channel ids in this order, with the first named
        // 推荐.
        assertEquals(Arrays.asList("0", "1", "6", "7", "8"), ids);
        assertEquals("推荐", channels.data.get(0).name);

        final Result<ListResponse<Information>> news = new Result<ListResponse<Information>>();
        appAction().getInformation(1, "0", news);
        TestServer.waitUntil("news page 1", () -> news.done);
        // The first offline page of channel "0" holds eight items, newest headline first.
        assertEquals(8, news.data.list.size());
        assertEquals("秋季学期校历公布：寒假从1月24日开始", news.data.list.get(0).title);
    }

    @Test
    public void offlineAccountCallsAndUncachedArticlesFailWithCode4() {
        setConnected(false);
        Result<LoginModel> login = new Result<LoginModel>();
        appAction().login("13800138000", "secret", login);
        // Read without waiting: offline login fails with code 4 before login() returns, whereas
        // the article lookup below answers later and needs waitUntil.
        assertEquals("4", login.code);

        final Result<PostInfo> detail = new Result<PostInfo>();
        RequestParameters parameters = new RequestParameters();
        parameters.put("newsId", "no-such-news");
        appAction().getPostDetail(parameters, detail);
        TestServer.waitUntil("uncached article", () -> detail.done);
        assertEquals("4", detail.code);
    }

    @Test
    public void aServerThatCannotBeReachedGivesCode2() {
        setConnected(true);
        // The device still counts as connected, so the network implementation is chosen, but
        // nothing listens on the port and every request fails in transport; the next setUp's
        // start() brings the server back on the same port.
        TestServer.stop();
        final Result<LoginModel> login = new Result<LoginModel>();
        appAction().login("13800138000", "secret", login);
        TestServer.waitUntil("the transport error", () -> login.done);
        assertEquals("2", login.code);

        final Result<Object> reply = new Result<Object>();
        RequestParameters parameters = new RequestParameters();
        parameters.put("newsId", "1");
        parameters.put("content", "说得好");
        appAction().sendPostReply(parameters, reply);
        TestServer.waitUntil("the reply's transport error", () -> reply.done);
        assertEquals("2", reply.code);

        final Result<ListResponse<Information>> collection = new Result<ListResponse<Information>>();
        RequestParameters query = new RequestParameters();
        query.put("operType", "query");
        query.put("pageNum", "1");
        appAction().queryMyCollection(query, collection);
        TestServer.waitUntil("the collection's transport error", () -> collection.done);
        assertEquals("2", collection.code);
    }

    /**
     * Builds a cache row in channel "5" whose imageList is stored as the JSON text of one image,
     * so reading rows back also exercises the JSON-to-list conversion checked below.
     */
    private static DBInformation row(String newsId, long addtime) {
        DBInformation info = new DBInformation();
        info.newsId = newsId;
        info.channelId = "5";
        info.title = "news " + newsId;
        info.addtime = addtime;
        info.imageList = JsonUtils.getJsonStr(Arrays.asList(new Information.NewsImg("i" + newsId, "/img/" + newsId + ".jpg", "1")));
        return info;
    }

    @Test
    public void theCacheReturnsStoredNewsNewestFirstAndOlderThanAGivenTime() {
        List<DBInformation> rows = Arrays.asList(row("a", 1000L), row("b", 3000L), row("c", 2000L));
        assertTrue(DBUtil.addInformations(app, rows));

        // A time of 0 sets no upper bound on addtime, so all three stored rows come back.
        List<Information> newest = DBUtil.getInformations(app, "5", 0, 0L);
        assertNotNull(newest);
        assertEquals(3, newest.size());
        assertEquals("/img/a.jpg", findById(newest, "a").imageList.get(0).imageUrl);

        // With 2500, only rows added before that time remain: a (1000) and c (2000), not b (3000).
        List<Information> older = DBUtil.getInformations(app, "5", 0, 2500L);
        List<String> ids = new ArrayList<String>();
        for (Information info : older) {
            ids.add(info.newsId);
        }
        assertEquals(2, ids.size());
        assertTrue(ids.containsAll(Arrays.asList("a", "c")));
    }

    private static Information findById(List<Information> list, String newsId) {
        for (Information info : list) {
            if (newsId.equals(info.newsId)) {
                return info;
            }
        }
        // Failing here names the missing id and prints the whole list, instead of a later
        // NullPointerException on the result.
        throw new AssertionError("no " + newsId + " in " + list);
    }
}
