/*
 * Exercises the profile screens under Robolectric against a TestServer that is started before each
 * test, with a newly registered phone account. Tests that need an account log in through the
 * AccountTest helpers, drive clicks, and wait with TestServer.waitUntil for the server's
 * asynchronous answers before asserting. Robolectric does not launch screens opened for a result.
 * clickRow captures the started intent, the test builds the target activity from it, and giveBack
 * feeds that activity's result code and intent back to the opener. profile() reads the server's
 * own copy of the account, and openEdit builds a fresh edit screen to show that changes survive a
 * reload.
 */
package com.melneza.mobile.bondapp;

import static com.melneza.mobile.bondapp.AccountTest.idle;
import static com.melneza.mobile.bondapp.AccountTest.loginScreen;
import static com.melneza.mobile.bondapp.AccountTest.newPhone;
import static com.melneza.mobile.bondapp.AccountTest.post;
import static com.melneza.mobile.bondapp.AccountTest.serverRegister;
import static com.melneza.mobile.bondapp.AccountTest.text;
import static com.melneza.mobile.bondapp.AccountTest.ticket;
import static com.melneza.mobile.bondapp.AccountTest.toast;
import static com.melneza.mobile.bondapp.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melneza.mobile.api.utils.Urls;
import com.melneza.mobile.bondapp.activity.AboutUsActivity;
import com.melneza.mobile.bondapp.activity.AreaActivity;
import com.melneza.mobile.bondapp.activity.CityActivity;
import com.melneza.mobile.bondapp.activity.ClipPictureActivity;
import com.melneza.mobile.bondapp.activity.ContributeActivity;
import com.melneza.mobile.bondapp.activity.EditInformationActivity;
import com.melneza.mobile.bondapp.activity.LoginActivity;
import com.melneza.mobile.bondapp.activity.MyMessageActivity;
import com.melneza.mobile.bondapp.activity.OriginalArticleActivity;
import com.melneza.mobile.bondapp.activity.SchoolListActivity;
import com.melneza.mobile.bondapp.activity.SetGradeActivity;
import com.melneza.mobile.bondapp.activity.SettingActivity;
import com.melneza.mobile.bondapp.activity.SetUserNameActivity;
import com.melneza.mobile.bondapp.activity.SignatureActivity;
import com.melneza.mobile.bondapp.fragments.MyCenterFragment;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.model.CityModel;
import com.melneza.mobile.model.ParentInfo;
import com.melneza.mobile.testing.TestServer;
import com.ypy.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** My centre, edit information and its sub-screens, the avatar, messages. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The Robolectric application; it supplies shared preferences, the latest popup window, the
     * cache directory and string resources.
     */
    private Application app;
    /**
     * A fresh number per test from newPhone, registered in setUp with password "abc123" so that
     * tests can log in with it.
     */
    private String phone;

    @Before
    public void setUp() throws IOException {
        // The server must be running before serverRegister posts to it; one test stops it and
        // starts it again to force a failed load.
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        phone = newPhone();
        serverRegister(phone, "abc123");
    }

    // ---- the jobs

    @Test
    public void myCentreShowsTheServersProfile() throws IOException {
        loginScreen(phone, "abc123");
        // a signature the login did not hand over: only the profile request can show it
        post("modifyParentInfo_url", "ticket", ticket(), "signature", "每天进步一点点");
        // The name comes from the server rather than the login, so the fragment's tvName is
        // compared with the server's value.
        String name = profile().get("userName").getAsString();

        // commitNow attaches the fragment synchronously, so getView is non-null straight away.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyCenterFragment mine = new MyCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        try {
            final View v = mine.getView();
            // The signature was set after login, so its appearance proves the fragment's own
            // profile request has answered; the name check after it therefore reads from that
            // response too.
            TestServer.waitUntil("the profile", () -> "每天进步一点点".equals(text(v, R.id.tvIndividualitySignature)));
            assertEquals(name, text(v, R.id.tvName));
            // The login prompt row is hidden once an account is logged in.
            assertEquals(View.GONE, v.findViewById(R.id.llLogin).getVisibility());
            v.findViewById(R.id.llEdit).performClick();
            assertEquals(EditInformationActivity.class.getName(),
                    shadowOf(host).getNextStartedActivity().getComponent().getClassName());
            v.findViewById(R.id.llScoreInquiry).performClick();
            Intent score = shadowOf(host).getNextStartedActivity();
            assertEquals(OriginalArticleActivity.class.getName(), score.getComponent().getClassName());
            // The extra key must match as written, because it is the key the test expects
            // OriginalArticleActivity to be started with.
            assertEquals(Urls.scoreInquiryUrl, score.getStringExtra("soruceUrl"));
        } finally {
            // EventBus.getDefault() is process-wide, so a registration left behind by this
            // fragment would outlive the test.
            EventBus.getDefault().unregister(mine);
        }
    }

    @Test
    public void aGuestIsSentToLogIn() {
        // No login happens here, so the fragment shows its guest state.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyCenterFragment mine = new MyCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        try {
            View v = mine.getView();
            assertEquals("未登录", text(v, R.id.tvName));
            v.findViewById(R.id.llHeadImageView).performClick();
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        } finally {
            EventBus.getDefault().unregister(mine);
        }
    }

    @Test
    public void nameAndSignatureChangedAndShownAfterReload() {
        loginScreen(phone, "abc123");
        EditInformationActivity edit = openEdit();
        // The name takes the phone's characters from index 7 on, so it differs with every
        // registered number.
        String name = "家长" + phone.substring(7);

        // The edit screen must start the name screen for a result with request code 4045.
        IntentForResult r = clickRow(edit, R.id.tvNickName, 4045);
        SetUserNameActivity setName = Robolectric.buildActivity(SetUserNameActivity.class, r.intent).setup().get();
        // The test waits for the screen to load (mDialog cleared) before typing, so the typed text
        // is not raced by the load.
        TestServer.waitUntil("name screen loaded", () -> setName.mDialog == null);
        type(setName, R.id.etUsername, name);
        setName.findViewById(R.id.btnOK).performClick();
        // The screen finishes only after the save, so isFinishing marks that its result is ready.
        TestServer.waitUntil("name saved", setName::isFinishing);
        giveBack(edit, r, setName);
        assertEquals(name, text(edit, R.id.tvNickName));

        r = clickRow(edit, R.id.tvPersonalizedSignature, 4046);
        SignatureActivity sign = Robolectric.buildActivity(SignatureActivity.class, r.intent).setup().get();
        type(sign, R.id.etContent, "陪孩子一起长大");
        sign.findViewById(R.id.btnSubmit).performClick();
        TestServer.waitUntil("signature saved", sign::isFinishing);
        giveBack(edit, r, sign);
        assertEquals("陪孩子一起长大", text(edit, R.id.tvPersonalizedSignature));

        // A new edit screen loads from the server, so these values come from the saved profile and
        // not from the result intent.
        EditInformationActivity again = openEdit();
        assertEquals(name, text(again, R.id.tvNickName));
        assertEquals("陪孩子一起长大", text(again, R.id.tvPersonalizedSignature));
    }

    @Test
    public void gradeChangedAndShownAfterReload() throws IOException {
        loginScreen(phone, "abc123");
        EditInformationActivity edit = openEdit();
        IntentForResult r = clickRow(edit, R.id.tvClass, 4033);
        SetGradeActivity grade = Robolectric.buildActivity(SetGradeActivity.class, r.intent).setup().get();
        // Idling lets the grade grid fill its children before one is looked up by text.
        idle();
        childWithText((GridView) grade.findViewById(R.id.gridview1), "三年级").performClick();
        grade.findViewById(R.id.btnSubmit).performClick();
        TestServer.waitUntil("grade saved", grade::isFinishing);
        // The result carries the grade as the number string "3", while the row shows the label.
        assertEquals("3", shadowOf(grade).getResultIntent().getStringExtra("grade"));
        giveBack(edit, r, grade);
        assertEquals("三年级", text(edit, R.id.tvClass));

        assertEquals("三年级", text(openEdit(), R.id.tvClass));
        // The server stores the same number string that came back in the result.
        assertEquals("3", profile().get("childGrade").getAsString());
    }

    @Test
    public void cityAreaAndSchoolChangedAndShownAfterReload() {
        loginScreen(phone, "abc123");
        EditInformationActivity edit = openEdit();

        IntentForResult r = clickRow(edit, R.id.tvCity, 4027);
        CityActivity city = Robolectric.buildActivity(CityActivity.class, r.intent).setup().get();
        // The Shenzhen button picks the city directly, with no list scrolling.
        city.findViewById(R.id.btnShenzhen).performClick();
        TestServer.waitUntil("city saved", city::isFinishing);
        giveBack(edit, r, city);
        assertEquals("深圳市", text(edit, R.id.tvCity));
        // The school row becomes visible only once a city is set.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.llSchool).getVisibility());

        edit.findViewById(R.id.llSchool).performClick();
        // Tapping the school row first opens AreaActivity with request code 4028, not the school
        // list.
        IntentForResult toArea = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(4028, toArea.requestCode);
        AreaActivity area = Robolectric.buildActivity(AreaActivity.class, toArea.intent).setup().get();
        ListView areas = (ListView) area.findViewById(R.id.lv_area);
        // Position 1 of the area list holds the tapped area; the click passes that child, position
        // 1 and id 1.
        assertEquals("福田区", areas.getAdapter().getItem(1));
        areas.performItemClick(areas.getChildAt(1), 1, 1);
        IntentForResult toSchool = shadowOf(area).getNextStartedActivityForResult();
        // The chosen area reaches the school list as areaId "3279", which the server uses to
        // return that area's schools.
        assertEquals("3279", toSchool.intent.getStringExtra("areaId"));
        SchoolListActivity schools = Robolectric.buildActivity(SchoolListActivity.class, toSchool.intent).setup().get();
        final ListView list = (ListView) schools.findViewById(R.id.lv_scholl);
        // The test server returns three schools for this area.
        TestServer.waitUntil("schools of the area", () -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 0, 0);
        TestServer.waitUntil("school saved", schools::isFinishing);
        // The results chain back: the school list returns to the area screen, which then finishes
        // itself, and its result returns to the edit screen.
        giveBack(area, toSchool, schools);
        assertTrue(area.isFinishing());
        giveBack(edit, toArea, area);
        assertEquals("福田实验小学", text(edit, R.id.tvSchool));

        EditInformationActivity again = openEdit();
        assertEquals("深圳市", text(again, R.id.tvCity));
        assertEquals("福田实验小学", text(again, R.id.tvSchool));
    }

    @Test
    public void aSchoolListThatCouldNotLoadIsRetriedWithATap() {
        // No login is needed; the area screen is built without a starting intent.
        AreaActivity area = Robolectric.buildActivity(AreaActivity.class).setup().get();
        ListView areas = (ListView) area.findViewById(R.id.lv_area);
        areas.performItemClick(areas.getChildAt(1), 1, 1);
        IntentForResult toSchool = shadowOf(area).getNextStartedActivityForResult();
        // The server stops after the intent is captured but before the school list is built, so
        // the list's first request fails.
        TestServer.stop();
        SchoolListActivity schools = Robolectric.buildActivity(SchoolListActivity.class, toSchool.intent).setup().get();
        final View empty = schools.findViewById(R.id.empty_view);
        TestServer.waitUntil("the retry state", () -> "网络不给力，请点击屏幕重试".equals(text(empty, R.id.id_empty_text)));
        assertEquals(View.VISIBLE, empty.getVisibility());

        // After the restart, a tap on the empty view retries the load, and a successful load hides
        // the view again.
        TestServer.start();
        empty.performClick();
        final ListView list = (ListView) schools.findViewById(R.id.lv_scholl);
        TestServer.waitUntil("schools of the area", () -> list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, schools.findViewById(R.id.rlSchoolList).getVisibility());
    }

    @Test
    public void clippedAvatarIsUploadedAndBecomesTheHeadUrl() throws IOException {
        // Storage starts unmounted, so the camera option has no place for the photo's file and
        // must fail.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        loginScreen(phone, "abc123");
        // the profile as my centre caches it
        ParentInfo cached = new Gson().fromJson(profile(), ParentInfo.class);
        SharedPreferencesUtils.setObject(app, "parentInfo", cached);
        EditInformationActivity edit = openEdit();
        // The click listener is on the avatar's parent row, not on the image.
        View head = (View) edit.findViewById(R.id.headImageView).getParent();

        // no SD card for the photo's file: the menu says so and starts nothing
        head.performClick();
        // The menu is a popup window, so it is reached through the application shadow and not
        // through the activity's views.
        childWithText((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView(), "拍照").performClick();
        assertEquals("图片处理失败", toast());
        assertNull(shadowOf(edit).getNextStartedActivityForResult());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        head.performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        childWithText((ViewGroup) menu.getContentView(), "从相册选择").performClick();
        IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());

        // the gallery hands back a photo
        File picked = new File(app.getCacheDir(), "picked.jpg");
        // A real 400×300 JPEG is written so that the picked file can be decoded when it is handed
        // to the clip screen.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 80, 40));
        FileOutputStream file = new FileOutputStream(picked);
        photo.compress(Bitmap.CompressFormat.JPEG, 90, file);
        file.close();
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // A one-element array holds the polled value, because the lambda cannot assign to a local
        // variable.
        final IntentForResult[] crop = new IntentForResult[1];
        // getNextStartedActivityForResult removes what it returns, so the first non-null intent is
        // kept in crop[0].
        TestServer.waitUntil("the clip screen", () -> (crop[0] = shadowOf(edit).getNextStartedActivityForResult()) != null);
        assertEquals(4024, crop[0].requestCode);
        ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class, crop[0].intent).setup().get();
        // Confirming the clip finishes the screen at once; the upload starts only after its result
        // reaches the edit screen.
        clip.findViewById(R.id.sure).performClick();
        assertTrue(clip.isFinishing());
        giveBack(edit, crop[0], clip);
        // The upload is asynchronous; the success toast marks that it has finished.
        TestServer.waitUntil("avatar saved", () -> "修改头像成功".equals(toast()));

        String headUrl = (String) SharedPreferencesUtils.getParam(app, "headUrl", "");
        // The saved avatar address lies under the server base's /files/ path, and the assertion
        // message shows the actual value.
        assertTrue(headUrl, headUrl.startsWith(Urls.BASE + "/files/"));
        assertEquals(headUrl, profile().get("headUrl").getAsString());
        cached = SharedPreferencesUtils.getObject(app, "parentInfo", ParentInfo.class);
        assertEquals(headUrl, cached.headUrl);
        assertEquals(profile().get("userName").getAsString(), cached.userName);
    }

    @Test
    public void recommendedMessagesListed() throws IOException {
        // Page 1's list length is read straight from the server, so the screen's count is checked
        // against it.
        int onServer = new JsonParser().parse(post("getMessageForCenter_url", "page", "1"))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("list").size();
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        idle();
        // The recommended messages are the first fragment the activity adds.
        Fragment recommend = messages.getSupportFragmentManager().getFragments().get(0);
        final ListView list = (ListView) recommend.getView().findViewById(R.id.lv_recommend);
        // The list is wrapped with header and footer views, so the item count is taken from the
        // wrapped adapter.
        TestServer.waitUntil("messages", () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == onServer);
        assertTrue(onServer > 0);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("秋季学期校历公布：寒假从1月24日开始", text(first, R.id.tv_recomm_title));
        // The last position of the outer adapter is the footer, which says that every message is
        // shown.
        View foot = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("已显示全部消息", text(foot, R.id.tv_loading));

        // Switching to the system tab hides the recommended fragment and adds a second fragment
        // instead of replacing it.
        messages.findViewById(R.id.rbSystem).performClick();
        idle();
        assertTrue(recommend.isHidden());
        assertEquals(2, messages.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void myCentresEntriesOpenTheirScreens() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyCenterFragment mine = new MyCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        try {
            View v = mine.getView();
            v.findViewById(R.id.llLetter).performClick();
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(ContributeActivity.class.getName(), next.getComponent().getClassName());
            // ContributeActivity is built from the captured intent to check the title it shows.
            assertEquals("我要投稿", text(Robolectric.buildActivity(ContributeActivity.class, next).setup().get(), R.id.tvTopTitle));

            v.findViewById(R.id.llSetting).performClick();
            next = shadowOf(host).getNextStartedActivity();
            assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
            // The settings row is found by its text anywhere under the content view, and the click
            // goes to its clickable row.
            childWithText((ViewGroup) setting.findViewById(android.R.id.content), "关于我们").performClick();
            next = shadowOf(setting).getNextStartedActivity();
            assertEquals(AboutUsActivity.class.getName(), next.getComponent().getClassName());
            AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, next).setup().get();
            assertEquals(app.getString(R.string.app_name), text(about, R.id.tvSoftName));
            assertEquals("版本 1.0", text(about, R.id.tv_version)); // the manifest's versionName
        } finally {
            EventBus.getDefault().unregister(mine);
        }
    }

    @Test
    public void cityShowsTheLocatedCityAndRetriesWithNoFix() {
        // The located-city property is cleared first so that the screen reaches its no-fix state,
        // and it is cleared again in finally so later tests are not affected.
        System.clearProperty("bondapp.location.city");
        try {
            CityActivity city = Robolectric.buildActivity(CityActivity.class).setup().get();
            View tip = city.findViewById(R.id.tvTip);
            View located = city.findViewById(R.id.tvCity);
            TestServer.waitUntil("no fix", () -> tip.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, located.getVisibility());

            // The property is set before the re-locate tap so that the retry finds a city.
            System.setProperty("bondapp.location.city", "广州市");
            city.findViewById(R.id.tvReLocation).performClick();
            // The tip hides as soon as the tap happens, before the city has arrived.
            assertEquals(View.GONE, tip.getVisibility());
            TestServer.waitUntil("the located city", () -> located.getVisibility() == View.VISIBLE);
            assertEquals("广州市", text(city, R.id.tvCity));
            assertEquals(View.GONE, city.findViewById(R.id.progressBar).getVisibility());
        } finally {
            System.clearProperty("bondapp.location.city");
        }
    }

    // ---- the checks these jobs rest on

    @Test
    public void emptyOrOverlongNameRefused() {
        loginScreen(phone, "abc123");
        SetUserNameActivity setName = Robolectric.buildActivity(SetUserNameActivity.class,
                new Intent(app, SetUserNameActivity.class).setFlags(1).putExtra("userName", "旧名字")).setup().get();
        TestServer.waitUntil("name screen loaded", () -> setName.mDialog == null);
        type(setName, R.id.etUsername, "");
        // An empty field disables OK, but whitespace enables it and the click then refuses it with
        // a toast.
        assertFalse(setName.findViewById(R.id.btnOK).isEnabled());
        type(setName, R.id.etUsername, "   ");
        setName.findViewById(R.id.btnOK).performClick();
        assertEquals("用户名不能为空", toast());
        // Seventeen characters are typed; the field keeps 16 and shows the limit toast.
        type(setName, R.id.etUsername, "一二三四五六七八九十一二三四五六七");
        assertEquals(16, text(setName, R.id.etUsername).length());
        assertEquals("用户名最多16个字", toast());
        assertFalse(setName.isFinishing());
    }

    @Test
    public void cityIndexLetterWithNoCityLeavesTheList() {
        CityActivity city = Robolectric.buildActivity(CityActivity.class).setup().get();
        idle();
        ListView list = (ListView) city.findViewById(R.id.city_list);
        View bar = city.findViewById(R.id.cityLetterListView);
        // The bar must be laid out, because touchLetter places each touch by the bar's height.
        assertTrue(bar.getHeight() > 0);
        assertEquals(0, list.getFirstVisiblePosition());
        // No city sorts under V, so the list stays at position 0 and the screen stays open.
        touchLetter(bar, "V");
        relayout(list);
        assertEquals(0, list.getFirstVisiblePosition());
        assertFalse(city.isFinishing());

        touchLetter(bar, "S");
        relayout(list);
        // The first S city is found by scanning the adapter, so the city list is not written into
        // the test.
        int firstS = 0;
        while (!"S".equals(((CityModel) list.getItemAtPosition(firstS)).getNameSort())) {
            firstS++;
        }
        assertEquals(firstS, list.getFirstVisiblePosition());
    }

    // ---- helpers

    private EditInformationActivity openEdit() {
        // The screen counts as loaded when tvNickName has text and mDialog is cleared; idle then
        // runs any posted work.
        final EditInformationActivity edit = Robolectric.buildActivity(EditInformationActivity.class).setup().get();
        TestServer.waitUntil("profile loaded", () -> text(edit, R.id.tvNickName).length() > 0 && edit.mDialog == null);
        idle();
        return edit;
    }

    /** Taps the row holding the given text view; the screen it opens for a result. */
    private static IntentForResult clickRow(Activity a, int textId, int requestCode) {
        ((View) a.findViewById(textId).getParent()).performClick();
        // A null result means the row started nothing, and a wrong request code means it started
        // the wrong screen.
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull(r);
        assertEquals(requestCode, r.requestCode);
        return r;
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void giveBack(Activity to, IntentForResult request, Activity from) {
        // The finished screen's result code and intent are replayed into the opener, and idle runs
        // the work that onActivityResult posts.
        shadowOf(to).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /**
     * Searches depth-first for a TextView with exactly the given text and returns null if none
     * exists. When found, it returns the nearest ancestor below the group that has click
     * listeners; for example, a clickable row holding the text view "关于我们" is returned instead of
     * the text view. A non-TextView result from deeper levels passes up unchanged.
     */
    private static View childWithText(ViewGroup group, String s) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View c = group.getChildAt(i);
            if (c instanceof TextView && s.equals(((TextView) c).getText().toString())) {
                return c;
            }
            if (c instanceof ViewGroup) {
                View found = childWithText((ViewGroup) c, s);
                if (found != null) {
                    return found instanceof TextView && c.hasOnClickListeners() ? c : found;
                }
            }
        }
        return null;
    }

    private static void touchLetter(View bar, String letter) {
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#"; // top to bottom, as the side bar draws them
        // Touches the centre of the letter's slot among 27: for "S" (index 18) on a bar 540 high,
        // y = 18.5 × 540 / 27 = 370.
        float y = (letters.indexOf(letter) + 0.5f) * bar.getHeight() / letters.length();
        long now = SystemClock.uptimeMillis();
        // Down and up at the same time and point make a tap.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0);
        bar.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0);
        bar.dispatchTouchEvent(up);
    }

    /**
     * Idling, then laying the list out again at its own bounds, applies the pending selection so
     * getFirstVisiblePosition reflects the jump.
     */
    private static void relayout(View v) {
        idle();
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    /**
     * Asks the server for the logged-in account's profile with the current ticket and returns the
     * response's data object.
     */
    private static JsonObject profile() throws IOException {
        return new JsonParser().parse(post("getParentInfo_url", "ticket", ticket())).getAsJsonObject()
                .getAsJsonObject("data");
    }
}
