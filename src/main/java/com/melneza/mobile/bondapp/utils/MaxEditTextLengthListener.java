package com.melneza.mobile.bondapp.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.common.utils.ToastHelper;

/**
 * Keeps an EditText at most maxLength characters long: longer text is cut back to maxLength,
 * the caret goes to its end, and tip is shown as a warning toast. Added before the screen's own
 * watchers, which then see the cut text.
 */
public class MaxEditTextLengthListener implements TextWatcher {

    private int maxLength;
    private EditText editText;
    private Context context;
    private String tip;

    public MaxEditTextLengthListener(int maxLength, EditText editText, Context context, String tip) {
        this.maxLength = maxLength;
        this.editText = editText;
        this.context = context;
        this.tip = tip;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // Deleting from the Editable runs the watchers again with the cut text.
            s.delete(maxLength, s.length());
            editText.setSelection(maxLength);
            ToastHelper.ToastSht(tip, context, R.layout.toast_layout, R.drawable.icon_waring);
        }
    }
}
