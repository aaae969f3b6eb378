/*
 * Plays a class's live video stream and runs the group chat beside it, using the Tencent IM SDK
 * for messages and membership. The DATA bundle in the launch intent supplies the play URL, group
 * id, class and teacher ids and flags. initViews builds the views, attaches a MobileLiveVideoView
 * and asks to join the group. loadData registers a global message listener, fetches the group
 * conversation and sets a group event listener that refreshes the member count. Each video state
 * callback passes through onStateResult into handlePlayerEvent and handleLiveEvent, which use
 * network state and three flags to choose a retry, a mobile-data prompt, an offline tip or the
 * end-of-live exit.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.adapters.ChatAdapter;
import com.melneza.mobile.bondapp.entity.DiyMessage;
import com.melneza.mobile.bondapp.ui.GifView;
import com.melneza.mobile.bondapp.ui.MyLiveDialog;
import com.melneza.mobile.bondapp.ui.MyLiveTipDialog;
import com.melneza.mobile.bondapp.ui.PeriscopeLayout;
import com.melneza.mobile.bondapp.utils.VideoLayoutParams;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.common.utils.Utils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.message.TextMessage;
import com.melneza.mobile.model.ChatEntity;
import com.melneza.mobile.model.LoginModel;
import com.melneza.mobile.model.MyLeLiveUrl;
import com.google.gson.Gson;
import com.lecloud.sdk.utils.NetworkUtils;
import com.lecloud.sdk.videoview.IVideoView;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.lecloud.sdk.videoview.live.MobileLiveVideoView;
import com.lecloud.xutils.util.LogUtils;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupEventListener;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 老师直播
 */
public class TeacherLiveActivity extends BaseActivity {


    /**
     * Key of the bundle extra that carries every launch parameter. initVariables and initViews
     * both read from it.
     */
    public static final String DATA = "data";
    /**
     * Kept so that finish and the exit dialog can hand the launching intent back as the result.
     */
    private Intent intent;
    private Bundle mBundle;
    private String mPlayUrl;
    private TextView mSeeing;
    private ImageView mAdmire;
    private ImageView mClose;
    private boolean mHasSkin;
    private RelativeLayout mRLSendMessage;
    private EditText mETInputContent;
    private GifView mGif;
    private Button mBRetry;
    private TextView mLiverNum;
    private ChatAdapter chatAdapter;
    private ListView mMSGListView;
    private IVideoView videoView;
    private PeriscopeLayout mPeriscope;
    private String groupId;
    private String cmds;
    /**
     * Group conversation handle set by accepte. sendDiyMessage and sendText send through it with
     * no null check, so accepte must run before either of them.
     */
    private TIMConversation conversation;
    private InputMethodManager imm;
    private int mPlayMode;
    private ImageView mFade;
    private String classId;
    private LoginModel loginModel;
    private String teacherEipId;
    /**
     * When false, initViews hides the chat input, the like button and the fade toggle.
     */
    private boolean hasLoginIM;
    private String liveName;
    private LinearLayout ll_tip;
    /**
     * Member count from the last successful getGroupMembers call. It is shown in mLiverNum and
     * passed to the end-of-live dialog, and stays 0 until the first group tips event is handled.
     */
    private int members;
    private String userNick;
    /**
     * User name read from shared preferences, or an empty string when none is stored. It is used
     * as the sender of text messages and in the join and like announcements.
     */
    private String nickName;
    /**
     * Kept so that onDestroy can remove this same instance from the process-wide TIMManager.
     */
    private TIMMessageListener messageListener;

    @Override
    protected boolean changeBar() {
        return false;
    }

    @Override
    protected void initVariables() {
        intent = getIntent();
        // Only the intent is null-checked. When a launch intent exists, it must carry the DATA
        // bundle, because the getters below run on it directly.
        if (intent != null) {
            mBundle = intent.getBundleExtra(DATA);
            mPlayUrl = mBundle.getString("path");
            LogUtil.getLogger().d(mPlayUrl + "--fck---");
            teacherEipId = mBundle.getString("teacherEipId");
            hasLoginIM = mBundle.getBoolean("hasLoginIM");
            classId = mBundle.getString("classId");
            groupId = mBundle.getString("groupId");
            liveName = mBundle.getString("liveName");
            LogUtil.getLogger().d(groupId + "---qunid--");
            // Defaults to -1 when the launcher gives no play mode.
            mPlayMode = mBundle.getInt("playMode", -1);
        }
        // Restores the logged-in user's model, which is stored as an object under the "LoginModel"
        // preference key.
        loginModel = SharedPreferencesUtils.getObject(self, "LoginModel", LoginModel.class);
        nickName = (String) SharedPreferencesUtils.getParam(self, "userName", "");
    }

