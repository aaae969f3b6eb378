/*
 * Robolectric tests of a logged-in parent's screens: the bound children and their courses,
 * parents' chat groups, writing the school's numbers to the address book, course performance,
 * calling the teacher, sitting in on a class, the live class chat and likes over the IM library,
 * recordings, leave requests and a web page's bridge. setUp starts the test server, empties the IM
 * singleton by reflection, reports a connected Wi-Fi network and logs the seeded parent in. The
 * navigation helpers build on each other (openBond, then openLearning, then openLive), and each
 * waits for the server's asynchronous answers. The system property bondapp.im.groups chooses which
 * class chats exist on the IM side.
 */
package com.melneza.mobile.bondapp;

import static com.melneza.mobile.bondapp.AccountTest.loginScreen;
import static com.melneza.mobile.bondapp.AccountTest.newPhone;
import static com.melneza.mobile.bondapp.AccountTest.post;
import static com.melneza.mobile.bondapp.AccountTest.serverRegister;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.melneza.mobile.bondapp.activity.ConnParentActivity;
import com.melneza.mobile.bondapp.activity.ImagePagerActivity;
import com.melneza.mobile.bondapp.activity.LearningPerformanceActivity;
import com.melneza.mobile.bondapp.activity.LiveroomActivity;
import com.melneza.mobile.bondapp.activity.MyBondActivity;
import com.melneza.mobile.bondapp.activity.MyLiveActivity;
import com.melneza.mobile.bondapp.activity.MyReviewActivity;
import com.melneza.mobile.bondapp.activity.OriginalArticleActivity;
import com.melneza.mobile.bondapp.activity.PreLiveActivity;
import com.melneza.mobile.bondapp.activity.ReviewLiveActivity;
import com.melneza.mobile.bondapp.activity.TeacherLiveActivity;
import com.melneza.mobile.bondapp.activity.WebViewTestActivity;
import com.melneza.mobile.api.utils.Urls;
import com.melneza.mobile.bondapp.ui.PeriscopeLayout;
import com.melneza.mobile.common.entity.PushEvent;
import com.melneza.mobile.testing.TestServer;
import com.lecloud.sdk.videoview.IVideoView;
import com.lecloud.skin.videoview.vod.UIVodVideoView;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;
import com.tencent.TIMValueCallBack;
import com.ypy.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** My bond, parents' QQ groups, learning performance, live class with chat and likes, recordings, leave. */
@RunWith(RobolectricTestRunner.class)
public class StudentTest {

