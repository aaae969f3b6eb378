/*
 * Drives the account screens end to end under Robolectric against a local test server. Each test
 * builds an activity, types into its fields and clicks, then polls with TestServer.waitUntil until
 * the asynchronous answer shows as a finished activity, a toast, a new fragment step or a stored
 * login. The multi-step screens swap fragments tagged register1 to register3 or updatePhone1 and
 * updatePhone2, which step and waitStep look up by tag. Success is read from shared preferences,
 * the ticket and the saved LoginModel, and cross-checked through post, which calls the server's
 * endpoints directly. serverRegister and loginScreen set up a registered, logged-in parent, and
 * ArticleTest reuses these static helpers.
 */
package com.melneza.mobile.bondapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melneza.mobile.api.utils.Urls;
import com.melneza.mobile.bondapp.activity.AccountManagementActivity;
import com.melneza.mobile.bondapp.activity.ChangePasswordActivity;
import com.melneza.mobile.bondapp.activity.LoginActivity;
import com.melneza.mobile.bondapp.activity.Register1Activity;
import com.melneza.mobile.bondapp.activity.Register2Activity;
import com.melneza.mobile.bondapp.activity.Register3Activity;
import com.melneza.mobile.bondapp.activity.RegisterActivity;
import com.melneza.mobile.bondapp.activity.SetUserNameActivity;
import com.melneza.mobile.bondapp.activity.SettingActivity;
import com.melneza.mobile.bondapp.activity.SuggestionFeedbackActivity;
import com.melneza.mobile.bondapp.activity.UpdatePhoneActivity;
import com.melneza.mobile.common.pay.Rsa;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.core.utils.Constant;
import com.melneza.mobile.model.LoginModel;
import com.melneza.mobile.testing.TestServer;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