    @Override
    public void finish() {
        // Every exit sets RESULT_OK with the launching intent, because this override sits in
        // finish. That covers the back key, the exit dialog and the timed end-of-live exit.
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void initViews() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Keeps the display awake for the whole time the stream is being watched.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.video_play);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Pan mode shifts the window when the keyboard opens so the input stays visible. State
        // hidden keeps the keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        imm = (InputMethodManager) self.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Reads hasSkin straight from the intent again, not from mBundle.
        mHasSkin = getIntent().getBundleExtra(DATA).getBoolean("hasSkin");
        mETInputContent = (EditText) findViewById(R.id.et_input_content);
        //关闭
        mClose = (ImageView) findViewById(R.id.iv_teacher_close);
        //人数
        mLiverNum = (TextView) findViewById(R.id.tv_liver_num);
        mSeeing = (TextView) findViewById(R.id.tv_iseeing);
        //点赞
        mAdmire = (ImageView) findViewById(R.id.iv_live_admire);
        //直播飘红心
        mPeriscope = (PeriscopeLayout) findViewById(R.id.periscope);
        //隐藏界面
        mFade = (ImageView) findViewById(R.id.iv_live_fade);
        //网络错误提示布局
        ll_tip = (LinearLayout) findViewById(R.id.ll_tip);
        tv_live_tip_msg = (TextView) findViewById(R.id.tv_teacher_live_msg);
        //点击重试
        mBRetry = (Button) findViewById(R.id.bt_teacher_live_retry);
        // The video view is created in code, not inflated. It is registered for state callbacks
        // before being added to videoContainer and given a data source.
        videoView = new MobileLiveVideoView(self);
        // 注册监听
        videoView.setVideoViewListener(mVideoViewListener);

        RelativeLayout videoContainer = (RelativeLayout) findViewById(R.id.videoContainer);
        //聊天布局
        mMSGListView = (ListView) findViewById(R.id.lv_msg_listview);
        // The message list stays visible here. Only the controls that need an IM login are hidden.
        if (!hasLoginIM) {
            mETInputContent.setVisibility(View.GONE);
            mAdmire.setVisibility(View.GONE);
            mFade.setVisibility(View.GONE);
        }