    /** The seeded parent (seed.json): two children, 张小明 (classes c1, c2) and 张小红 (c3). */
    private static final String PHONE = "13800138000";
    /** The chat group the server names for class c1, whose live is on. */
    private static final String GROUP = "class_c1";
    /** The chat group of 张小红's class c3, whose live is not the one opened. */
    private static final String OTHER_GROUP = "class_c3";

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // TIMManager.getInstance() returns one object for the whole run, so groups, listeners and
        // nicknames from one test would otherwise reach the next.
        resetIm();
        // Cleared before the test as well as after, so a test that sets no groups meets an IM with
        // no class chat, as the hidden-chat test needs.
        System.clearProperty("bondapp.im.groups");
        // the player stand-in plays on Wi-Fi without the "mobile data?" question
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is reported as connected, available Wi-Fi, which keeps the video screens
        // from asking about mobile data.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Every test starts as the seeded parent; the one that needs an unknown number registers
        // it and logs in again over this.
        loginScreen(PHONE, "abc123");
    }

    @After
    public void tearDown() {
        System.clearProperty("bondapp.im.groups");
    }

    @Test
    public void boundStudentsAndTheirCoursesAreShown() {
        MyBondActivity bond = openBond();
        ExpandableListView list = bond.findViewById(R.id.elv_mybond);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        assertEquals(2, a.getGroupCount());
        // text flattens a row's views in order, and the first text in a group row is the child's
        // name.
        assertEquals("张小明", text(a.getGroupView(0, true, null, list)).get(0));
        assertEquals("张小红", text(a.getGroupView(1, true, null, list)).get(0));
        List<String> course = text(a.getChildView(0, 0, false, null, list));
        // A course row holds the subject and the teacher among its texts.
        assertTrue(course.toString(), course.contains("数学") && course.contains("李老师"));
        assertTrue(text(a.getChildView(1, 0, true, null, list)).contains("英语"));
        Button parents = bond.findViewById(R.id.btnSubmit);
        assertEquals(View.VISIBLE, parents.getVisibility());
        assertEquals("家长交流", parents.getText().toString());

        // a change of number announced: the courses load again, each child once
        EventBus.getDefault().post(new PushEvent("9", PHONE));
        // A new adapter instance marks the reload; a is the one held before the event, so a
        // changed count alone would not end this wait.
        TestServer.waitUntil("courses again", () -> list.getExpandableListAdapter() != a);
        // Still two groups: the reload replaces the children instead of adding them a second time.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void aNumberChangedToTheChildrensShowsTheirCoursesAndIsHandedOnToTheirLessons() throws Exception {
        // a parent under a number the school does not know
        String phone = newPhone();
        serverRegister(phone, "abc123");
        loginScreen(phone, "abc123");
        final MyBondActivity bond = Robolectric.buildActivity(MyBondActivity.class).setup().get();
        // A number the school does not know gets the no-courses view instead of the list.
        TestServer.waitUntil("no courses", () -> bond.findViewById(R.id.llNoCourse).getVisibility() == View.VISIBLE);

        // he changes it to the children's number
        EventBus.getDefault().post(new PushEvent("9", PHONE));
        final ExpandableListView list = bond.findViewById(R.id.elv_mybond);
        TestServer.waitUntil("courses", () -> list.getExpandableListAdapter() != null);
        // The lesson screen opened from the second child's first course carries the number from
        // the event as its phone extra.
        assertEquals(PHONE, tapCourse(bond, 1, 0).getStringExtra("phone"));
    }

    @Test
    public void parentsQqGroupsOfTheChildrensGradesAreListed() {
        MyBondActivity bond = openBond();
        bond.findViewById(R.id.btnSubmit).performClick();
        Intent next = shadowOf(bond).getNextStartedActivity();
        assertEquals(ConnParentActivity.class.getName(), next.getComponent().getClassName());
        ConnParentActivity groups = Robolectric.buildActivity(ConnParentActivity.class, next).setup().get();
        final ListView list = groups.findViewById(R.id.lv_connparent);
        TestServer.waitUntil("QQ groups", () -> list.getAdapter().getCount() > 1);
        List<String> rows = rows(list);
        // The children's grades give one group for grade four and one for grade seven, each row
        // with its group number.
        assertTrue(rows.toString(), rows.contains("四年级家长交流QQ群") && rows.contains("群号:100000104"));
        assertTrue(rows.toString(), rows.contains("七年级家长交流QQ群"));
    }

    @Test
    public void theSchoolsNumbersAreWrittenToTheAddressBook() throws Exception {
        MyBondActivity bond = openBond();
        // Robolectric has no contacts provider: its resolver answers every query with null, on which
        // the code writes nothing. This answers the lookup by name: no contact 示例学堂 yet.
        shadowOf(bond.getContentResolver()).setCursor(
                Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, "示例学堂"), new NoRows());
        // The idle lets the delayed lookup run, after which the write goes on until at least one
        // insert is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // asked 100 ms after the list shows
        final ShadowContentResolver contacts = shadowOf(bond.getContentResolver());
        TestServer.waitUntil("the contact written", () -> !contacts.getInsertStatements().isEmpty());
        List<ShadowContentResolver.InsertStatement> rows = contacts.getInsertStatements();
        // The inserts come in order: the raw contact first, then its name row, then one phone row
        // per number.
        assertEquals(RawContacts.CONTENT_URI, rows.get(0).getUri());
        ContentValues name = rows.get(1).getContentValues();
        assertEquals(StructuredName.CONTENT_ITEM_TYPE, name.getAsString(Data.MIMETYPE));
        assertEquals("示例学堂", name.getAsString(StructuredName.GIVEN_NAME));
        List<String> numbers = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement row : rows.subList(2, rows.size())) {
            ContentValues v = row.getContentValues();
            assertEquals(Data.CONTENT_URI, row.getUri());
            assertEquals(Phone.CONTENT_ITEM_TYPE, v.getAsString(Data.MIMETYPE));
            // Each phone row must point at the same raw contact id as the name row.
            assertEquals(name.getAsLong(Data.RAW_CONTACT_ID), v.getAsLong(Data.RAW_CONTACT_ID));
            numbers.add(v.getAsString(Phone.NUMBER));
        }
        // The expected numbers come from the server's address-book answer: the regex takes the
        // comma-separated xinyouFixPhone value, with (?s) letting .* cross line breaks, and the
        // rows must list them in the same order.
        String book = post("getAddressBook_url").replaceAll("(?s).*\"xinyouFixPhone\":\"([^\"]*)\".*", "$1");
        assertEquals(Arrays.asList(book.split(",")), numbers);
    }

    @Test
    public void coursePerformanceIsShown() throws Exception {
        LearningPerformanceActivity learning = openLearning(0, 0);
        assertEquals("数学", ((TextView) learning.findViewById(R.id.tv_learning_name)).getText().toString());
        assertEquals("上课老师：李老师",
                ((TextView) learning.findViewById(R.id.tv_learning_teacher_name)).getText().toString());
        assertEquals(View.VISIBLE, learning.findViewById(R.id.rl_record).getVisibility());
        // The attendance count is read from the server's lesson answer (cxnum) rather than written
        // into the test, so the tip is compared with what the server actually sent.
        String attended = post("getCourseByClassId_url", "studentId", "st1", "classId", "c1")
                .replaceAll("(?s).*\"cxnum\":\"(\\d+)\".*", "$1");
        assertEquals("出席" + attended + "次", ((TextView) learning.findViewById(R.id.tvAttendTip)).getText().toString());
        List<String> rows = rows((ListView) learning.findViewById(R.id.lv_learning));
        // The lesson rows hold the lesson labels from the first to the tenth and the attendance
        // marks.
        assertTrue(rows.toString(), rows.contains("第1课") && rows.contains("出席") && rows.contains("第10课"));
    }

    @Test
    public void theTeacherIsCalledAndALessonsReportOpensItsPage() {
        LearningPerformanceActivity learning = openLearning(0, 0);
        learning.findViewById(R.id.ll_conn_teacher).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is the teacher's name, six spaces, then the number that the call intent
        // below dials.
        assertEquals("李老师      075588880001", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        Button dial = dialog.findViewById(R.id.btn_cancel);
        assertEquals("呼叫", dial.getText().toString());
        // The first click is made without the CALL_PHONE permission, so the app asks for it and
        // the dialog stays open.
        dial.performClick();
        // CALL_PHONE not granted: it is asked for
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(learning).getNextStartedActivity().getAction());
        assertTrue(dialog.isShowing());
        // The permission is granted on the application shadow, so the same button's next click
        // places the call and closes the dialog.
        shadowOf(learning.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        dial.performClick();
        Intent call = shadowOf(learning).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:075588880001", call.getDataString());
        assertFalse(dialog.isShowing());

        // lesson 1, three weeks ago, has its report
        ListView list = learning.findViewById(R.id.lv_learning);
        // The list's header is position 0, so position 1 is lesson 1, whose report link is clicked
        // here.
        list.getAdapter().getView(1, null, list).findViewById(R.id.llLearnningReport).performClick();
        Intent report = shadowOf(learning).getNextStartedActivity();
        assertEquals(OriginalArticleActivity.class.getName(), report.getComponent().getClassName());
        String url = Urls.scoreInquiryUrl + "?studentId=st1";
        // soruceUrl is the extra key the app uses for the page address, spelled as it stands.
        assertEquals(url, report.getStringExtra("soruceUrl"));
        OriginalArticleActivity page = Robolectric.buildActivity(OriginalArticleActivity.class, report).setup().get();
        // The page screen loads exactly the URL it was given in the intent.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void sittingInPlaysTheClassAndSwitchesBetweenItsTwoCameras() {
        LearningPerformanceActivity learning = openLearning(0, 0);
        View sitIn = learning.findViewById(R.id.ll_ptkc);
        // The row gets its click listener only some time after the screen starts, so the test
        // waits for it before clicking.
        TestServer.waitUntil("sitting in offered", sitIn::hasOnClickListeners);
        sitIn.performClick();
        Intent next = shadowOf(learning).getNextStartedActivity();
        assertEquals(MyLiveActivity.class.getName(), next.getComponent().getClassName());
        MyLiveActivity sit = Robolectric.buildActivity(MyLiveActivity.class, next).setup().get();
        assertEquals("旁听课程", ((TextView) sit.findViewById(R.id.tvTopTitle)).getText().toString());
        // The player is the container's first child, added by the screen at start.
        final IVideoView video = (IVideoView) ((ViewGroup) sit.findViewById(R.id.videoContainer)).getChildAt(0);
        TestServer.waitUntil("the class camera playing", video::isPlaying);
        Button camera = sit.findViewById(R.id.btn_mylive_ptck);
        assertEquals("孩子课堂表现", camera.getText().toString());
        // The label switches to the other camera, and the same video view must then play again.
        camera.performClick();
        assertEquals("老师上课讲解", camera.getText().toString());
        TestServer.waitUntil("the other camera playing", video::isPlaying);
    }

    @Test
    public void aMessageSentAppearsOnceInTheChatAndAnotherMembersArrivesWithHisNickName() {
        // Both class groups exist on the IM side, so the second parent can also join the other
        // class's group.
        System.setProperty("bondapp.im.groups", GROUP + "," + OTHER_GROUP);
        ActivityController<TeacherLiveActivity> screen = openLive();
        final TeacherLiveActivity live = screen.get();
        final ListView chat = live.findViewById(R.id.lv_msg_listview);

        EditText input = live.findViewById(R.id.et_input_content);
        input.setText("老师好");
        // Releasing Enter sends the typed line; the input is then expected to be empty.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        TestServer.waitUntil("own line", () -> rows(chat).contains("示例家长  老师好"));
        assertEquals("", input.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the arrival notice goes out

        // another parent in the same class chat
        final TIMManager im = TIMManager.getInstance();
        TIMUser other = new TIMUser();
        other.setIdentifier("parent-2");
        // TIMManager keeps a single loginId, so this login makes the sends that follow come from
        // parent-2; login, nickname, group join and message are each chained in the previous
        // step's success callback, so they run in order, and Done fails the test on any error.
        im.login(1400014546, other, "sig-2", new Done() {
            @Override
            public void onSuccess() {
                TIMFriendshipManager.getInstance().setNickName("小红妈妈", new Done() {
                    @Override
                    public void onSuccess() {
                        TIMGroupManager.getInstance().applyJoinGroup(GROUP, "", new Done() {
                            @Override
                            public void onSuccess() {
                                say(GROUP, "大家好");
                            }
                        });
                    }
                });
            }
        });
        TestServer.waitUntil("the other parent's line", () -> rows(chat).contains("小红妈妈  大家好"));
        // the IM hands the parent's own sends back to no one: each of his lines shows once
        assertEquals(1, Collections.frequency(rows(chat), "示例家长  老师好"));
        assertEquals(1, Collections.frequency(rows(chat), "示例家长来了..."));

        // what he writes in another class's chat stays out of this one
        TIMGroupManager.getInstance().applyJoinGroup(OTHER_GROUP, "", new Done() {
            @Override
            public void onSuccess() {
                say(OTHER_GROUP, "三年级的通知");
                // Both sends use the same identity, but only the GROUP message may reach this
                // chat.
                say(GROUP, "谢谢老师");
            }
        });
        TestServer.waitUntil("his next line", () -> rows(chat).contains("小红妈妈  谢谢老师"));
        // The wait for the later GROUP line ensures the OTHER_GROUP line, sent first, would
        // already be shown if it leaked through.
        assertFalse(rows(chat).toString(), rows(chat).contains("小红妈妈  三年级的通知"));

        // a closed live hears nothing more
        List<String> shown = rows(chat);
        // After the live is destroyed, a new message and an idle must leave the rows the same as
        // the snapshot taken just before.
        screen.pause().stop().destroy();
        say(GROUP, "再见");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, rows(chat));
    }

    @Test
    public void aLikeShowsAHeart() {
        System.setProperty("bondapp.im.groups", GROUP);
        TeacherLiveActivity live = openLive().get();
        PeriscopeLayout hearts = live.findViewById(R.id.periscope);
        // The heart count is taken before the click, because the layout may already hold children.
        int before = hearts.getChildCount();
        live.findViewById(R.id.iv_live_admire).performClick();
        ShadowChoreographer.setPaused(true); // hearts stay while the IM's messages come in
        shadowOf(Looper.getMainLooper()).idle();
        // One click adds exactly one heart view.
        assertEquals(before + 1, hearts.getChildCount());
    }

    @Test
    public void joiningALiveWhoseGroupTheImCannotJoinHidesTheChat() {
        // no teacher opened the class group on the IM side
        TeacherLiveActivity live = openLive().get();
        // With no groups on the IM side the join fails, and the live screen then hides the chat,
        // the input, the like and fade buttons and the viewer text.
        TestServer.waitUntil("chat hidden", () -> live.findViewById(R.id.lv_msg_listview).getVisibility() == View.GONE);
        assertEquals(View.GONE, live.findViewById(R.id.et_input_content).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.iv_live_admire).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.iv_live_fade).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.tv_iseeing).getVisibility());
    }

    @Test
    public void aRecordingOpensInThePlayer() {
        LearningPerformanceActivity learning = openLearning(0, 0);
        learning.findViewById(R.id.ll_review_live).performClick();
        Intent next = shadowOf(learning).getNextStartedActivity();
        ReviewLiveActivity review = Robolectric.buildActivity(ReviewLiveActivity.class, next).setup().get();
        final ListView list = review.findViewById(R.id.lv_reviewlive);
        // The server's recordings for class c1 number exactly two.
        TestServer.waitUntil("recordings", () -> list.getAdapter().getCount() == 2);
        assertTrue(rows(list).contains("第2讲 分数的加减"));

        // performItemClick with a null view at position 1 and id 1 picks the second recording.
        list.performItemClick(null, 1, 1);
        next = shadowOf(review).getNextStartedActivity();
        assertEquals(MyReviewActivity.class.getName(), next.getComponent().getClassName());
        // The play URL travels in the "data" bundle extra under mPlayUrl and points at the
        // server's c1_2.mp4.
        String url = next.getBundleExtra("data").getString("mPlayUrl");
        assertTrue(url, url.endsWith("/files/video/c1_2.mp4"));
        MyReviewActivity player = Robolectric.buildActivity(MyReviewActivity.class, next).setup().get();
        ViewGroup container = player.findViewById(R.id.rl_myreview_videoContainer);
        final UIVodVideoView video = (UIVodVideoView) container.getChildAt(0);
        final View loading = player.findViewById(R.id.gv_review_gif);
        // Playback counts only when the player is playing and the loading animation is gone.
        TestServer.waitUntil("playing", () -> video.isPlaying() && loading.getVisibility() == View.GONE);
    }

    @Test
    public void aLeaveRequestReachesTheServer() throws Exception {
        // 张小明's reading class c2 starts in three days: every lesson can still be asked off
        LearningPerformanceActivity learning = openLearning(0, 1);
        ListView list = learning.findViewById(R.id.lv_learning);
        View row = list.getAdapter().getView(2, null, list); // the header is position 0: lesson 2
        TextView leave = row.findViewById(R.id.tvLeave);
        assertEquals("申请请假", leave.getText().toString());
        leave.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_cancel).performClick(); // "确定申请"
        // The row is rebuilt on every poll, because the adapter's data changes when the server's
        // answer arrives.
        TestServer.waitUntil("leave granted", () -> {
            View r = list.getAdapter().getView(2, null, list);
            return "请假成功".equals(((TextView) r.findViewById(R.id.tvLeave)).getText().toString());
        });
        String lessons = post("getCourseByClassId_url", "studentId", "st1", "classId", "c2");
        // [^}]* keeps the match inside one JSON object, so it proves that the lesson with
        // classTime 2 itself carries leaveFlag 1.
        assertTrue(lessons, lessons.matches("(?s).*\"classTime\":\"2\"[^}]*\"leaveFlag\":\"1\".*"));
    }

    @Test
    public void screensNothingOpensRunAndTheWebPageReachesTheBridge() {
        PreLiveActivity pre = Robolectric.buildActivity(PreLiveActivity.class).setup().get();
        assertEquals("开启直播", ((TextView) pre.findViewById(R.id.tvTopTitle)).getText().toString());
        // The toast count before the click is the baseline; an unchanged count means no "no live"
        // toast was shown.
        int toasts = ShadowToast.shownToastCount();
        pre.findViewById(R.id.bt_startLive).performClick();
        assertEquals(toasts, ShadowToast.shownToastCount()); // it has a live address: no "暂无直播信息"
        pre.findViewById(R.id.ll_back).performClick();
        assertTrue(pre.isFinishing());
        LiveroomActivity room = Robolectric.buildActivity(LiveroomActivity.class).setup().get();
        // The live-room screen's content includes its title among its texts.
        assertTrue(text(room.findViewById(android.R.id.content)).contains("直播间"));

        WebViewTestActivity test = Robolectric.buildActivity(WebViewTestActivity.class).setup().get();
        WebView web = test.findViewById(R.id.webview);
        // the last of the addresses the code sets; Robolectric's WebView loads nothing
        assertEquals("http://exam.example/wap-sso/pages/login1.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // Full progress makes the app inject the bridge script, which this WebView records as its
        // last loaded URL, and hide the progress bar.
        chrome.onProgressChanged(web, 100);
        String injected = shadowOf(web).getLastLoadedUrl();
        assertTrue(injected, injected.contains("window.WebviewBridge={") && injected.contains("imagePreview:function"));
        assertEquals(View.GONE, test.findViewById(R.id.progressBar).getVisibility());

        // the page calls WebviewBridge.imagePreview({...}), which reaches the host as this prompt
        final String[] answer = new String[1];
        // The result's receiver captures the string the app confirms the prompt with.
        JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
        // onJsPrompt returns true when the app handles the prompt; the JSON names the bridge, the
        // method and its arguments.
        assertTrue(chrome.onJsPrompt(web, "http://exam.example/wap-sso/pages/login1.html",
                "{\"bridge\":\"WebviewBridge\",\"method\":\"imagePreview\",\"args\":"
                        + "[{\"index\":1,\"curSrc\":\"b.png\",\"value\":[\"a.png\",\"b.png\"]}]}", "", result));
        assertEquals("{\"code\":200,\"result\":null}", answer[0]);
        Intent pager = shadowOf(test).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        // The image list and the clicked index (1, the second image, b.png) are passed to the
        // image pager unchanged.
        assertEquals(Arrays.asList("a.png", "b.png"), pager.getStringArrayListExtra("IMG_LIST"));
        assertEquals(1, pager.getIntExtra("IMG_POSITION", -1));
    }

    // ------------------------------------------------------------------ the screens, as the app opens them

    private MyBondActivity openBond() {
        final MyBondActivity bond = Robolectric.buildActivity(MyBondActivity.class).setup().get();
        final ExpandableListView list = bond.findViewById(R.id.elv_mybond);
        // The adapter and the visible parents' button both depend on the server's answer, so the
        // screen counts as loaded only when both are in place.
        TestServer.waitUntil("courses", () -> list.getExpandableListAdapter() != null
                && bond.findViewById(R.id.btnSubmit).getVisibility() == View.VISIBLE);
        return bond;
    }

    /** My bond, then a tap on the course of the given child. */
    private LearningPerformanceActivity openLearning(int child, int course) {
        final MyBondActivity bond = openBond();
        // userSig is a private field of the bond screen, read by reflection; the course is tapped
        // only once it is set.
        TestServer.waitUntil("the IM signature", () -> field(bond, "userSig") != null);
        final LearningPerformanceActivity learning =
                Robolectric.buildActivity(LearningPerformanceActivity.class, tapCourse(bond, child, course)).setup().get();
        final ListView lessons = learning.findViewById(R.id.lv_learning);
        // More than one row, since position 0 is the header and lessons begin at 1.
        TestServer.waitUntil("lessons", () -> lessons.getAdapter().getCount() > 1);
        return learning;
    }

    /** A tap on a child's course in my bond: the learning performance it opens. */
    private static Intent tapCourse(MyBondActivity bond, int child, int course) {
        ExpandableListView list = bond.findViewById(R.id.elv_mybond);
        // The packed child position is turned into a flat list position that counts group and
        // child rows; for example, if both groups are expanded and the first has two courses, (1,
        // 0) is flat position 4.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(child, course));
        // The click passes the item id at that flat position, as a real tap would.
        list.performItemClick(null, flat, list.getItemIdAtPosition(flat));
        Intent next = shadowOf(bond).getNextStartedActivity();
        assertEquals(LearningPerformanceActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Learning performance of 张小明's maths class (live now), then its live. */
    private ActivityController<TeacherLiveActivity> openLive() {
        final LearningPerformanceActivity learning = openLearning(0, 0);
        final View liveRow = learning.findViewById(R.id.ll_live_teacher);
        // The live row becomes clickable only when the class is live, and the live screen needs
        // the IM login, so both conditions are awaited.
        TestServer.waitUntil("live on and IM logged in", () -> liveRow.hasOnClickListeners() && loggedIn(learning));
        liveRow.performClick();
        Intent next = shadowOf(learning).getNextStartedActivity();
        assertEquals(TeacherLiveActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<TeacherLiveActivity> live = Robolectric.buildActivity(TeacherLiveActivity.class, next).setup();
        final ListView chat = live.get().findViewById(R.id.lv_msg_listview);
        // The joined-chat banner appears only when the class group exists on the IM side; without
        // groups the join fails, and waiting for it would never end.
        if (System.getProperty("bondapp.im.groups") != null) {
            TestServer.waitUntil("joined the class chat", () -> rows(chat).contains("正在直播:四年级数学提高班"));
        }
        return live;
    }

    // ------------------------------------------------------------------ helpers

    /** A line from whoever is logged in to the IM, to the given group he has joined. */
    private static void say(String group, String text) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        // Sent turns a failed send into an AssertionError; a successful send needs no action.
        TIMManager.getInstance().getConversation(TIMConversationType.Group, group).sendMessage(msg, new Sent());
    }

    private static boolean loggedIn(LearningPerformanceActivity a) {
        return Boolean.TRUE.equals(field(a, "hasLoginIM"));
    }

    private static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own runtime class, so a field declared
            // in a superclass is not found and ends as an IllegalStateException.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Each test starts with an IM nobody is logged in to and no group opened or joined. */
    private static void resetIm() throws Exception {
        TIMManager im = TIMManager.getInstance();
        for (String name : new String[] {"groups", "messageListeners", "nickNames"}) {
            Field f = TIMManager.class.getDeclaredField(name);
            f.setAccessible(true);
            Object v = f.get(im);
            // Each of the three fields is either a Map or a Collection, and both are emptied in
            // place so the singleton keeps its own objects.
            if (v instanceof Map) ((Map<?, ?>) v).clear();
            else ((Collection<?>) v).clear();
        }
        Field login = TIMManager.class.getDeclaredField("loginId");
        login.setAccessible(true);
        // A null loginId leaves nobody logged in to the IM.
        login.set(im, null);
    }

    /** The texts of every row the list's adapter draws. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        Adapter a = list.getAdapter();
        // A list with no adapter yields no rows, and every row is built anew with a null
        // convertView.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.addAll(text(a.getView(i, null, list)));
        }
        return out;
    }

    /**
     * Collects texts depth-first; buttons and edit fields are TextViews, so their texts are
     * included too.
     */
    private static List<String> text(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** A lookup that finds nothing. */
    private static class NoRows extends BaseCursor {
        @Override
        public boolean moveToFirst() {
            // Reporting no first row tells the caller the lookup found nothing, so the contact
            // counts as absent and is written.
            return false;
        }

        /**
         * Closing holds nothing to release.
         */
        @Override
        public void close() {
        }
    }

    private abstract static class Done implements TIMCallBack {
        @Override
        public void onError(int code, String desc) {
            // Any IM error becomes an AssertionError; each use supplies its own onSuccess.
            throw new AssertionError(code + " " + desc);
        }
    }

    private static class Sent implements TIMValueCallBack<TIMMessage> {
        @Override
        public void onError(int code, String desc) {
            throw new AssertionError(code + " " + desc);
        }

        @Override
        public void onSuccess(TIMMessage msg) {
        }
    }
}
