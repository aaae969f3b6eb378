/*
 * onReceive joins the bodies of all the parts in the intent, then reports only the first match of
 * CODE to the listener set through setOnReceivedMessageListener.
 */
package com.melneza.mobile.bondapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the 6-digit verification code out of an incoming SMS and hands it to the listener the
 * registration screens set.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

    public interface MessageListener {
        void onReceived(String message);
    }

    /**
     * Six digits with no digit directly before or after them: "code 123456." matches, while
     * "1234567" yields nothing.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");

    private MessageListener mMessageListener;

    public SMSBroadcastReceiver() {
    }

    public void setOnReceivedMessageListener(MessageListener messageListener) {
        this.mMessageListener = messageListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        // With no listener set, the message is ignored without being parsed.
        if (messages == null || mMessageListener == null) {
            return;
        }
        // Parts are joined first, so a code split across two parts of a long SMS still matches.
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            if (message != null && message.getMessageBody() != null) {
                body.append(message.getMessageBody());
            }
        }
        Matcher matcher = CODE.matcher(body);
        if (matcher.find()) {
            mMessageListener.onReceived(matcher.group());
        }
    }
}
