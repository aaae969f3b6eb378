/*
 * Lists past live-session recordings for one teacher and class, taken from the teacherEipId and
 * classId extras. Tapping a row opens that recording in MyReviewActivity. initVariables reads the
 * extras, initViews binds the ListView to the adapter and to an EmptyView, and loadData sends the
 * request. The list field holds the last loaded result and is the source that item clicks index
 * into.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melneza.mobile.api.ListResponse;
import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.adapters.ReViewAdapter;
import com.melneza.mobile.common.ui.EmptyView;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.ReviewInfo;

import java.util.List;

/**
 * 回顾直播
 */

public class ReviewLiveActivity extends BaseScrollFinishActvity{

    private ListView mLVReview;
    private ListView mLvReviewlive;
    private ReViewAdapter adapter;
    /**
     * Stays null until the first successful load and is then replaced by each response's list.
     */
    private List<ReviewInfo> list;
    private EmptyView mEmptyView;
    private LinearLayout mllNoReviewInfo;
    private String teacherEipId;
    private String classId;
    @Override
    protected void initVariables() {
        Intent intent = getIntent();
        teacherEipId = intent.getStringExtra("teacherEipId");
        classId = intent.getStringExtra("classId");
        LogUtil.getLogger().d(teacherEipId+"--老师的id---");


    }

    @Override
    protected void initViews() {

        setContentView(R.layout.activity_reviewlive);
        mLVReview = (ListView) findViewById(R.id.lv_reviewlive);
        mllNoReviewInfo = (LinearLayout)findViewById(R.id.llNoReviewInfo);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        // The EmptyView is bound to the ListView so it can show loading, success or error states
        // in place of the list.
        mEmptyView.bindView(mLVReview);
        // The retry action is given the method name as a string, so renaming loadData means
        // changing this argument too.
        mEmptyView.retryClick(this,"loadData");
        adapter = new ReViewAdapter(self);
        mLVReview.setAdapter(adapter);
        initItemClick();
    }

    private void initItemClick() {
        mLVReview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list that was handed to the adapter, so a row and
                // its ReviewInfo stay aligned.
                ReviewInfo reviewInfo = list.get(position);
                String videoFileUrl = reviewInfo.getVideoFileUrl();
                Intent intent = new Intent(self,MyReviewActivity.class);
                Bundle mBundle = new Bundle();
                // The player options are put in a nested Bundle under the "data" extra, not as
                // top-level extras.
                mBundle.putInt("playMode", 10000);
                mBundle.putBoolean("pano", false);
                mBundle.putBoolean("hasSkin", true);
                mBundle.putString("mPlayUrl", videoFileUrl);
                intent.putExtra("data",mBundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        // The request is built only from the teacher and class ids; the page argument is not added
        // to it.
        getRecordInfo(teacherEipId,classId,0);
    }

    private void getRecordInfo(String teacherEipId, String classId,int page) {
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.put("teacherEipId",teacherEipId);
        requestParameters.put("classId",classId);
        mAppActionContext.getAppAction().getRecordInfo(requestParameters, new ActionCallbackListener<ListResponse<ReviewInfo>>() {
            @Override
            public void onLoading() {
                mEmptyView.setLoadingStat();
            }

            @Override
            public void onSuccess(ListResponse<ReviewInfo> data) {
                mEmptyView.SetSuccess();
                // The whole list is replaced with each load; nothing is appended.
                list = data.list;
                adapter.setItems(list);
            }

            @Override
            public void onFailure(String errCode, String message) {

                // Both of these error codes mean the screen shows the no-recordings panel and a
                // success state instead of the retry message.
                if ("300010".equals(errCode)) {
                    mEmptyView.SetSuccess();
                    mllNoReviewInfo.setVisibility(View.VISIBLE);
                    return;
                }
                if ("400044".equals(errCode)) {
                    mEmptyView.SetSuccess();
                    mllNoReviewInfo.setVisibility(View.VISIBLE);
                    return;
                }

                // Any other failure shows the network message in the EmptyView, whose retry calls
                // loadData again.
                mEmptyView.setEmptyStat("网络不给力，请稍候重试", 1);
        }
        });

    }

    @Override
    public String getTopTitle() {
        return "回顾直播";
    }

}
