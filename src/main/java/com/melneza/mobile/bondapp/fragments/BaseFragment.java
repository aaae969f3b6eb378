/*
 * Base fragment that, in onCreate, captures the host activity as mContext and the app-wide
 * AppActionContext. It logs lifecycle steps and the active network type. It also manages one
 * request-wait dialog: showRequestDialog and cancelRequestDialog share mDialog, so at most one
 * dialog created here is tracked at a time.
 */
package com.melneza.mobile.bondapp.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.melneza.mobile.common.ui.DialogFactory;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.Utils;
import com.melneza.mobile.core.AppActionContext;

import java.io.Serializable;

public class BaseFragment extends Fragment implements Serializable {
    private static final long serialVersionUID = -7046240558475222655L;

    private static LogUtil myLogger = LogUtil.getLogger();

    protected Context mContext;

    protected AppActionContext mAppActionContext;

    protected Dialog mDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myLogger.i(" > onCreate");
        // The fragment must be attached, since getActivity() is dereferenced next. Subclasses must
        // call super.onCreate before they use mContext or mAppActionContext.
        mContext = getActivity();
        mAppActionContext = AppActionContext.getAppActionContext(getActivity().getApplication());

        String netType = Utils.getActiveNetworkType(mContext);

        myLogger.i("接入网络的名称  > " + netType);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        myLogger.i(" > onDestroy");

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        myLogger.i(" >> onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 显示请求数据的等待框 tipText 请求框上的提示文字
     */
    protected void showRequestDialog(String tipText) {
        try {
            // Any earlier dialog is dismissed first, so the new one replaces it instead of leaving
            // a second, untracked dialog on screen.
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            // A null or empty tip falls back to the default loading text.
            if (TextUtils.isEmpty(tipText)) {
                tipText = "数据加载中...";
            }
            mDialog = DialogFactory.creatRequestDialog(mContext, tipText);
            mDialog.show();
        } catch (Exception e) {

        }

    }

    /**
     * 取消数据请求框
     */
    protected void cancelRequestDialog() {
        // mDialog is cleared only when the dialog is showing. A hidden dialog stays referenced
        // until showRequestDialog dismisses it. Exceptions here and in showRequestDialog are
        // caught and ignored.
        try {
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }

        } catch (Exception e) {

        }
    }

}