        mGif = (GifView) findViewById(R.id.gv_gif);
        mGif.setMovieResource(R.drawable.liveanim);
        //适配器
        chatAdapter = new ChatAdapter(self);
        mMSGListView.setAdapter(chatAdapter);
        // The container size comes from VideoLayoutParams, computed from the full screen width and
        // height.
        videoContainer.addView((View) videoView, VideoLayoutParams.computeContainerSize(self,
                Utils.getScreenWidth(self), Utils.getScreenHeight(self)));
        videoView.setDataSource(mPlayUrl);
        LogUtil.getLogger().d(mPlayUrl + "--this is  what--");
        // The group join request is sent before the view listeners are wired. Its result arrives
        // later through the callback.
        initAddGroup();
        initEvent();

    }

    /**
     * 加入群组
     */
    private void initAddGroup() {
        // A null group id skips the join and only logs it. The chat views then stay in their
        // initial state.
        if (groupId != null) {
            TIMGroupManager.getInstance().applyJoinGroup(groupId, "", new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    // When the join fails, the chat list, input, like button, fade toggle and
                    // viewer label are hidden, leaving only the video.
                    LogUtil.getLogger().d("错误码:" + i + "错误信息:" + s);
                    mMSGListView.setVisibility(View.GONE);
                    mETInputContent.setVisibility(View.GONE);
                    mAdmire.setVisibility(View.GONE);
                    mFade.setVisibility(View.GONE);
                    mSeeing.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess() {
                    LogUtil.getLogger().d("加入群组成功");
                    // After joining, the live name goes out as a style 11 custom message. Its
                    // local echo becomes a type 3 chat row. Then accepte fetches the conversation
                    // again and groupListener installs the member-count listener again.
                    sendDiyMessage(11, 14, 0, "正在直播:" + liveName);

                    // The arrival notice is sent 500 ms after the live-name message. It is style
                    // 10, so its echo becomes a type 2 row beneath the live-name row.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendDiyMessage(10, 11, 0, nickName + "来了...");
                        }
                    }, 500);
                    accepte();
                    groupListener();
                }
            });
        } else {
            LogUtil.getLogger().d("群id为null");
        }
    }


    /**
     * Serializes a DiyMessage to JSON with Gson, wraps the bytes in a custom element with an empty
     * description and sends it to the group. Code and action only travel inside the JSON. On
     * success the sender shows its own copy, based on style. Example: style 10, code 12, text "Ann
     * liked it" gives JSON with style 10, code 12 and action 0, and on success a type 2 row
     * reading "Ann liked it". Style 1 produces no row.
     */
    private void sendDiyMessage(final int style, int code, int action, String text) {
        DiyMessage diyMessage = new DiyMessage();
        diyMessage.setStyle(style);
        diyMessage.setCode(code);
        diyMessage.setAction(action);
        diyMessage.setText(text);
        Gson gson = new Gson();
        final String diyJson = gson.toJson(diyMessage);
        LogUtil.getLogger().d("send cmd : |" + cmds);
        //构造一条消息
        TIMMessage gMSG = new TIMMessage();
        final TIMCustomElem customElem = new TIMCustomElem();    //自定义消息
        // The bytes use the platform default charset, and the receiver decodes them with new
        // String, also in the default charset. Both sides must agree on it.
        customElem.setData(diyJson.getBytes());
        customElem.setDesc("");
        gMSG.addElement(customElem);
        conversation.sendMessage(gMSG, new TIMValueCallBack<TIMMessage>() {//发送消息回调
            @Override
            public void onError(int code, String desc) {        //发送消息失败
                //错误码code和错误描述desc，可用于定位请求失败原因
                LogUtil.getLogger().d("send message failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                LogUtil.getLogger().d("SendDiyMsg ok");
                // Style 1 messages carry likes. The click handler already drew the heart locally,
                // so no chat row is added for them.
                if (style != 1) {
                    if (style == 10) {
                        // The echoed text is parsed back from the bytes actually sent, not taken
                        // from the text argument.
                        String customMsg = new String(customElem.getData());
                        LogUtil.getLogger().d("自定义消息 -> " + new String(customElem.getData()));
                        Gson gson = new Gson();
                        DiyMessage diyMessage = gson.fromJson(customMsg, DiyMessage.class);
                        if (diyMessage != null && !TextUtils.isEmpty(diyMessage.getText())) {
                            List<ChatEntity> myMessages = new ArrayList<>();
                            myMessages.add(new ChatEntity("", diyMessage.getText(), 2));
                            chatAdapter.addItems(myMessages);
                        }
                    } else if (style == 11) {
                        String customMsg = new String(customElem.getData());
                        LogUtil.getLogger().d("自定义消息 -> " + new String(customElem.getData()));
                        Gson gson = new Gson();
                        DiyMessage diyMessage = gson.fromJson(customMsg, DiyMessage.class);
                        if (diyMessage != null && !TextUtils.isEmpty(diyMessage.getText())) {
                            List<ChatEntity> myMessages = new ArrayList<>();
                            myMessages.add(new ChatEntity("", diyMessage.getText(), 3));
                            chatAdapter.addItems(myMessages);
                        }
                    }
                }
            }
        });
    }


    /**
     * Wires the send key, close, like, fade and retry handlers. It runs once from initViews, after
     * every view it touches has been found.
     */
    private void initEvent() {
        //发送
        mETInputContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any key event in the input, even one that sends nothing, makes the close button
                // visible.
                mClose.setVisibility(View.VISIBLE);
                // Only ACTION_UP is handled, so one press sends one message. Both the enter key
                // code and the unknown key code trigger a send.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_UNKNOWN:
                        case KeyEvent.KEYCODE_ENTER:
                            if (mETInputContent.getText().length() > 0) {
                                sendText("" + mETInputContent.getText());
                                imm.showSoftInput(mETInputContent, InputMethodManager.SHOW_FORCED);
                                imm.hideSoftInputFromWindow(mETInputContent.getWindowToken(), 0); //强制隐藏键盘
                                // The field is cleared as soon as the send is handed off. The chat
                                // row only appears later, if sendText's callback reports success.
                                mETInputContent.setText("");
                            } else {
                                Toast.makeText(self, "输入消息不能为空", Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog("确定退出直播吗？");
            }
        });

        mAdmire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap draws a heart locally and sends a style 1 message, which makes other
                // viewers draw one too. The isAdmire check limits the "liked the live"
                // announcement to once per activity instance.
                mPeriscope.addHeart();
                sendDiyMessage(1, 13, 0, "点赞了");
                if (!isAdmire) {
                    sendDiyMessage(10, 12, 0, nickName + "赞了直播");
                    isAdmire = true;
                }
            }
        });

        mFade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFade is true while the overlay is hidden. A tap slides the list, input and
                // like button back in and shows icon_stop. Otherwise it hides them with a
                // slide-out and shows icon_eject.
                if (isFade) {
                    mMSGListView.setAnimation(AnimationUtils.makeInAnimation(self, false));
                    mETInputContent.setAnimation(AnimationUtils.makeInAnimation(self, false));
                    mAdmire.setAnimation(AnimationUtils.makeInAnimation(self, false));

                    mMSGListView.setVisibility(View.VISIBLE);
                    mETInputContent.setVisibility(View.VISIBLE);
                    mAdmire.setVisibility(View.VISIBLE);
                    mFade.setImageResource(R.drawable.icon_stop);
                    isFade = false;
                } else {
                    mMSGListView.setVisibility(View.GONE);
                    mETInputContent.setVisibility(View.GONE);
                    mAdmire.setVisibility(View.GONE);
                    mMSGListView.setAnimation(AnimationUtils.makeOutAnimation(self, true));
                    mETInputContent.setAnimation(AnimationUtils.makeOutAnimation(self, true));
                    mAdmire.setAnimation(AnimationUtils.makeOutAnimation(self, true));
                    mFade.setImageResource(R.drawable.icon_eject);
                    isFade = true;
                }
            }
        });
        //重试
        mBRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry resets the flags. isContiue keeps the mobile-data prompt from reappearing,
                // isConfirm lets the next reconnect event restart playback off Wi-Fi, and
                // isToastNoNet lets the offline tip show again. The player is then released and
                // given the URL again.
                isContiue = true;
                isConfirm = true;
                isToastNoNet = false;
                videoView.stopAndRelease();
                videoView.setDataSource(mPlayUrl);
                if (videoView.isPlaying()) {
                    videoView.retry();
                    ll_tip.setVisibility(View.GONE);
                } else {
                    videoView.onStart();
                    ll_tip.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sets up the exit dialog. Cancel only dismisses it. Confirm quits the group without waiting
     * for the result, sets the result and finishes the activity.
     */
    private void showExitDialog(String message) {
        final MyLiveDialog mDialog = new MyLiveDialog(self);
        mDialog.setTitle("温馨提示");
        mDialog.setMessage(message);
        mDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitGroup();
                TeacherLiveActivity.this.setResult(RESULT_OK,intent);
                TeacherLiveActivity.this.finish();
                mDialog.dismiss();
            }
        });

    }

    /**
     * On each ACTION_DOWN, Utils.isShouldHideKeyboard decides from the focused view and the touch
     * whether to close the keyboard. The event is then dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (Utils.isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Sends plain text to the group. An empty string returns at once, and so does a non-zero
     * addElement result. The message is only shown on success, as a type 1 row with nickName as
     * sender. On error it is only logged, so a failed message never appears in the list.
     */
    private void sendText(String msg) {
        if (msg.length() == 0) return;
        TIMMessage message = new TIMMessage();
        message.setSender(nickName);
        LogUtil.getLogger().d(nickName);
        //添加文本内容
        final TIMTextElem elem = new TIMTextElem();
        elem.setText(msg);
        //将elem添加到消息
        if (message.addElement(elem) != 0) {
            return;
        }
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {//发送消息回调
            @Override
            public void onError(int code, String desc) {        //发送消息失败
                //错误码code和错误描述desc，可用于定位请求失败原因
                LogUtil.getLogger().d("send message failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                LogUtil.getLogger().e("SendMsg ok");

                String text = elem.getText();
                // The sender is set on the returned message only so it can be logged.
                msg.setSender(nickName);
                String sender = msg.getSender();
                LogUtil.getLogger().d(sender + "--this---");

                List<ChatEntity> myMessages = new ArrayList<>();
                myMessages.add(new ChatEntity(nickName, text, 1));
                chatAdapter.addItems(myMessages);

            }
        });
    }

    /**
     * Looks up one sender's profile so that received text shows a display name. A non-empty
     * nickname is used, otherwise the raw sender id. If the lookup fails, the raw id is used. Rows
     * are added when each lookup returns, so they follow lookup completion order, not message
     * arrival order.
     */
    private void getUserProfile(final String sender, final String messageSummary) {
        final List<String> users = new ArrayList<>();
        users.add(sender);
        TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                LogUtil.getLogger().d("errcode: " + i + " result: " + s);
                List<ChatEntity> list = new ArrayList<>();
                ChatEntity entity = new ChatEntity(sender, messageSummary, 1);
                list.add(entity);
                chatAdapter.addItems(list);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                List<ChatEntity> mMessage = new ArrayList<>();
                for (TIMUserProfile res : result) {
                    LogUtil.getLogger().d("identifier: " + res.getIdentifier() + " nickName: " + res.getNickName() + " remark: " + res.getRemark());
                    // 正确返回用户的信息, 显示在界面上
                    if (TextUtils.isEmpty(res.getNickName())) {
                        mMessage.add(new ChatEntity(sender, messageSummary, 1));
                    } else {
                        mMessage.add(new ChatEntity(res.getNickName(), messageSummary, 1));
                    }
                }
                chatAdapter.addItems(mMessage);
            }
        });

    }

    /**
     * 添加消息监听器
     */
    private void addMessageListener() {
        // Registered on the global TIMManager, so it sees messages from every conversation. The
        // filter below keeps only group messages whose peer equals groupId.
        messageListener = new TIMMessageListener() {//消息监听器
            @Override
            public boolean onNewMessages(List<TIMMessage> list) {//消息监听回调
                LogUtil.getLogger().d("接收到的消息 -> " + list);
                for (TIMMessage msg : list) {
                    TIMConversation msgConversation = msg.getConversation();
                    if (msgConversation == null || msgConversation.getType() != TIMConversationType.Group
                            || !msgConversation.getPeer().equals(groupId)) {
                        continue;
                    }
                    for (int i = 0; i < msg.getElementCount(); ++i) {
                        TIMElem elem = msg.getElement(i);

                        //获取当前元素的类型
                        TIMElemType elemType = elem.getType();
                        LogUtil.getLogger().d("elem type: " + elemType.name());
                        // Text elements go through getUserProfile, so they show up only after the
                        // profile lookup returns.
                        if (elemType == TIMElemType.Text) {
                            //处理文本消息
                            TextMessage mTextMessage = new TextMessage(msg);
                            String sender = mTextMessage.getSender();
                            LogUtil.getLogger().d("消息发送者 -> " + sender + " ， 消息内容 -> " + mTextMessage.getSummary());
                            getUserProfile(sender, mTextMessage.getSummary());
                        } else if (elemType == TIMElemType.Custom) {
                            //处理自定义消息
                            TIMCustomElem customElem = (TIMCustomElem) elem;
                            String customMsg = new String(customElem.getData());
                            LogUtil.getLogger().d("自定义消息 -> " + new String(customElem.getData()));
                            Gson gson = new Gson();
                            DiyMessage diyMessage = gson.fromJson(customMsg, DiyMessage.class);
                            // Gson returns null for empty input. A null result skips only this
                            // element, and the rest of the message is still processed.
                            if (diyMessage == null) {
                                continue;
                            }
                            int style = diyMessage.getStyle();
                            // Received style 1 draws a heart, and received style 10 with text adds
                            // a type 2 row. Other styles, including the style 11 live-name
                            // message, are ignored on receipt.
                            if (style == 1) {
                                mPeriscope.addHeart();
                            } else {
                                if (style == 10) {
                                    if (diyMessage != null && !TextUtils.isEmpty(diyMessage.getText())) {
                                        List<ChatEntity> myMessages = new ArrayList<>();
                                        myMessages.add(new ChatEntity("", diyMessage.getText(), 2));
                                        chatAdapter.addItems(myMessages);
                                    }
                                }
                            }
                        }
                    }
                }
                return false;
            }
        };
        TIMManager.getInstance().addMessageListener(messageListener);
    }

    /**
     * Fetches the local group conversation handle for groupId. It is called from loadData and
     * again after a successful join.
     */
    private void accepte() {
        LogUtil.getLogger().d("开始接收消息");
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
    }

    /**
     * The listener is registered first so that messages arriving once the conversation exists are
     * not missed.
     */
    @Override
    protected void loadData() {
        // The message listener is registered on the global TIMManager and is removed in
        // onDestroy.
        addMessageListener();
        accepte();

        //获取群信息
        groupListener();
    }

    /**
     * 退群
     */
    private void exitGroup() {
        // The quit result is only logged. Callers finish the activity right after calling this,
        // without waiting.
        TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtil.getLogger().d("错误码:" + i + "错误信息:" + s);
            }

            @Override
            public void onSuccess() {
                LogUtil.getLogger().d("退群成功！！！");
            }
        });
    }

    /**
     * 群实时在线人数
     */
    private void groupListener() {
        // setGroupEventListener replaces any global group listener set before, so calling this
        // twice leaves one listener. Each group tips event fetches the full member list again.
        LogUtil.getLogger().d("获取群成员数量");
        TIMManager.getInstance().setGroupEventListener(new TIMGroupEventListener() {
            @Override
            public void onGroupTipsEvent(TIMGroupTipsElem timGroupTipsElem) {
                long memberNum = timGroupTipsElem.getMemberNum();
                LogUtil.getLogger().d(memberNum + "--群成员-这是多少---");
                TIMGroupManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                    @Override
                    public void onError(int i, String s) {
                        LogUtil.getLogger().d("错误码:" + i + ",错误信息:" + s);
                    }

                    @Override
                    public void onSuccess(List<TIMGroupMemberInfo> infoList) {
                        //获取群信息成功
                        members = infoList.size();
                        LogUtil.getLogger().d(members + "---这是多少-----");
                        //获取到总数
                        mLiverNum.setText(members + "");
                        for (TIMGroupMemberInfo info : infoList) {
                            LogUtil.getLogger().d(info.getUser() + "--" + info.getJoinTime() + "--" + info.getRole());
                        }


                    }
                });
            }
        });

    }

    private void showTipMessage(String message) {

        final MyLiveDialog myLiveDialog = new MyLiveDialog(self);
        myLiveDialog.setTitle("温馨提示");
        myLiveDialog.setMessage(message);
        myLiveDialog.setPositiveButton("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myLiveDialog.dismiss();
                TeacherLiveActivity.this.finish();
            }
        });

    }

    private boolean isSeeking = false;
    private List<ChatEntity> messageList = new ArrayList<>();
    VideoViewListener mVideoViewListener = new VideoViewListener() {
        @Override
        public void onStateResult(int event, Bundle bundle) {

            handleVideoInfoEvent(event, bundle);
            handlePlayerEvent(event, bundle);
            // 直播相关的事件
            handleLiveEvent(event, bundle);
        }

        @Override
        public String onGetVideoRateList(LinkedHashMap<String, String> linkedHashMap) {
            for (Map.Entry<String, String> rates : linkedHashMap.entrySet()) {
                if (rates.getValue().equals("高清")) {
                    return rates.getKey();
                }
            }
            return "";
        }

    };

    /**
     * isContiue is set once the mobile-data prompt has been shown or confirmed, so it is not shown
     * again. On Wi-Fi it triggers one retry while playing and is then cleared, and onPause clears
     * it. isConfirm allows one restart on the reconnect event when off Wi-Fi. isToastNoNet limits
     * the offline tip to once per disconnection.
     */
    private boolean isContiue = false;
    private boolean isConfirm = false;
    private boolean isToastNoNet = false;

    /**
     * Checks the network before the event. Example: on mobile data with isContiue false, the flag
     * is set, the prompt appears and the method returns, so that event's switch never runs. On
     * Wi-Fi while playing, the loading gif is hidden and the count shown first.
     */
    private void handlePlayerEvent(int what, Bundle bundle) {

        if (NetworkUtils.hasConnect(self)) {
            isToastNoNet = false;
            //有网络的情况下
            if (NetworkUtils.isWifiConnect(self)) {
                //wifi情况
                if (videoView.isPlaying()) {
                    mGif.setVisibility(View.GONE);
                    mLiverNum.setVisibility(View.VISIBLE);
                    if (isContiue) {
                        videoView.retry();
                    }
                    isContiue = false;
                }
            } else {
                //流量情况,弹框询问是否继续
                if (!isContiue) {
                    isContiue = true;
                    showDialogMessage("使用的是数据流量，是否继续");
                    return;
                }
            }
            LogUtil.getLogger().d("播放状态 " + what);
            switch (what) {
                case 202:
                    //查询直播状态
                    LogUtils.i("1111111111111111111111111111");
                    // The server query result decides the next step. A live status leads to a
                    // retry, and anything else leads to the end-of-live exit.
                    getLeLiveUrl(teacherEipId, classId);
                    break;
                case 205:
                    // Only status code 500001 on event 205 ends the session. The gif and viewer
                    // label are hidden, and showLiveDialog finishes the activity after 1.5 s.
                    if (bundle.getInt("status_code") == 500001) {
                        mGif.setVisibility(View.GONE);
                        mSeeing.setVisibility(View.GONE);
                        showLiveDialog("直播已结束,谢谢观看");
                    }
                    break;
                case 206:
                    //直播状态码
                    int code = bundle.getInt("status_code");
                    switch (code) {
                        case 500004:
                            if (NetworkUtils.hasConnect(getApplicationContext())) {
                            }
                            break;

                        default:
                            break;
                    }

                    break;
                case 208:
                    //失败重连
                    if (videoView != null) {
                        if (videoView.isPlaying()) {
                            videoView.retry();
                        } else {
                            if (NetworkUtils.isWifiConnect(self)) {
                                videoView.onStart();
                                mGif.setVisibility(View.GONE);
                            } else {
                                if (isConfirm) {
                                    videoView.onStart();
                                    mGif.setVisibility(View.GONE);
                                    isConfirm = false;
                                }
                            }
                        }
                    }
                    break;
                case 209://seekTo操作成功
                    isSeeking = false;
                    break;
                default:
                    break;
            }
        } else {
            //没网
            if (!isToastNoNet) {
                mSeeing.setVisibility(View.GONE);
                mMSGListView.setVisibility(View.GONE);
                mETInputContent.setVisibility(View.GONE);
                mAdmire.setVisibility(View.GONE);
                mFade.setVisibility(View.GONE);
                showRetryDialog("断网啦");
                isToastNoNet = true;
            }
        }

    }

    /**
     * The text argument is not shown. The method posts to the UI thread and, 1.5 s later, hides
     * the loading gif and shows the tip layout with its retry button.
     */
    private void showRetryDialog(String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGif.setVisibility(View.GONE);
                        ll_tip.setVisibility(View.VISIBLE);
                        mBRetry.setVisibility(View.VISIBLE);
                    }
                }, 1500);
            }
        });

    }

    private TextView tv_live_tip_msg;

    /**
     * Shows a short toast with a label for each live event code from 0 to 6. Other codes do
     * nothing. It runs for every state callback, after handlePlayerEvent.
     */
    private void handleLiveEvent(int event, Bundle bundle) {
        switch (event) {
            case 0:
                //初始化
                ToastHelper.ToastSht("初始化！！", getApplicationContext(), R.layout.toast_layout, R.drawable.icon_waring);
                break;
            case 1:
                //准备播放

                ToastHelper.ToastSht("准备播放！！", getApplicationContext(), R.layout.toast_layout, R.drawable.icon_waring);
                break;
            case 2:

                ToastHelper.ToastSht("播放中！！", getApplicationContext(), R.layout.toast_layout, R.drawable.icon_waring);
                //播放中
                break;
            case 3:
                ToastHelper.ToastSht("暂停！！", getApplicationContext(), R.layout.toast_layout, R.drawable.icon_waring);
                //暂停
                break;
            case 4:
                ToastHelper.ToastSht("停止播放！！", getApplicationContext(), R.layout.toast_layout, R.drawable.icon_waring);
                //停止播放
                break;
            case 5:
                ToastHelper.ToastSht("末尾！！", getApplicationContext(), R.layout.toast_layout, R.drawable.icon_waring);
                //末尾
                break;
            case 6:
                ToastHelper.ToastSht("错误！！", getApplicationContext(), R.layout.toast_layout, R.drawable.icon_waring);
                break;
            default:
                break;
        }
    }

    private void handleVideoInfoEvent(int event, Bundle bundle) {

    }

    /**
     * True while the chat overlay is hidden by the fade toggle.
     */
    private boolean isFade = false;
    /**
     * Set after the first like announcement, so each activity instance announces a like only once.
     */
    private boolean isAdmire = false;

    /**
     * Sets up the mobile-data prompt. Cancel dismisses it and finishes the activity. Confirm
     * retries playback and sets isContiue and isConfirm, so the prompt does not return and the
     * next reconnect event may restart playback off Wi-Fi.
     */
    private void showDialogMessage(String message) {

        final MyLiveDialog myLiveDialog = new MyLiveDialog(self);
        myLiveDialog.setTitle("温馨提示");
        myLiveDialog.setMessage(message);
        myLiveDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击取消,关闭弹框
                myLiveDialog.dismiss();
                TeacherLiveActivity.this.finish();
            }
        });
        myLiveDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.retry();
                isContiue = true;
                isConfirm = true;
                myLiveDialog.dismiss();
                mGif.setVisibility(View.GONE);
                mLiverNum.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 直播结束提示
     */
    private void showLiveDialog(String s) {
        // Fills the end-of-live dialog with an image, the message and the last member count, with
        // the retry button hidden. Whatever the user does, the group is quit and the activity
        // finished 1.5 s later.
        final MyLiveTipDialog dialog = new MyLiveTipDialog(self);
        dialog.setImage(R.drawable.live_thankyou);
        dialog.setMessage(s);
        dialog.setRetryVisible(View.GONE);
        dialog.setSumVisible(View.VISIBLE);
        dialog.setTipSum(members);
        dialog.setTipVisiable(View.GONE);

        //延时结束
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //退出群
                exitGroup();
                TeacherLiveActivity.this.finish();
            }
        }, 1500);
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.getLogger().d("onResume");
        if (videoView != null) {
            // The activity lifecycle is passed on to the video view. The null checks cover
            // callbacks that arrive before initViews has created it.
            videoView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.getLogger().d("onPause");
        if (videoView != null) {
            // Clearing isContiue means that an event after resuming on mobile data brings up the
            // prompt again.
            isContiue = false;
            videoView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.getLogger().d("onDestroy");
        if (videoView != null) {
            // The video view is released first. Then the message listener is removed from the
            // global manager, where it would otherwise keep referencing this activity's views.
            videoView.onDestroy();
        }
        if (messageListener != null) {
            TIMManager.getInstance().removeMessageListener(messageListener);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoView != null) {
            // Configuration changes are passed on so that the video view can adjust itself.
            videoView.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Asks the app backend whether this teacher's class is still live. A status of "1" means live,
     * and playback is retried if there is a connection. Any other status starts the end-of-live
     * exit. On failure the exit starts too, with an offline message when there is no connection,
     * and isToastNoNet is then set so handlePlayerEvent does not also show the retry tip.
     */
    private void getLeLiveUrl(String teacherEipId, String classId) {
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.put("teacherEipId", teacherEipId);
        requestParameters.put("classId", classId);
        mAppActionContext.getAppAction().getLeLiveUrl(requestParameters, new ActionCallbackListener<MyLeLiveUrl>() {
            @Override
            public void onSuccess(MyLeLiveUrl data) {
                LogUtils.i("222222222222222222222222222");
                if ("1".equals(data.status)) {
                    //有直播
                    if (NetworkUtils.hasConnect(self)) {
                        videoView.retry();
                    }
                } else {
                    showLiveDialog("直播已结束,谢谢观看");

                }
            }


            @Override
            public void onLoading() {

            }

            @Override
            public void onFailure(String errCode, String message) {
                if (NetworkUtils.hasConnect(self)) {
                    showLiveDialog("直播已结束,谢谢观看");
                } else {
                    showLiveDialog("您当前处于无网络状态！！！");
                    isToastNoNet = true;
                }
            }
        });
    }
}