/** Register, reset, log in and out, change password and phone, social accounts, feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Seeded from the clock so each run starts at a different count, then incremented on every
     * newPhone call so phones within one run differ.
     */
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 100000));

    private Application app;

    @Before
    public void setUp() {
        // The server is started before every test, and the application context is kept for
        // building intents and reading preferences.
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Clears the QQ account that the social-login tests set, so it does not carry into the
        // next test's logins.
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, null);
    }

    // ---- the jobs

    @Test
    public void registerWithTheIssuedSmsCodeLandsLoggedIn() {
        String phone = newPhone();
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(app, RegisterActivity.class).putExtra("operateType", 0)).setup().get();
        // Idling runs the pending main-looper work so the first step's fragment is attached before
        // step looks it up.
        idle();
        assertEquals("1/3", text(step(a, "register1"), R.id.tvTopTitle2));
        View step2 = toCodeStep(a, phone);

        // the SMS the server sent arrives and its code fills the field
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {deliverPdu("10690000", "code " + TestServer.server().lastSmsCode(phone))})
                .putExtra("format", "3gpp");
        // The broadcast carries one PDU in the pdus array plus its 3gpp format, the shape an
        // SMS_RECEIVED receiver reads; the message body holds the code the server issued.
        app.sendBroadcast(sms);
        idle();
        // The code field matches the issued code only if the app's receiver decoded the PDU text
        // and filled the field.
        assertEquals(TestServer.server().lastSmsCode(phone), text(step2, R.id.etCode));
        step2.findViewById(R.id.btnNext).performClick();
        View step3 = waitStep(a, "register3");

        type(step3, R.id.etPassword, "abc123");
        step3.findViewById(R.id.btnOK).performClick();
        // Registering also logs the parent in, and a non-empty ticket in preferences is the sign
        // of it.
        TestServer.waitUntil("logged in after registering", () -> !ticket().isEmpty());
        assertTrue(a.isFinishing());
        assertEquals(phone, SharedPreferencesUtils.getObject(app, "LoginModel", LoginModel.class).mobilePhone);
        // After registering, the app's next screen is the one for setting a user name.
        assertEquals(SetUserNameActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void olderThreeScreenRegisterFlow() {
        String phone = newPhone();
        // The legacy flow runs each step as its own activity; Robolectric does not launch a
        // started intent, so the test builds the next activity from the captured one.
        Register1Activity one = Robolectric.buildActivity(Register1Activity.class,
                new Intent(app, Register1Activity.class).putExtra("operateType", 0)).setup().get();
        assertEquals("1/3", text(one, R.id.tvTopTitle2));
        type(one, R.id.etPhone, phone);
        one.findViewById(R.id.btnNext).performClick();
        // A one-element array lets the polling lambda store the intent it found, because locals
        // captured by a lambda must be effectively final.
        final Intent[] next = new Intent[1];
        TestServer.waitUntil("screen 2", () -> (next[0] = shadowOf(one).getNextStartedActivity()) != null);
        Register2Activity two = Robolectric.buildActivity(Register2Activity.class, next[0]).setup().get();
        // Here the code comes from the server's record of the last SMS for this phone instead of
        // an SMS broadcast.
        type(two, R.id.etCode, TestServer.server().lastSmsCode(phone));
        two.findViewById(R.id.btnNext).performClick();
        TestServer.waitUntil("screen 3", () -> (next[0] = shadowOf(two).getNextStartedActivity()) != null);
        Register3Activity three = Robolectric.buildActivity(Register3Activity.class, next[0]).setup().get();
        type(three, R.id.etPassword, "abc123");
        three.findViewById(R.id.btnOK).performClick();
        TestServer.waitUntil("logged in after registering", three::isFinishing);
        assertFalse(ticket().isEmpty());
        Intent setName = nextStarted(three);
        assertEquals(SetUserNameActivity.class.getName(), setName.getComponent().getClassName());
        assertEquals(3, setName.getFlags());
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws IOException {
        String phone = newPhone();
        // The account is made straight on the server so only the reset screens are exercised.
        serverRegister(phone, "abc123");
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(app, RegisterActivity.class).putExtra("operateType", 1)).setup().get();
        idle();
        // In reset mode the agreement row is hidden on the first step.
        assertEquals(View.GONE, step(a, "register1").findViewById(R.id.layAgreement).getVisibility());
        throughAllSteps(a, phone, "new456");
        // The reset answer arrives asynchronously and is recognised by its toast text.
        TestServer.waitUntil("reset", () -> "密码重置成功.".equals(toast()));
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        // loginScreen's activity finishes only on a successful login, so the old password must
        // fail and the new one succeed.
        assertFalse(loginScreen(phone, "abc123").isFinishing());
        assertTrue(loginScreen(phone, "new456").isFinishing());
    }

    @Test
    public void logInAndLogOut() throws IOException {
        String phone = newPhone();
        serverRegister(phone, "abc123");
        LoginActivity login = loginScreen(phone, "abc123");
        assertTrue(login.isFinishing());
        String ticket = ticket();
        assertFalse(ticket.isEmpty());
        assertEquals(phone, SharedPreferencesUtils.getParam(app, "mMobilePhone", ""));
        // The ticket is proven live on the server before logout, so the later check shows logout
        // really ended a working session.
        assertTrue(post("getParentInfo_url", "ticket", ticket).contains("000000"));

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View logoff = setting.findViewById(R.id.llLogoffAll);
        assertEquals(View.VISIBLE, logoff.getVisibility());
        logoff.performClick();
        // The logout confirmation is a popup window rather than a dialog, so it is taken from the
        // application's shadow.
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("确定退出登录？", text(pop, R.id.message));
        assertEquals("确定", text(pop, R.id.btn_save));
        assertEquals("取消", text(pop, R.id.btn_cancel));
        pop.findViewById(R.id.btn_save).performClick();
        idle();
        // After idling, the local side of logout is done: the ticket is blanked and the saved
        // LoginModel removed.
        assertEquals("", ticket());
        assertNull(SharedPreferencesUtils.getObject(app, "LoginModel", LoginModel.class));
        assertTrue(setting.isFinishing());
        // The server-side end of the session is polled; post's IOException is rethrown unchecked
        // because the lambda cannot throw a checked exception.
        TestServer.waitUntil("the server ends the session", () -> {
            try {
                return !post("getParentInfo_url", "ticket", ticket).contains("000000");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void logInWithQqThenBindAPhone() {
        String phone = newPhone();
        Map<String, String> account = new HashMap<String, String>();
        // The openid is built from the fresh phone so each run logs in with a new QQ account.
        account.put("openid", "qq-" + phone);
        account.put("screen_name", "QQ新来的家长");
        account.put("gender", "男");
        account.put("profile_image_url", "");
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, account);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_qq).performClick();
        TestServer.waitUntil("QQ login", login::isFinishing);
        assertFalse(ticket().isEmpty());
        assertEquals(Boolean.TRUE, SharedPreferencesUtils.getParam(app, "is_third_login", false));
        // The user id is kept to prove later that logging in by phone reaches this same account.
        String userId = SharedPreferencesUtils.getObject(app, "LoginModel", LoginModel.class).userID;

        // no phone yet: the phone row of account management binds one
        Bundle none = new Bundle();
        // The bundle holds the key with a null value, the case where no bound-account info was
        // handed to the screen.
        none.putSerializable("mBindAccountInfo", null);
        AccountManagementActivity manage = Robolectric.buildActivity(AccountManagementActivity.class,
                new Intent(app, AccountManagementActivity.class).putExtra("mBundle", none)).setup().get();
        ((View) manage.findViewById(R.id.tvPhoneNum).getParent()).performClick();
        Intent toBind = nextStarted(manage);
        // The binding path reuses the register flow with operateType 2.
        assertEquals(2, toBind.getIntExtra("operateType", -1));
        RegisterActivity bind = Robolectric.buildActivity(RegisterActivity.class, toBind).setup().get();
        idle();
        throughAllSteps(bind, phone, "abc123");
        TestServer.waitUntil("phone bound", bind::isFinishing);
        assertEquals("绑定手机号成功", toast());
        // The bound phone is shown masked: first three and last two digits, for example
        // 13700086415 becomes 137******15.
        assertEquals(phone.substring(0, 3) + "******" + phone.substring(9), text(manage, R.id.tvPhoneNum));

        assertTrue(loginScreen(phone, "abc123").isFinishing());
        // Phone login after binding yields the QQ account's user id, so the phone was attached to
        // that account.
        assertEquals(userId, SharedPreferencesUtils.getObject(app, "LoginModel", LoginModel.class).userID);
    }

    @Test
    public void changePassword() throws IOException {
        String phone = newPhone();
        serverRegister(phone, "abc123");
        // Only the logged-in state matters here; the returned activity is not checked.
        loginScreen(phone, "abc123");
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(a, R.id.et_old_password, "abc123");
        type(a, R.id.et_new_password, "abc456");
        a.findViewById(R.id.btn_done).performClick();
        TestServer.waitUntil("password changed", a::isFinishing);
        assertEquals("密码修改成功！", toast());
        assertTrue(loginScreen(phone, "abc456").isFinishing());
    }

    @Test
    public void changePhone() throws IOException {
        String oldPhone = newPhone();
        // Two calls give two different numbers from the sequence, one to start with and one to
        // move to.
        String newPhone = newPhone();
        serverRegister(oldPhone, "abc123");
        loginScreen(oldPhone, "abc123");
        UpdatePhoneActivity a = Robolectric.buildActivity(UpdatePhoneActivity.class,
                new Intent(app, UpdatePhoneActivity.class).putExtra("oldPhone", oldPhone)).setup().get();
        idle();
        View step1 = step(a, "updatePhone1");
        // The current phone is shown masked with the same 3 + ****** + last two digits pattern.
        assertEquals(oldPhone.substring(0, 3) + "******" + oldPhone.substring(9), text(step1, R.id.tvPhoneNum));
        type(step1, R.id.etPhone, newPhone);
        step1.findViewById(R.id.btnNext).performClick();
        View step2 = waitStep(a, "updatePhone2");
        assertEquals("2/2", text(step2, R.id.tvTopTitle2));
        type(step2, R.id.etCode, TestServer.server().lastSmsCode(newPhone));
        step2.findViewById(R.id.btnNext).performClick();
        TestServer.waitUntil("phone changed", a::isFinishing);
        assertEquals("更新手机号成功", toast());
        // The new number is kept in preferences under newBindPhone once the change succeeds.
        assertEquals(newPhone, SharedPreferencesUtils.getParam(app, "newBindPhone", ""));
        assertTrue(loginScreen(newPhone, "abc123").isFinishing());
    }

    @Test
    public void bindAndUnbindQq() throws IOException {
        String phone = newPhone();
        serverRegister(phone, "abc123");
        loginScreen(phone, "abc123");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Settings loads the bound phone asynchronously; waiting for its last two digits makes
        // sure the account info is loaded before account management opens.
        TestServer.waitUntil("bound phone shown", () -> text(setting, R.id.tvPhoneNum).endsWith(phone.substring(9)));
        setting.findViewById(R.id.llAccountManage).performClick();
        Intent toManagement = nextStarted(setting);
        AccountManagementActivity a = Robolectric.buildActivity(AccountManagementActivity.class, toManagement).setup().get();
        ImageView qq = (ImageView) a.findViewById(R.id.ivQQ);
        // The QQ icon's drawable tells the binding state: icon_close when unbound, icon_open once
        // bound.
        assertEquals(R.drawable.icon_close, shadowOf(qq.getDrawable()).getCreatedFromResId());

        String openId = "qq-" + phone;
        Map<String, String> account = new HashMap<String, String>();
        account.put("openid", openId);
        account.put("screen_name", "QQ家长");
        account.put("gender", "女");
        account.put("profile_image_url", "");
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, account);
        qq.performClick();
        TestServer.waitUntil("QQ bound", () -> "绑定账号成功".equals(toast()));
        assertEquals(R.drawable.icon_open, shadowOf(qq.getDrawable()).getCreatedFromResId());
        // The server's account lookup by this openid names the phone only while the QQ account is
        // bound to it.
        assertTrue(post("getBindAccountInfo_url", "accountType", "0", "accountValue", openId).contains(phone));

        qq.performClick();
        // Clicking a bound QQ asks for confirmation in an alert dialog that names QQ.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.message)).getText().toString().contains("QQ"));
        confirm.findViewById(R.id.btn_save).performClick();
        TestServer.waitUntil("QQ unbound", () -> "解绑成功".equals(toast()));
        assertEquals(R.drawable.icon_close, shadowOf(qq.getDrawable()).getCreatedFromResId());
        // After unbinding, the same lookup no longer returns the phone.
        assertFalse(post("getBindAccountInfo_url", "accountType", "0", "accountValue", openId).contains(phone));
    }

    @Test
    public void aQqIsBoundOnAScreenOpenedWithoutTheAccountInfo() throws IOException {
        String phone = newPhone();
        serverRegister(phone, "abc123");
        loginScreen(phone, "abc123");
        // the settings had not got the account info yet
        Bundle none = new Bundle();
        none.putSerializable("mBindAccountInfo", null);
        AccountManagementActivity a = Robolectric.buildActivity(AccountManagementActivity.class,
                new Intent(app, AccountManagementActivity.class).putExtra("mBundle", none)).setup().get();
        Map<String, String> account = new HashMap<String, String>();
        account.put("openid", "qq-" + phone);
        account.put("screen_name", "QQ家长");
        // Only openid and screen_name are given here; binding still succeeds without gender or
        // picture.
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, account);
        a.findViewById(R.id.ivQQ).performClick();
        TestServer.waitUntil("QQ bound", () -> "绑定账号成功".equals(toast()));
        assertTrue(post("getBindAccountInfo_url", "accountType", "0", "accountValue", "qq-" + phone).contains(phone));
    }

    @Test
    public void sendFeedback() {
        SuggestionFeedbackActivity a = Robolectric.buildActivity(SuggestionFeedbackActivity.class,
                new Intent(app, SuggestionFeedbackActivity.class).putExtra("flag", 2)).setup().get();
        // The counter shows the limit as /1000 and the current length separately.
        assertEquals("/1000", text(a, R.id.tvTotalNum));
        type(a, R.id.etContent, "首页文章加载有点慢");
        // The current count is the content's character count: the nine-character text gives 9.
        assertEquals("9", text(a, R.id.tvcurNum));
        type(a, R.id.etMobileNum, "13900001111");
        a.findViewById(R.id.btnSubmit).performClick();
        TestServer.waitUntil("feedback sent", a::isFinishing);
        assertEquals("提交成功，感谢您的意见", toast());
    }

    // ---- the checks these jobs rest on

    @Test
    public void emptyOrMalformedPhoneIsRefusedBeforeAnyRequest() {
        // Every refusal in this test toasts without any waitUntil, which shows the checks run
        // before a request is made.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etUsername, "");
        type(login, R.id.etPassword, "abc123");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("请填写手机号", toast());
        // Ten digits: filled in, yet not a valid 11-digit phone.
        type(login, R.id.etUsername, "2380013800");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("请填写正确的11位手机号", toast());

        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(app, RegisterActivity.class).putExtra("operateType", 0)).setup().get();
        idle();
        View step1 = step(reg, "register1");
        // Next starts disabled while the phone field is empty.
        assertFalse(step1.findViewById(R.id.btnNext).isEnabled());
        type(step1, R.id.etPhone, "1380013800");
        step1.findViewById(R.id.btnNext).performClick();
        assertEquals("请填写正确的11位手机号", toast());
        idle();
        // The code step was never attached, so the flow stayed on step one.
        assertNull(step(reg, "register2"));
        assertFalse(login.isFinishing());
        // Neither screen logged anyone in: the login activity is still open and no ticket was
        // stored.
        assertEquals("", ticket());
    }

    @Test
    public void wrongSmsCodeStaysOnTheCodeStep() {
        String phone = newPhone();
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(app, RegisterActivity.class).putExtra("operateType", 0)).setup().get();
        idle();
        View step2 = toCodeStep(a, phone);
        String issued = TestServer.server().lastSmsCode(phone);
        // Picks a code sure to differ from the issued one: 000000 unless that was issued, then
        // 111111.
        String wrong = issued.equals("000000") ? "111111" : "000000";
        type(step2, R.id.etCode, wrong);
        // Resetting first means any toast seen afterwards answers this click.
        ShadowToast.reset();
        step2.findViewById(R.id.btnNext).performClick();
        TestServer.waitUntil("the server's refusal", () -> toast() != null);
        idle();
        // The password step never appears after the refusal.
        assertNull(step(a, "register3"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void aNewPhoneThatCannotBeLookedUpShowsTheNetworkError() {
        String oldPhone = newPhone();
        UpdatePhoneActivity a = Robolectric.buildActivity(UpdatePhoneActivity.class,
                new Intent(app, UpdatePhoneActivity.class).putExtra("oldPhone", oldPhone)).setup().get();
        idle();
        View step1 = step(a, "updatePhone1");
        type(step1, R.id.etPhone, newPhone());
        // Stopping the server after the screen opened makes the request sent on Next fail at the
        // network level.
        TestServer.stop();
        ShadowToast.reset();
        step1.findViewById(R.id.btnNext).performClick();
        TestServer.waitUntil("the network error", () -> toast() != null);
        // The network failure is reported with this toast text.
        assertEquals("网络出错啦.", toast());
        idle();
        // The code step is not shown when the lookup failed.
        assertNull(step(a, "updatePhone2"));
    }

    @Test
    public void passwordMismatchesAreRefused() throws IOException {
        String phone = newPhone();
        serverRegister(phone, "abc123");

        // a wrong password at login
        ShadowToast.reset();
        // A wrong password leaves the login screen open with a toast and stores no ticket.
        LoginActivity login = loginScreen(phone, "abc999");
        assertFalse(login.isFinishing());
        assertNotNull(toast());
        assertEquals("", ticket());

        loginScreen(phone, "abc123");
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // the new password the same as the old one
        type(a, R.id.et_old_password, "abc123");
        type(a, R.id.et_new_password, "abc123");
        a.findViewById(R.id.btn_done).performClick();
        // Identical old and new passwords are refused at once, before any request.
        assertEquals("新密码不要与原密码相同", toast());
        // an old password that is not the account's
        type(a, R.id.et_old_password, "zzz999");
        type(a, R.id.et_new_password, "abc456");
        a.findViewById(R.id.btn_done).performClick();
        // A wrong old password is refused by the server, so its toast is waited for.
        TestServer.waitUntil("old password refused", () -> "原密码错误".equals(toast()));
        assertFalse(a.isFinishing());
        // The refused change left the original password in force.
        assertTrue(loginScreen(phone, "abc123").isFinishing());
    }

    // ---- helpers

    static String newPhone() {
        // Produces 137 followed by eight digits, since SEQ times 7 modulo 100000000 is below 10^8
        // and %08d zero-pads; a count of 12345 gives 86415 and so 13700086415.
        return String.format("137%08d", SEQ.incrementAndGet() * 7L % 100000000L);
    }

    static void idle() {
        // Runs every task queued on the main looper, such as fragment commits and posted
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String ticket() {
        // Reads the saved ticket; an empty string means nobody is logged in.
        return (String) SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), "ticket", "");
    }

    /** Step 1 with the phone, then on to the code step. */
    private View toCodeStep(FragmentActivity a, String phone) {
        View step1 = step(a, "register1");
        type(step1, R.id.etPhone, phone);
        step1.findViewById(R.id.btnNext).performClick();
        return waitStep(a, "register2");
    }

    /** The three steps: the phone, the code the server sent, the password. */
    private void throughAllSteps(FragmentActivity a, String phone, String password) {
        View step2 = toCodeStep(a, phone);
        type(step2, R.id.etCode, TestServer.server().lastSmsCode(phone));
        step2.findViewById(R.id.btnNext).performClick();
        View step3 = waitStep(a, "register3");
        type(step3, R.id.etPassword, password);
        step3.findViewById(R.id.btnOK).performClick();
    }

    static View step(FragmentActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        // Null both when no fragment carries the tag and when the fragment has no view yet.
        return f == null ? null : f.getView();
    }

    static View waitStep(final FragmentActivity a, final String tag) {
        // Polls until the tagged step has a view, then looks it up again to return it.
        TestServer.waitUntil(tag, () -> step(a, tag) != null);
        return step(a, tag);
    }

    /**
     * Setting the text goes through the EditText, so the screen's text watchers react as they
     * would to typing.
     */
    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static void type(View v, int id, String s) {
        ((EditText) v.findViewById(id)).setText(s);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Text of the latest toast: the app's toasts carry it in their own view. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Null when no toast was shown since the last ShadowToast.reset, which the waits in
        // loginScreen and elsewhere rely on.
        if (t == null) {
            return null;
        }
        View v = t.getView();
        if (v != null && v.findViewById(R.id.text) instanceof TextView) {
            return ((TextView) v.findViewById(R.id.text)).getText().toString();
        }
        // Toasts without a view holding R.id.text fall back to the shadow's recorded text.
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent nextStarted(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Fails the test when the activity started nothing.
        assertNotNull("an activity was started", i);
        return i;
    }

    /** The login screen with phone and password; finishing means logged in. */
    static LoginActivity loginScreen(String phone, String password) {
        final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.etUsername, phone);
        type(a, R.id.etPassword, password);
        // Resetting toasts before the click lets the wait tell this login's failure toast from
        // older ones.
        ShadowToast.reset();
        a.findViewById(R.id.btnLogin).performClick();
        // The wait ends on either outcome: the activity finishing on success or any toast on
        // failure.
        TestServer.waitUntil("login answer", () -> a.isFinishing() || toast() != null);
        return a;
    }

    /** An account made straight on the server, for jobs that start from one. */
    static void serverRegister(String phone, String password) throws IOException {
        // Requesting a code first makes the server issue one for the phone, which registration
        // then quotes back.
        post("getValidateCode_url", "mobilePhone", phone, "validType", "0");
        // The password is encrypted with Rsa under Constant.PUBLIC_KEY before it is sent.
        String reply = post("registerUser_url", "mobilePhone", phone,
                "password", Rsa.encrypt(password, Constant.PUBLIC_KEY),
                "validCode", TestServer.server().lastSmsCode(phone), "role", "1");
        // The whole reply is the failure message, so a refused registration shows why.
        assertTrue(reply, reply.contains("000000"));
    }

    static String post(String endpoint, String... pairs) throws IOException {
        // Each endpoint name becomes a path under Urls.BASE.
        HttpURLConnection c = (HttpURLConnection) new URL(Urls.BASE + "/" + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        StringBuilder body = new StringBuilder();
        // Builds key=value pairs joined by &, encoding values but not keys: ("a","1","b","x y")
        // gives a=1&b=x+y. The arguments must come as an even number of keys and values, or
        // pairs[i + 1] runs past the array.
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // HttpURLConnection throws an IOException here when the server answers with an error
        // status.
        InputStream in = c.getInputStream();
        // With \\A as the delimiter the scanner's single token is the whole body, and an empty
        // body gives "".
        Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String reply = s.hasNext() ? s.next() : "";
        in.close();
        return reply;
    }

    /** A GSM SMS-DELIVER PDU (7-bit text) as the radio hands it to SMS_RECEIVED. */
    static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(0x00); // no service centre
        o.write(0x04); // SMS-DELIVER
        // The address length counts digits, not bytes: 10690000 gives 8.
        o.write(from.length());
        o.write(0x81);
        // Digits are packed two per byte with the second digit in the high nibble, and an odd
        // count is padded with F; for example 10 becomes the byte 0x01.
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2) {
            o.write((Character.digit(digits.charAt(i + 1), 16) << 4) | Character.digit(digits.charAt(i), 16));
        }
        o.write(0x00); // protocol
        o.write(0x00); // 7-bit default alphabet
        // The timestamp field is written as a fixed seven bytes.
        byte[] stamp = {0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00};
        o.write(stamp, 0, stamp.length);
        // The length is the number of characters, each a 7-bit septet, not the number of bytes
        // that follow.
        o.write(text.length());
        int acc = 0;
        int bits = 0;
        // Packs each character's low 7 bits into a running accumulator and writes whole bytes as
        // they fill. For co: c (0x63) sits alone at 7 bits; o (0x6f) shifted by 7 makes 0x37E3
        // over 14 bits, so 0xE3 is written and 0x37 is left over 6 bits.
        for (int i = 0; i < text.length(); i++) {
            acc |= (text.charAt(i) & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                o.write(acc & 0xff);
                acc >>>= 8;
                bits -= 8;
            }
        }
        // Any leftover bits are written as a final partial byte, like 0x37 in the example above.
        if (bits > 0) {
            o.write(acc & 0xff);
        }
        return o.toByteArray();
    }
}
