/*
 * Shows the activity_contribute layout under a fixed title, reading no intent extras and loading
 * no data.
 */
package com.melneza.mobile.bondapp.activity;

import com.melneza.mobile.bondapp.R;

/**
 * 类描述：投稿类
 */
public class ContributeActivity extends BaseScrollFinishActvity {

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_contribute);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public String getTopTitle() {
        return "我要投稿";
    }
}
