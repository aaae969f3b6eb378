/*
 * Gives fragments a top bar when their layout contains rlay_top. On every resume it finds the
 * title and back views in the subclass's content view, shows the title from getTopTitle and wires
 * the back button to dealWithBackView. Subclasses steer this through overridable hooks for bar
 * visibility, back handling and the title text.
 */
package com.melneza.mobile.bondapp.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.activity.BaseActivity;
import com.melneza.mobile.common.utils.LogUtil;

import java.io.Serializable;

public abstract class BaseTopFragment extends BaseFragment implements Serializable
{
    private static final long serialVersionUID = 8831002747925754390L;

    public BaseActivity baseActivity;

    protected View rlay_top;

    protected View ll_back;

    protected TextView tvTopTitle;

    private LogUtil mylogger = LogUtil.getLogger();

    protected boolean showTopBar()
    {
        return true;
    }

    protected boolean handleBackInBase()
    {
        return true;
    }

    protected String getTopTitle()
    {
        return "";
    }

    public BaseActivity getBaseActivity()
    {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This cast requires the host to be a BaseActivity; any other host makes onCreate throw
        // ClassCastException.
        baseActivity = (BaseActivity) getActivity();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so the views are looked up again and the back listener is reset
        // each time the fragment returns.
        initTopLayout();
    }

    /**
     * Subclasses must return their inflated root here. The default null makes initTopLayout throw
     * a NullPointerException on resume.
     */
    protected View getContentView()
    {
        return null;
    }

    private void initTopLayout()
    {
        rlay_top = getContentView().findViewById(R.id.rlay_top);

        if (showTopBar() && rlay_top != null)
        {
            ll_back = (LinearLayout) rlay_top.findViewById(R.id.ll_back);
            tvTopTitle = (TextView) rlay_top.findViewById(R.id.tvTopTitle);

            if (tvTopTitle != null)
            {
                tvTopTitle.setVisibility(View.VISIBLE);
                // A null or empty title leaves whatever text the layout already holds.
                if (getTopTitle() != null && !"".equals(getTopTitle()))
                {
                    tvTopTitle.setText(getTopTitle());
                }
            }

            if (ll_back != null)
            {
                if (handleBackInBase())
                {
                    ll_back.setVisibility(View.VISIBLE);
                    ll_back.setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            dealWithBackView();
                        }
                    });
                }
                else
                {
                    // INVISIBLE rather than GONE keeps the back button's space in the layout.
                    ll_back.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    protected void dealWithBackView()
    {
    }
}
