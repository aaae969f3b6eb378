/*
 * Shows recommended messages in a paged list, loading page one when the view is created and the
 * next page when the list comes to rest at its last row. Each request goes through the app action
 * layer with the current page number, and its onLoading, onSuccess and onFailure callbacks share
 * the page, isLoading, isLoaddingAllColle and totalMessage fields. These fields decide whether
 * another page may be requested and what the footer, empty view and no-message panel show. A page
 * shorter than 20 items, or a failure code treated as no more data, ends paging.
 */
package com.melneza.mobile.bondapp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.adapters.RecommendMessageAdapter;
import com.melneza.mobile.common.ui.EmptyView;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.RecommendEntity;
import com.melneza.mobile.model.RecommendMessageEntity;

import java.util.List;

public class RecommendMessageFragment extends BaseFragment {
    private View layoutView;
    /**
     * Kept as a string because it goes into the request as is; it advances by one after each
     * successful page.
     */
    private String page = "1";
    /**
     * True only between onLoading and the success or failure callback, so the guards in
     * initLoadData and the scroll listener rely on the action layer calling onLoading.
     */
    protected boolean isLoading = false;
    /**
     * Set once the last page has arrived; it stops scroll-triggered requests until a new view
     * resets it.
     */
    private boolean isLoaddingAllColle = false;

    // 列表
    private ListView mLVRecommend;
    private View footView;
    private TextView tv_loading;
    private RelativeLayout mRLNoMsg;
    private EmptyView mEmptyView;

    private RecommendMessageAdapter adapter;
    private List<RecommendEntity> entityList;
    /**
     * Running count of items received across pages; zero selects the full-screen loading state and
     * the no-message panel.
     */
    private int totalMessage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_recommendmessage, container, false);
        mLVRecommend = (ListView) layoutView.findViewById(R.id.lv_recommend);
        footView = (LayoutInflater.from(mContext)).inflate(R.layout.layout_list_foot, null);
        tv_loading = (TextView) footView.findViewById(R.id.tv_loading);
        // The footer counts as a list row, so the scroll check against getCount() - 1 fires when
        // the footer itself becomes visible.
        mLVRecommend.addFooterView(footView);
        mRLNoMsg = (RelativeLayout) layoutView.findViewById(R.id.rl_no_msg);
        adapter = new RecommendMessageAdapter(mContext);
        // A new view starts with an empty adapter, so paging starts again from page one.
        page = "1";
        totalMessage = 0;
        isLoaddingAllColle = false;
        mLVRecommend.setAdapter(adapter);
        mEmptyView = (EmptyView) layoutView.findViewById(R.id.empty_view);
        mEmptyView.bindView(mLVRecommend);
        // The retry hook names initLoadData as a string, so renaming that method is not checked by
        // the compiler here.
        mEmptyView.retryClick(this, "initLoadData");
        initLoadData();
        initEvent();

        // The JPush registration id is read from preferences and only logged.
        String registId = (String) SharedPreferencesUtils.getParam(mContext, JPushInterface.EXTRA_REGISTRATION_ID, "");
        LogUtil.getLogger().d(registId + "--this is id--");

        return layoutView;
    }

    private void initEvent() {
        mLVRecommend.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滚动到底部
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (!isLoading) {
                            // The footer is shown before the all-loaded check, so at the end of
                            // the list it shows the final text instead of starting a request.
                            tv_loading.setVisibility(View.VISIBLE);
                            //没有加载全部的推荐信息，可以继续请求
                            if (!isLoaddingAllColle) {
                                getRecommendMessage();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    private void initLoadData() {
        if (!isLoading) {
            getRecommendMessage();
        }
    }

    /**
     * 获取消息中心的推荐信息
     */
    private void getRecommendMessage() {
        RequestParameters parameters = new RequestParameters();
        parameters.put("page", page);
        mAppActionContext.getAppAction().getMessageForCenter(parameters, new ActionCallbackListener<RecommendMessageEntity>() {
            @Override
            public void onLoading() {
                isLoading = true;
                // Later pages show progress in the footer; the first load, with nothing counted
                // yet, uses the empty view's loading state.
                if (totalMessage > 0) {
                    tv_loading.setText("正在努力获取");
                } else {
                    mEmptyView.setLoadingStat();
                }

            }

            @Override
            public void onSuccess(RecommendMessageEntity data) {
                isLoading = false;
                mEmptyView.SetSuccess();
                entityList = data.list;
                // Page "1" replaces the adapter contents and later pages append; page is advanced
                // afterwards, so the next request asks for the following page.
                if ("1".equals(page)) {
                    adapter.setItems(entityList);
                } else {
                    adapter.addItems(entityList);
                }
                page = (Integer.parseInt(page) + 1) + "";
                // Example: pages of 20 and 7 items give totalMessage 20, then 27; the 7-item page
                // is under 20, so paging stops with page at "3".
                totalMessage = totalMessage + entityList.size();

                if (totalMessage > 0) {
                    //控制footView是否显示
                    if (totalMessage < 4) {
                        tv_loading.setVisibility(View.GONE);
                    } else {
                        tv_loading.setVisibility(View.VISIBLE);
                    }

                    //请求的消息小于一页，也就是20条了，不再请求更多了
                    if (entityList.size() < 20) {
                        tv_loading.setText("已显示全部消息");
                        isLoaddingAllColle = true;
                    } else {
                        isLoaddingAllColle = false;
                    }
                } else {
                    mRLNoMsg.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(String errCode, String message) {
                isLoading = false;
                // An errCode of "300010" or an empty one is handled as no more data: with items
                // already counted, paging ends with the final footer text, and with none the
                // no-message panel shows. Any other code puts the empty view in its retry state,
                // and that retry calls initLoadData for the same page.
                if ("300010".equals(errCode) | "".equals(errCode)) {
                    //没有更多数据的时候
                    mEmptyView.SetSuccess();
                    if (totalMessage > 0) {
                        //控制footView是否显示
                        if (totalMessage < 4) {
                            tv_loading.setVisibility(View.GONE);
                        } else {
                            tv_loading.setVisibility(View.VISIBLE);
                        }

                        //此时的消息内容就没有了
                        tv_loading.setText("已显示全部消息");
                        isLoaddingAllColle = true;
                    } else {
                        mRLNoMsg.setVisibility(View.VISIBLE);
                    }

                } else {
                    //当请求超时或者出错的时候会执行
                    mEmptyView.setEmptyStat("网络不给力，点击屏幕重试 ", 1);
                }

            }
        });
    }
}
