/*
 * First step of changing the account's phone number. It shows the old number masked, validates a
 * newly typed number and asks the server whether that number is already bound to an account. If
 * the number is bound, a confirm dialog names the bound user, and only its positive button goes on
 * to request a verification code of type "2". Once the code request succeeds, a RegBean holding
 * the new number and an empty code is handed to the "updatePhone2" step through callbacks.
 */
package com.melneza.mobile.bondapp.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.entity.RegBean;
import com.melneza.mobile.bondapp.ui.MyConfirmDialog;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.common.utils.Utils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.BindAccountInfo;

public class ChangePhone1Fragment extends RegisterBaseFragment implements View.OnClickListener
{

    private static final long serialVersionUID = -5580188990684280380L;

    private View layoutView;

    private TextView tvPhoneNum;

    private EditText etPhone;

    private Button btnNext;

    private String oldPhone;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // oldPhone stays null without arguments. onCreateView needs it, so this fragment must be
        // created with an "oldPhone" argument.
        if (getArguments() != null)
        {
            oldPhone = getArguments().getString("oldPhone");
        }
    }

    @Override
    protected View getContentView()
    {
        return layoutView;

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        layoutView = inflater.inflate(R.layout.fragment_change_phone1, null);

        tvPhoneNum = (TextView) layoutView.findViewById(R.id.tvPhoneNum);
        etPhone = (EditText) layoutView.findViewById(R.id.etPhone);
        btnNext = (Button) layoutView.findViewById(R.id.btnNext);
        // Keeps the first three and last two characters of an 11-digit number, so "12345678901"
        // becomes "123******01". oldPhone must have at least 9 characters.
        String hidPhone = oldPhone.substring(0, 3) + "******" + oldPhone.substring(9);
        tvPhoneNum.setText(hidPhone);

        btnNext.setOnClickListener(this);
        return layoutView;
    }

    @Override
    protected String getTopTitle()
    {
        return "更换手机号（1/2）";
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnNext:
                final String phoneNum = etPhone.getText().toString();
                if (TextUtils.isEmpty(phoneNum))
                {
                    ToastHelper.ToastSht("请填写手机号", mContext, R.layout.toast_layout, R.drawable.icon_waring);
                }
                else if (!Utils.checkRegex("^(1\\d{10})$", phoneNum))
                {
                    // The regex accepts exactly 11 digits starting with 1. For example,
                    // "12345678901" passes, while "2345678901" or a 12-digit string fails. Focus
                    // returns to the field for correction.
                    ToastHelper.ToastSht("请填写正确的11位手机号", mContext, R.layout.toast_layout, R.drawable.icon_waring);
                    etPhone.requestFocus();
                }
                else
                {
                    // Sends account type "2" with the number as accountValue. The bind check then
                    // decides whether the code request needs confirmation.
                    getAccountBindInfo("2", phoneNum);
                }
                break;

            default:
                break;

        }
    }

    /**
     * Requests a verification code of the given type for mobilePhone. Only a success moves on; the
     * loading and failure callbacks do nothing.
     */
    private void getValidateCodeTask(final String mobilePhone, final String validType)
    {
        mAppActionContext.getAppAction().getValidateCode(mobilePhone, validType, new ActionCallbackListener<Void>()
        {

            @Override
            public void onSuccess(Void data)
            {
                // The security code is still empty here; only the new phone number is carried
                // forward.
                RegBean regBean = new RegBean(mobilePhone, "");
                callbacks.dealWithFragmentByTag("updatePhone2", regBean);
            }

            @Override
            public void onLoading()
            {
            }

            @Override
            public void onFailure(String errCode, String message)
            {
            }
        });
    }

    private void getAccountBindInfo(String accountType, final String phone)
    {
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.put("accountType", accountType);
        requestParameters.put("accountValue", phone);

        mAppActionContext.getAppAction().getBindAccountInfo(requestParameters,
                new ActionCallbackListener<BindAccountInfo>()
                {
                    @Override
                    public void onSuccess(BindAccountInfo data)
                    {
                        // A non-empty mobilePhone in the reply means the number is already bound
                        // to data.userName, so the user must confirm before the code is requested.
                        if (!TextUtils.isEmpty(data.mobilePhone))
                        {
                            final MyConfirmDialog myConfirmPop = new MyConfirmDialog(mContext);
                            myConfirmPop.setMessage("确定更换后将无法用手机号" + phone + "登录[" + data.userName + "],也可能无法再次找回该用户名 ");
                            myConfirmPop.setPositiveName("确定更换");
                            myConfirmPop.setCancelClick(new View.OnClickListener()
                            {

                                @Override
                                public void onClick(View v)
                                {
                                    myConfirmPop.dissmiss();
                                }
                            });

                            myConfirmPop.setPositiveClick(new View.OnClickListener()
                            {

                                @Override
                                public void onClick(View v)
                                {
                                    // The positive button requests the code and then dismisses the
                                    // dialog. The cancel button only dismisses, so no request is
                                    // sent.
                                    getValidateCodeTask(phone, "2");
                                    myConfirmPop.dissmiss();
                                }
                            });
                        }
                        else
                        {
                            // An unbound number goes straight to the code request.
                            getValidateCodeTask(phone, "2");
                        }
                    }

                    @Override
                    public void onLoading()
                    {
                    }

                    @Override
                    public void onFailure(String errCode, String message)
                    {
                        // Only error code "100011" continues to the code request. Any other
                        // failure stops here with its message.
                        if ("100011".equals(errCode))
                        {
                            getValidateCodeTask(phone, "2");
                        }
                        else
                        {
                            ToastHelper.ToastSht(message, mContext, R.layout.toast_layout, R.drawable.icon_waring);
                        }
                    }
                });
    }
}
