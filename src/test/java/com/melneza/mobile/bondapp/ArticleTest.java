/*
 * Exercises the article detail screen and the screens it leads to against the test server, reusing
 * AccountTest's helpers for posting, logging in and reading toasts, and NewsTest's seed, text and
 * waitFor. Expected values are first read from the server through article, collected and answers,
 * which post a request and take its data object, and are then compared with what the screens show
 * once waitFor sees them. A screen started from another is built from the captured intent,
 * sometimes after delivered has sent it through a Parcel. Lists are read through their adapters,
 * keeping only ReplyInfo or Information items.
 */
package com.melneza.mobile.bondapp;

import static com.melneza.mobile.bondapp.NewsTest.seed;
import static com.melneza.mobile.bondapp.NewsTest.text;
import static com.melneza.mobile.bondapp.NewsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melneza.mobile.bondapp.activity.CommitQuestionActivity;
import com.melneza.mobile.api.utils.Urls;
import com.melneza.mobile.bondapp.activity.DetailsActivity;
import com.melneza.mobile.bondapp.activity.DetailsWebvieActivity;
import com.melneza.mobile.bondapp.activity.GuestActivity;
import com.melneza.mobile.bondapp.activity.ImagePagerActivity;
import com.melneza.mobile.bondapp.activity.LoginActivity;
import com.melneza.mobile.bondapp.activity.MyCollectionArticActivity;
import com.melneza.mobile.bondapp.activity.MyQuestionActivity;
import com.melneza.mobile.bondapp.activity.OriginalArticleActivity;
import com.melneza.mobile.bondapp.activity.QuestionAnswerDetailActivity;
import com.melneza.mobile.bondapp.activity.QuestionDetailActivity;
import com.melneza.mobile.bondapp.activity.ReplyToPostActivity;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.core.utils.db.DBInformationDetail;
import com.melneza.mobile.core.utils.db.DBUtil;
import com.melneza.mobile.model.Information;
import com.melneza.mobile.model.LoginModel;
import com.melneza.mobile.model.MyQuestionAnswerDetail;
import com.melneza.mobile.model.MyQuestionList;
import com.melneza.mobile.model.NextPraiseRequest;
import com.melneza.mobile.model.ReplyInfo;
import com.melneza.mobile.testing.TestServer;
import com.umeng.socialize.ShareAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** An article, its replies, praise, collections, questions and the editor's page. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    private Application app;

    @Before
    public void setUp() {
        // The server is started before every test; the application context builds intents and
        // reads preferences.
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void anArticleOpensWithItsBodyAndReplies() throws Exception {
        // A reply by another user is posted straight to the server so the article has one to list.
        AccountTest.post("postReply_url", "newsId", "2", "content", "讲得很清楚", "userId", "u-other", "userName", "李妈妈");
        JsonObject article = article("2");

        DetailsActivity d = open("2");
        // The header is added only once the article loads, so shown returns null until then and
        // the wait keeps polling.
        waitFor("the article", () -> article.get("title").getAsString().equals(shown(d, R.id.tvTitle)));
        LinearLayout body = (LinearLayout) d.findViewById(R.id.llpostMixture);
        // The first body part's text begins with the article title.
        assertTrue(text(body.getChildAt(0), R.id.tvContent).startsWith(article.get("title").getAsString()));
        assertEquals(article.get("author").getAsString(), text(d, R.id.tvName));

        final ListView replies = (ListView) d.findViewById(R.id.lvReply);
        waitFor("the replies", () -> replies(replies).contains("讲得很清楚"));
        // The reply count shown equals the server's replyCount for the article.
        assertEquals(article.get("replyCount").getAsString(), text(d, R.id.tvCommentsNum));
        // the header spans the screen like the replies below it
        View header = ((ViewGroup) d.findViewById(R.id.rlActivityDetail)).getChildAt(0);
        waitFor("the header laid out", () -> header.getWidth() > 0);
        assertEquals(replies.getWidth(), header.getWidth());
    }

    @Test
    public void aReplyWrittenAppearsAndCanBeDeleted() throws Exception {
        login();
        DetailsActivity d = open("3");
        final ListView replies = (ListView) d.findViewById(R.id.lvReply);
        waitFor("the article", () -> replies.getAdapter() != null);

        // The reply button starts the writer for a result, which the test hands back to the detail
        // itself.
        d.findViewById(R.id.tvReply).performClick();
        IntentForResult write = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(ReplyToPostActivity.class.getName(), write.intent.getComponent().getClassName());
        ReplyToPostActivity r = Robolectric.buildActivity(ReplyToPostActivity.class, write.intent).setup().get();
        ((EditText) r.findViewById(R.id.etReply)).setText("周末带孩子试试");
        r.findViewById(R.id.btnSend).performClick();
        waitFor("the reply sent", r::isFinishing);
        // A sent reply finishes the writer with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());

        // Robolectric does not route results by itself; receiveResult feeds the writer's result
        // intent to the detail.
        shadowOf(d).receiveResult(write.intent, Activity.RESULT_OK, shadowOf(r).getResultIntent());
        waitFor("the reply in the list", () -> replies(replies).contains("周末带孩子试试") && replies.getChildCount() > 0);
        // The count shown is the single reply just written.
        assertEquals("1", text(d, R.id.tvCommentsNum));

        // one's own reply offers deletion
        replies.performItemClick(replies.getChildAt(0), 0, 0);
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.llDelete).performClick();
        waitFor("the reply gone", () -> replies(replies).isEmpty());
        // The server's list for article 3 now answers with 400016, the same answer the empty-reply
        // test expects when nothing was stored.
        assertTrue(AccountTest.post("reply_url", "newsId", "3", "flag", "0", "maxId", "0", "pageNum", "1", "pageSize", "20")
                .contains("400016"));
    }

    @Test
    public void aGuestWhoRepliesIsSentToLogIn() {
        DetailsActivity d = open("3");
        d.findViewById(R.id.tvReply).performClick();
        // A reply attempt without a login only starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyReplyIsRefusedWithoutARequest() throws Exception {
        login();
        // The writer is opened directly with an article id and an empty channel.
        Intent i = new Intent(app, ReplyToPostActivity.class).putExtra("newsId", "6").putExtra("channelId", "");
        ReplyToPostActivity r = Robolectric.buildActivity(ReplyToPostActivity.class, i).setup().get();
        ((EditText) r.findViewById(R.id.etReply)).setText("   ");
        r.findViewById(R.id.btnSend).performClick();
        // The refusal toast appears at once, before any request.
        assertEquals("评论不能为空，请填写评论", AccountTest.toast());

        // what a sent reply would have reached by now: the server (which takes blank text) or a failure toast
        long until = System.currentTimeMillis() + 500;
        // waitFor serves as a half-second pause here: its condition depends only on the clock.
        waitFor("half a second", () -> System.currentTimeMillis() > until);
        // The refusal is still the latest toast, so no failure toast came after it.
        assertEquals("评论不能为空，请填写评论", AccountTest.toast());
        assertFalse(r.isFinishing());
        // The server holds no reply for article 6, so nothing was sent.
        assertTrue(AccountTest.post("reply_url", "newsId", "6", "flag", "0", "maxId", "0", "pageNum", "1", "pageSize", "20")
                .contains("400016"));
    }

    @Test
    public void aPraiseCounts() throws Exception {
        // The starting praise count is read from the server before the screen opens.
        final int before = article("4").get("praiseTotal").getAsInt();
        DetailsActivity d = open("4");
        waitFor("the praise count", () -> String.valueOf(before).equals(shown(d, R.id.tvPraiseNum)));
        d.findViewById(R.id.llPraise).performClick();
        // The count rises on screen at once, before anything reaches the server.
        assertEquals(String.valueOf(before + 1), text(d, R.id.tvPraiseNum));

        // the praise goes out when an article is opened next, and leaves that other article unpraised
        d.finish();
        DetailsActivity next = open("5");
        // The praise waits in preferences as NextPraiseRequest, and the wait ends when opening the
        // next article has sent it and cleared the entry.
        waitFor("the praise sent",
                () -> SharedPreferencesUtils.getObject(app, "NextPraiseRequest", NextPraiseRequest.class) == null);
        // The server counted the praise exactly once for article 4.
        assertEquals(before + 1, article("4").get("praiseTotal").getAsInt());
        waitFor("the other article", () -> next.findViewById(R.id.ivPraise) != null);
        // icon_zan_nor on article 5 shows the queued praise was not applied to it.
        assertEquals(R.drawable.icon_zan_nor, praiseIcon(next));

        // the praised article shows it from the server, which counted it once
        next.finish();
        DetailsActivity again = open("4");
        waitFor("the praise shown",
                () -> again.findViewById(R.id.ivPraise) != null && praiseIcon(again) == R.drawable.icon_zan_sel);
        // The server's count is polled in case it lags, and must be one more than before, not two.
        waitFor("the server's count", () -> article("4").get("praiseTotal").getAsInt() == before + 1);
        assertEquals(String.valueOf(before + 1), text(again, R.id.tvPraiseNum));
    }

    @Test
    public void aCollectedArticleIsInMyCollectionsUntilUncollected() throws Exception {
        String userId = login();
        DetailsActivity d = open("5");
        // A non-null adapter on the reply list marks the article as loaded.
        waitFor("the article", () -> ((ListView) d.findViewById(R.id.lvReply)).getAdapter() != null);
        d.findViewById(R.id.ivCollection).performClick();
        // Collecting confirms with a toast at once.
        assertEquals("您已收藏成功", AccountTest.toast());
        d.finish();
        // The collection is checked on the server only after the detail finishes, so it is polled.
        waitFor("the collection saved", () -> collected(userId, "5"));

        MyCollectionArticActivity mine = Robolectric.buildActivity(MyCollectionArticActivity.class).setup().get();
        final ListView list = (ListView) mine.findViewById(R.id.lvMyCollection);
        // The collection list must hold exactly article 5.
        waitFor("my collections", () -> list.getChildCount() > 0 && newsIds(list).equals(single("5")));

        // A long click asks for confirmation, and btn_save in that dialog removes the entry.
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        waitFor("the collection removed", () -> newsIds(list).isEmpty());
        // With nothing left, the empty view shows its text, compared after trimming.
        assertEquals("暂无收藏", text(mine.findViewById(R.id.empty_view), R.id.id_empty_text).trim());
        assertFalse(collected(userId, "5"));
    }

    @Test
    public void anAskedQuestionIsInMyQuestions() throws Exception {
        login();
        DetailsActivity d = open("8");
        // The ask button is present and visible only after the article has loaded.
        waitFor("the ask button", () -> d.findViewById(R.id.ll_questionBtnStatus) != null
                && d.findViewById(R.id.ll_questionBtnStatus).getVisibility() == View.VISIBLE);
        d.findViewById(R.id.btnQuestion).performClick();
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals(CommitQuestionActivity.class.getName(), i.getComponent().getClassName());
        // The question screen receives the article id it belongs to.
        assertEquals("8", i.getStringExtra("newsId"));

        CommitQuestionActivity c = Robolectric.buildActivity(CommitQuestionActivity.class, i).setup().get();
        ((EditText) c.findViewById(R.id.etContent)).setText("初二物理怎么预习？");
        c.findViewById(R.id.btnSubmit).performClick();
        waitFor("the question sent", c::isFinishing);
        // Submitting finishes the screen with this toast.
        assertEquals("提交成功，正在安排专家解答", AccountTest.toast());

        MyQuestionActivity mine = Robolectric.buildActivity(MyQuestionActivity.class).setup().get();
        final ListView list = (ListView) mine.findViewById(R.id.lvMyQuestion);
        // Waits for at least two entries and expects the new question at position 0.
        waitFor("my questions", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertEquals("初二物理怎么预习？", ((MyQuestionList) list.getAdapter().getItem(0)).questionContent);
    }

    @Test
    public void anAnswerIsPraised() throws Exception {
        login();
        DetailsActivity d = open("7");
        waitFor("the questions under the article", () -> d.findViewById(R.id.llRelatedQuestion) != null
                && ((LinearLayout) d.findViewById(R.id.llRelatedQuestion)).getChildCount() > 0);
        ((LinearLayout) d.findViewById(R.id.llRelatedQuestion)).getChildAt(0).performClick();
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), i.getComponent().getClassName());
        final String questionId = i.getStringExtra("questionId");
        // The first answer's praise count is read from the server before the screen touches it.
        final int before = answers(questionId).get(0).getAsJsonObject().get("praiseCount").getAsInt();

        QuestionDetailActivity q = Robolectric.buildActivity(QuestionDetailActivity.class, i).setup().get();
        final ListView answers = (ListView) q.findViewById(R.id.lvAnswer);
        waitFor("the answers", () -> answers.getChildCount() > 1);
        // List child 1 holds the first answer, matching replyList index 0 on the server.
        answers.getChildAt(1).performClick();
        Intent one = shadowOf(q).getNextStartedActivity();
        assertEquals(QuestionAnswerDetailActivity.class.getName(), one.getComponent().getClassName());

        // delivered makes the answer extra a parcelled copy, as a real launch would.
        QuestionAnswerDetailActivity a = Robolectric.buildActivity(QuestionAnswerDetailActivity.class, delivered(one))
                .setup().get();
        assertEquals(String.valueOf(before), text(a, R.id.tvPraiseNum));
        a.findViewById(R.id.llPraise).performClick();
        // The count rises on screen at once.
        assertEquals(String.valueOf(before + 1), text(a, R.id.tvPraiseNum));
        a.finish();
        // Finishing the answer screen leads to the praise reaching the server, which the wait
        // checks.
        waitFor("the server's count", () -> answers(questionId).get(0).getAsJsonObject().get("praiseCount").getAsInt() == before + 1);
        // Since the answer screen had a copy, the list's item showing before+1 means the update
        // reached the list by some route other than a shared object.
        assertEquals(String.valueOf(before + 1),
                ((MyQuestionAnswerDetail) answers.getAdapter().getItem(1)).praiseCount);
    }

    @Test
    public void theEditorsPostsAreListed() throws Exception {
        JsonObject article = article("2");
        List<String> hers = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>();
        // Expected posts: every seeded article, newest releaseDate first by string comparison,
        // kept when its guestId matches article 2's.
        for (JsonElement e : seed().getAsJsonArray("news")) {
            all.add(e.getAsJsonObject());
        }
        all.sort((x, y) -> y.get("releaseDate").getAsString().compareTo(x.get("releaseDate").getAsString()));
        for (JsonObject a : all) {
            if (article.get("guestId").getAsString().equals(a.get("guestId").getAsString())) {
                hers.add(a.get("newsId").getAsString());
            }
        }

        DetailsActivity d = open("2");
        waitFor("the editor", () -> article.get("author").getAsString().equals(shown(d, R.id.tvName)));
        // Tapping the editor's row opens the editor's page.
        d.findViewById(R.id.llPostEditor).performClick();
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals(GuestActivity.class.getName(), i.getComponent().getClassName());

        GuestActivity g = Robolectric.buildActivity(GuestActivity.class, i).setup().get();
        // The editor's page shows the same author name as the article.
        assertEquals(article.get("author").getAsString(), text(g, R.id.tvName));
        final ListView list = (ListView) g.findViewById(R.id.lvAllArticle);
        // Waits for the right number of posts, then compares ids in order.
        waitFor("the editor's posts", () -> newsIds(list).size() == hers.size());
        assertEquals(hers, newsIds(list));
    }

    @Test
    public void aLinkInTheBodyOpensTheOriginalPage() throws Exception {
        // No seeded article has a link: the article's cached copy, which the detail shows as it is, gets one.
        final String url = Urls.BASE + "/files/source/9.html";
        JsonObject a = article("9");
        // The JSON arrays are dropped before Gson maps the article, since the cached record holds
        // these lists as strings, set to [] below.
        a.remove("imageList");
        a.remove("forumList");
        DBInformationDetail cached = new Gson().fromJson(a, DBInformationDetail.class);
        cached.content = "<p>详见<a href=\"" + url + "\">活动细则</a>。</p>";
        cached.imageList = "[]";
        cached.forumList = "[]";
        cached.isCache = "1";
        // The cached copy is written to the local database before the detail opens, so the detail
        // finds it there.
        DBUtil.addDBInformationDetail(app, cached);

        DetailsActivity d = open("9");
        TestServer.waitUntil("the body", () -> d.findViewById(R.id.llpostMixture) != null
                && ((LinearLayout) d.findViewById(R.id.llpostMixture)).getChildCount() > 0);
        LinearLayout body = (LinearLayout) d.findViewById(R.id.llpostMixture);
        TextView tv = (TextView) body.getChildAt(0).findViewById(R.id.tvContent);
        // The HTML is rendered to plain text, keeping the anchor's text and dropping the tags.
        assertEquals("详见活动细则。", tv.getText().toString());
        Spanned text = (Spanned) tv.getText();
        // Calling onClick on the first ClickableSpan acts as a tap on the link.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tv);
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals(OriginalArticleActivity.class.getName(), i.getComponent().getClassName());

        OriginalArticleActivity o = Robolectric.buildActivity(OriginalArticleActivity.class, i).setup().get();
        // The original-page screen loads exactly the link's URL in its WebView.
        assertEquals(url, shadowOf((WebView) o.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void anImageOpensThePicturesAtIt() throws Exception {
        List<String> urls = new ArrayList<>();
        // The image URLs are collected in the order the server lists them.
        for (JsonElement e : article("4").getAsJsonArray("imageList")) {
            urls.add(e.getAsJsonObject().get("imageUrl").getAsString());
        }
        DetailsActivity d = open("4");
        TestServer.waitUntil("the body", () -> d.findViewById(R.id.llpostMixture) != null
                && ((LinearLayout) d.findViewById(R.id.llpostMixture)).getChildCount() > 2);
        LinearLayout body = (LinearLayout) d.findViewById(R.id.llpostMixture);
        body.getChildAt(1).findViewById(1).performClick(); // the big image of part 2 has the part's index as id
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), i.getComponent().getClassName());
        // The pager receives every image URL of the article in server order.
        assertEquals(urls, i.getStringArrayListExtra("IMG_LIST"));

        ImagePagerActivity p = Robolectric.buildActivity(ImagePagerActivity.class, delivered(i)).setup().get();
        LinearLayout counter = (LinearLayout) p.findViewById(R.id.tvCurPic).getParent();
        // The counter is split over several TextViews; joining them gives 2 / 3, the second of
        // three images.
        StringBuilder shown = new StringBuilder();
        for (int c = 0; c < counter.getChildCount(); c++) {
            shown.append(((TextView) counter.getChildAt(c)).getText());
        }
        assertEquals("2 / 3", shown.toString());
    }

    @Test
    public void anArticleIsSharedFromTheTopBar() {
        DetailsActivity d = open("9");
        TestServer.waitUntil("the article", () -> ((ListView) d.findViewById(R.id.lvReply)).getAdapter() != null);
        d.findViewById(R.id.llTopShare).performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        AdapterView<?> targets = (AdapterView<?>) pop.getContentView().findViewById(R.id.gridview_share);
        // The share popup offers four targets.
        assertEquals(4, targets.getAdapter().getCount());
        ShadowToast.reset();
        targets.performItemClick(targets.getAdapter().getView(1, null, targets), 1, 1); // 微信好友
        // Choosing a target closes the popup.
        assertFalse(pop.isShowing());

        // An article without pictures shares at once: the stand-in posts its result to the main thread, and the
        // app takes a success quietly (a failure would toast "<platform>分享失败,请稍候再试").
        boolean posted = false;
        // The main queue's head message and each next link are read by reflection to find a
        // pending callback whose class name starts with ShareAction's, so nested classes count
        // too.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
                m = ReflectionHelpers.getField(m, "next")) {
            posted |= m.getCallback() != null && m.getCallback().getClass().getName().startsWith(ShareAction.class.getName());
        }
        assertTrue("the share's result on its way", posted);
        // Running the queue delivers the share result to the app.
        AccountTest.idle();
        // No toast follows, which the existing note ties to a successful share.
        assertEquals(null, AccountTest.toast());
    }

    @Test
    public void theWebDetailShowsTheArticleFromTheServer() throws Exception {
        JsonObject article = article("2");
        // The web detail takes the same channelId and newsId extras as the native detail.
        Intent i = new Intent(app, DetailsWebvieActivity.class).putExtra("channelId", "").putExtra("newsId", "2");
        DetailsWebvieActivity w = Robolectric.buildActivity(DetailsWebvieActivity.class, i).setup().get();
        final WebView web = (WebView) w.findViewById(R.id.webView);
        // The page is loaded as data with a base URL, so the test polls until that call has been
        // made.
        TestServer.waitUntil("the page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<div class=\"title\">" + article.get("title").getAsString() + "</div>"));
        assertTrue(page.contains("第1部分说明。"));
        // Images are referred to through imagePreview calls starting at index 0, with no raw
        // <image> tag left in the page.
        assertTrue(page.contains("imagePreview(0,") && !page.contains("<image>"));
    }

    // ---- helpers

    /** Text of a view that may not be there yet (the article header is added once it loads). */
    private static String shown(Activity a, int id) {
        View v = a.findViewById(id);
        return v == null ? null : text(a, id);
    }

    private static int praiseIcon(Activity a) {
        // The drawable's source resource id tells which praise icon is shown.
        return shadowOf(((ImageView) a.findViewById(R.id.ivPraise)).getDrawable()).getCreatedFromResId();
    }

    /** The intent as another activity gets it: through a Parcel, so Serializable extras are copies. */
    private static Intent delivered(Intent i) {
        Parcel p = Parcel.obtain();
        try {
            i.writeToParcel(p, 0);
            // The parcel is rewound before reading, and recycle in finally returns it even when
            // reading fails.
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    private DetailsActivity open(String newsId) {
        // An empty channelId, as every test here opens articles.
        Intent i = new Intent(app, DetailsActivity.class).putExtra("channelId", "").putExtra("newsId", newsId);
        return Robolectric.buildActivity(DetailsActivity.class, i).setup().get();
    }

    /** Logs in a new parent through the login screen; returns the user id. */
    private String login() throws Exception {
        String phone = AccountTest.newPhone();
        AccountTest.serverRegister(phone, "abc123");
        AccountTest.loginScreen(phone, "abc123");
        LoginModel me = SharedPreferencesUtils.getObject(app, "LoginModel", LoginModel.class);
        // loginScreen does not fail on a refused login, so the stored LoginModel is checked here.
        assertTrue("logged in", me != null);
        return me.userID;
    }

    private static JsonObject article(String newsId) {
        try {
            return data(AccountTest.post("postDetail_url", "newsId", newsId));
        } catch (Exception e) {
            // Checked exceptions become AssertionError so these lookups can run inside waitFor
            // lambdas and still fail the test.
            throw new AssertionError(e);
        }
    }

    private static boolean collected(String userId, String newsId) {
        try {
            // Collected is true only when the status request's data carries flag 1.
            return "1".equals(data(AccountTest.post("excuteNewsCollect_url", "operType", "status", "newsId", newsId,
                    "userId", userId)).get("flag").getAsString());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static com.google.gson.JsonArray answers(String questionId) {
        try {
            // The answers are the replyList of the question's detail, in server order.
            return data(AccountTest.post("excuteNewsQuestion_url", "operType", "detail", "questionId", questionId))
                    .getAsJsonArray("replyList");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JsonObject data(String reply) {
        // Every server reply read here wraps its payload in a data object.
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data");
    }

    private static List<String> replies(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // A list without an adapter yet gives an empty result instead of failing.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Only reply items are kept, so other rows in the adapter are skipped.
            if (a.getItem(i) instanceof ReplyInfo) {
                out.add(((ReplyInfo) a.getItem(i)).replyContent);
            }
        }
        return out;
    }

    private static List<String> newsIds(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Only article items are kept, so other rows in the adapter are skipped.
            if (a.getItem(i) instanceof Information) {
                out.add(((Information) a.getItem(i)).newsId);
            }
        }
        return out;
    }

    private static List<String> single(String s) {
        // A one-element list compared by equals with newsIds' result.
        List<String> l = new ArrayList<>();
        l.add(s);
        return l;
    }
}
