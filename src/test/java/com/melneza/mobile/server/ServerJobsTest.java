package com.melneza.mobile.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melneza.mobile.api.ListResponse;
import com.melneza.mobile.common.pay.Rsa;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.core.AppActionContext;
import com.melneza.mobile.core.IAppAction;
import com.melneza.mobile.core.utils.Constant;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.Information;
import com.melneza.mobile.model.LoginModel;
import com.melneza.mobile.model.MyCollectionStatus;
import com.melneza.mobile.model.ParentInfo;
import com.melneza.mobile.model.RegisterModel;
import com.melneza.mobile.model.ReplyInfo;
import com.melneza.mobile.model.ReplyListInfo;
import com.melneza.mobile.testing.Result;
import com.melneza.mobile.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account, reply and collection jobs through the app's network implementation against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    private Context app;
    private IAppAction action;

    @Before
    public void setUp() {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        action = AppActionContext.getAppActionContext(app).getAppAction();
    }

    private static <T> Result<T> await(String what, Result<T> r) {
        TestServer.waitUntil(what, () -> r.done);
        return r;
    }

    private static String rsa(String password) {
        return Rsa.encrypt(password, Constant.PUBLIC_KEY);
    }

    /** Logs in the seeded parent account (13800138000 / abc123 in seed.json). */
    private LoginModel loginSeeded() {
        Result<LoginModel> login = new Result<>();
        action.login("13800138000", rsa("abc123"), login);
        return await("login", login).data;
    }

    @Test
    public void registerLoginThenReadAndChangeProfile() {
        String phone = "13912340001";
        Result<Void> sms = await("sms code", sendCode(phone));
        assertNull(sms.message, sms.code);
        String code = TestServer.server().lastSmsCode(phone);

        Result<RegisterModel> register = new Result<>();
        action.registerUser(phone, rsa("pass123"), code, "1", register);
        assertNull(await("register", register).message, register.code);

        Result<LoginModel> login = new Result<>();
        action.login(phone, rsa("pass123"), login);
        assertNull(await("login", login).message, login.code);
        assertFalse(login.data.ticket.isEmpty());
        SharedPreferencesUtils.setParam(app, "ticket", login.data.ticket, false);

        Result<ParentInfo> info = new Result<>();
        action.getParentInfo(info);
        assertNull(await("profile", info).message, info.code);
        assertEquals(phone, info.data.mobilePhone);

        // SignatureActivity's way: every field "" but the one changed
        Result<Void> modify = new Result<>();
        action.modifyParentInfo(new ParentInfo("", "", "", "", "", "", "", "每天陪孩子读书", "", "", ""), modify);
        assertNull(await("modify", modify).message, modify.code);

        Result<ParentInfo> after = new Result<>();
        action.getParentInfo(after);
        assertEquals("每天陪孩子读书", await("profile again", after).data.signature);
        assertEquals(info.data.userName, after.data.userName);
        assertEquals(phone, after.data.mobilePhone);
    }

    @Test
    public void wrongSmsCodeAndWrongPasswordFail() {
        String phone = "13912340002";
        await("sms code", sendCode(phone));
        String wrong = TestServer.server().lastSmsCode(phone).equals("000000") ? "111111" : "000000";
        Result<RegisterModel> register = new Result<>();
        action.registerUser(phone, rsa("pass123"), wrong, "1", register);
        assertEquals("200007", await("register", register).code);
        assertEquals("验证码错误或已过期", register.message);

        Result<LoginModel> login = new Result<>();
        action.login("13800138000", rsa("nottheone"), login);
        assertEquals("100012", await("login", login).code);
        assertEquals("密码错误", login.message);
    }

    @Test
    public void postedReplyIsListedThenDeleted() {
        LoginModel user = loginSeeded();
        RequestParameters post = new RequestParameters();
        post.put("content", "写得很实用");
        post.put("newsId", "7");
        post.put("headImage", "");
        post.put("userId", user.userID);
        post.put("userName", user.userName);
        Result<Object> sent = new Result<>();
        action.sendPostReply(post, sent);
        assertNull(await("post reply", sent).message, sent.code);

        ReplyInfo mine = replies("7").data.replyList.get(0);
        assertEquals("写得很实用", mine.replyContent);
        assertEquals(user.userID, mine.replyUserId);

        RequestParameters delete = new RequestParameters();
        delete.put("newsId", "7");
        delete.put("replyUserId", mine.replyUserId);
        delete.put("replyId", mine.replyId);
        Result<Void> deleted = new Result<>();
        action.deleteNewsReply(delete, deleted);
        assertNull(await("delete reply", deleted).message, deleted.code);

        Result<ReplyListInfo> left = replies("7");
        if (left.data != null) {
            for (ReplyInfo r : left.data.replyList) assertFalse(mine.replyId.equals(r.replyId));
        } else {
            assertEquals("400016", left.code);
        }
    }

    @Test
    public void savedCollectionShowsInListAndStatus() {
        LoginModel user = loginSeeded();
        RequestParameters add = new RequestParameters();
        add.put("operType", "add");
        add.put("newsId", "16");
        add.put("userId", user.userID);
        add.put("userName", user.userName);
        Result<Void> saved = new Result<>();
        action.saveMyCollection(add, saved);
        assertNull(await("save", saved).message, saved.code);

        RequestParameters status = new RequestParameters();
        status.put("operType", "status");
        status.put("newsId", "16");
        status.put("userId", user.userID);
        Result<MyCollectionStatus> flag = new Result<>();
        action.getMyCollectionStatus(status, flag);
        assertEquals("1", await("status", flag).data.flag);

        RequestParameters query = new RequestParameters();
        query.put("operType", "query");
        query.put("pageNum", "20");
        query.put("pageSize", "1");
        query.put("userId", user.userID);
        Result<ListResponse<Information>> list = new Result<>();
        action.queryMyCollection(query, list);
        assertNotNull(await("list", list).message, list.data);
        boolean found = false;
        for (Information i : list.data.list) found |= "16".equals(i.newsId);
        assertTrue(found);
    }

    private Result<Void> sendCode(String phone) {
        Result<Void> r = new Result<>();
        action.getValidateCode(phone, "0", r);
        return r;
    }

    private Result<ReplyListInfo> replies(String newsId) {
        RequestParameters p = new RequestParameters();
        p.put("newsId", newsId);
        p.put("flag", "0");
        p.put("maxId", "0");
        p.put("pageNum", "1");
        p.put("pageSize", "20");
        Result<ReplyListInfo> r = new Result<>();
        action.getReplyInfo(p, r);
        return await("replies", r);
    }
}
