/*
 * A dialog with one text field whose text is sent as a text message to a fixed group conversation
 * through the TIM SDK. On success, the message is added to the chat list through the ChatAdapter
 * given at construction. Sending starts from the confirm button or an Enter key release; both
 * paths reject empty input, hide the keyboard and dismiss the dialog. show() opens the keyboard
 * after a delay, and a global-layout listener closes the dialog once the keyboard goes away. The
 * sender name comes from a LoginModel stored in shared preferences.
 */
package com.melneza.mobile.bondapp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.adapters.ChatAdapter;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.model.ChatEntity;
import com.melneza.mobile.model.LoginModel;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class InputTextMsgDialog extends Dialog {
    private EditText messageTextView;
    private TextView confirmBtn;
    private Context mContext;
    private InputMethodManager imm;
    private static final String TAG = InputTextMsgDialog.class.getSimpleName();
    private List<ChatEntity> list = new ArrayList<>();
    private ChatAdapter chatAdapter;
    private RelativeLayout rlDlg;
    private Activity mVideoPlayActivity;
    private int mLastDiff = 0;
    private final String reg = ("[`~@#$%^&*()-_+=|{}':;,/.<>￥…（）—【】‘；：”“’。，、]");
    private Pattern pattern = Pattern.compile(reg);

    public InputTextMsgDialog(Context context, ChatAdapter chatAdapter) {
        super(context);
        mContext = context;
        this.chatAdapter = chatAdapter;
        // The layout must be set before the findViewById calls below, because they look up views
        // inside it.
        setContentView(R.layout.input_text_dialog);
        messageTextView = (EditText) findViewById(R.id.input_message);
        confirmBtn = (TextView) findViewById(R.id.confrim_btn);
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked, so whitespace-only text counts as non-empty and is
                // sent.
                if (messageTextView.getText().length() > 0) {

                    sendText(messageTextView.getText() + "");
                    imm.showSoftInput(messageTextView, InputMethodManager.SHOW_FORCED);
                    imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                    dismiss();
                    Toast.makeText(mContext, "发送消息内容", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, "输入内容不能为空", Toast.LENGTH_LONG).show();
                }
            }
        });
        messageTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-release event of Enter is handled and consumed, so each press sends
                // once. Key-down events and all other keys return false and reach the EditText.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            if (messageTextView.getText().length() > 0) {
                                sendText(messageTextView.getText() + "");
                                imm.showSoftInput(messageTextView, InputMethodManager.SHOW_FORCED);
                                imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                                dismiss();
                            } else {
                                Toast.makeText(mContext, "input can not be empty!", Toast.LENGTH_LONG).show();
                            }
                            return true;
                    }
                }
                return false;
            }
        });
        LinearLayout rldlgview = (LinearLayout) findViewById(R.id.rl_inputdlg_view);
        rldlgview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The part of the screen below the visible frame, which is the keyboard height
                // while it is open. Example: root height 1920 and visible bottom 1200 give 720,
                // which is stored in mLastDiff. When a later pass reports bottom 1920, the
                // difference is 0 while mLastDiff is 720, so the dialog closes.
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                int heightDifference = screenHeight - (r.bottom);
                // keyboard was shown and has now been hidden
                if (heightDifference <= 0 && mLastDiff > 0) {
                    imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                    dismiss();
                }
                // This is stored on every pass, and since it starts at 0, a dialog whose keyboard
                // never opened is not dismissed by a zero difference.
                mLastDiff = heightDifference;
            }
        });
        // Tapping the container itself, rather than a child that handles its own clicks, closes
        // the keyboard and the dialog.
        rldlgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                dismiss();
            }
        });
    }

    /**
     * Puts the cursor after the given text so that typing continues at the end.
     */
    public void setMessageText(String strInfo) {
        messageTextView.setText(strInfo);
        messageTextView.setSelection(strInfo.length());
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * This field initializer runs before the constructor body, so the lookup happens once per
     * dialog instance; every send goes to this one group ID.
     */
    private TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group,//会话类型：群组
            "@TGS#3ARP3FDEF");


    private void sendText(String msg) {
        if (msg.length() == 0) {
            return;
        }
        // The LoginModel is read from shared preferences under the "LoginModel" key and is
        // captured again for the success callback.
        final LoginModel loginModel = SharedPreferencesUtils.getObject(mContext, "LoginModel", LoginModel.class);
        final TIMMessage message = new TIMMessage();
        message.setSender(loginModel.userName);
        LogUtil.getLogger().d(loginModel.userName);
        //添加文本内容
        final TIMTextElem elem = new TIMTextElem();
        elem.setText(msg);

        //将elem添加到消息
        if (message.addElement(elem) != 0) {
            // Any non-zero result from addElement is treated as failure, and nothing is sent.
            return;
        }
        // The SDK calls back after the send. onError only logs, so a failed send leaves the chat
        // list unchanged.
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {//发送消息回调
            @Override
            public void onError(int code, String desc) {//发送消息失败
                //错误码code和错误描述desc，可用于定位请求失败原因
                LogUtil.getLogger().d("send message failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功
                LogUtil.getLogger().e("SendMsg ok");

                // The entity's text comes from the element built above rather than from the
                // returned message, and its sender comes from the stored login.
                final String text = elem.getText();
                msg.setSender(loginModel.userName);

                final String sender = msg.getSender();
                LogUtil.getLogger().d(sender + "--this---");
                final ChatEntity entity = new ChatEntity();

                entity.setContext(text);
                entity.setSenderName(loginModel.userName);
                // The field holds only the entity from this send, so the adapter receives just the
                // new entry on each success.
                list.clear();
                list.add(entity);
                chatAdapter.addItems(list);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The keyboard request is delayed 500 ms from show() and runs on the Timer's background
        // thread. The task cancels its own Timer, so the timer thread ends after this single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager =
                        (InputMethodManager) messageTextView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(messageTextView, 0);
            }
        }, 500);
    }

}
