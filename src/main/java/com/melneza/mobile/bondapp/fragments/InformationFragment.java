/*
 * Shows one news channel as a pull-to-refresh list. newInstance stores the channel in the
 * arguments and onCreate reads it back. onCreateView then builds the adapter and an
 * MVCPullrefshHelper fed by InformationDataSource. loadData refreshes the channel only the first
 * time its page becomes visible. onResume applies praise or deletion changes that other screens
 * signal through static Constant fields. EventBus push events of type "15" force a refresh, and
 * each data source message shows a tip bar that then slides away together with the list.
 */
package com.melneza.mobile.bondapp.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.adapters.InformationAdapter;
import com.melneza.mobile.bondapp.datasource.InformationDataSource;
import com.melneza.mobile.bondapp.utils.MVCPullrefshHelper;
import com.melneza.mobile.bondapp.utils.MyAnimationUtils;
import com.melneza.mobile.common.entity.PushEvent;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.core.utils.Constant;
import com.melneza.mobile.core.utils.db.DBUtil;
import com.melneza.mobile.model.InfoChannel;
import com.melneza.mobile.model.Information;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.shizhefei.mvc.MVCHelper;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends BaseFragment {
    private static final long serialVersionUID = -5163654092743991275L;
    private LogUtil mylogger = LogUtil.getLogger();
    private LinearLayout layContent;
    private View layoutView;
    private PullToRefreshListView listViewInformation;
    private ListView mListView;
    private InformationAdapter mAdapter;
    private TextView tvTip;
    /**
     * Tip bar height in pixels, read from a dimension resource in initViews; showTip applies it.
     */
    private int tipHeight = 0;
    private MVCHelper<List<Information>> mvcHelper;
    private InfoChannel mInfoChannel;
    /**
     * Channel ids already refreshed by this instance. Because mInfoChannel never changes after
     * onCreate, this list holds at most one id.
     */
    private List<String> mChannelIdCache;

    public static InformationFragment newInstance(InfoChannel infoChannel) {
        // Records the creation time in a static shared field before building the fragment.
        Constant.CurAddTime = System.currentTimeMillis();
        InformationFragment f = new InformationFragment();
        Bundle b = new Bundle();
        b.putSerializable("infoChannel", infoChannel);
        f.setArguments(b);
        return f;
    }

    public InformationFragment() {
        // The channel stays null until onCreate reads it from the arguments, so nothing may use it
        // earlier.
        mInfoChannel = null;
        mChannelIdCache = new ArrayList<String>();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is false until the view is attached and shown, so the first visible page is
        // loaded from onActivityCreated instead.
        if (isVisibleToUser && isVisible()) {
            loadData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (this.getUserVisibleHint()) {
            // mvcHelper already exists here because onCreateView, which calls initViews, runs
            // before onActivityCreated.
            loadData();
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfoChannel = (InfoChannel) getArguments().getSerializable("infoChannel");
    }

    private void loadData() {
        if (listViewInformation != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listViewInformation.setVisibility(View.VISIBLE);
                }
            }, 10);
        }
        // each channel is refreshed only the first time it is shown
        if (!mChannelIdCache.contains(mInfoChannel.id)) {
            mChannelIdCache.add(mInfoChannel.id);
            mvcHelper.refresh();
        }
    }

    /**
     * Sends an analytics event for channel ids "0" through "9"; any other id sends nothing.
     */
    private void sendStatistics(String id) {
        if ("0".equals(id)) {
            MobclickAgent.onEvent(mContext, "jzt_home_top_refresh_tj");
        } else if ("1".equals(id)) {
            MobclickAgent.onEvent(mContext, "jzt_home_top_refresh_zj");
        } else if ("2".equals(id)) {
            MobclickAgent.onEvent(mContext, "jzt_home_top_refresh_ysx");
        } else if ("3".equals(id)) {
            MobclickAgent.onEvent(mContext, "jzt_home_top_refresh_xsc");
        } else if ("4".equals(id)) {
            MobclickAgent.onEvent(mContext, "jzt_home_top_refresh_zk");
        } else if ("5".equals(id)) {
            MobclickAgent.onEvent(mContext, "jzt_home_top_refresh_gk");
        } else if ("6".equals(id)) {
            MobclickAgent.onEvent(mContext, "jzt_home_top_refresh_bsjs");
        } else if ("7".equals(id)) {
            MobclickAgent.onEvent(mContext, "jzt_home_top_refresh_jtjy");
        } else if ("8".equals(id)) {
            MobclickAgent.onEvent(mContext, "jzt_home_top_refresh_szjy");
        } else if ("9".equals(id)) {
            MobclickAgent.onEvent(mContext, "jzt_home_top_refresh_lxyx");
        }
    }

    private void initViews() {
        layContent = (LinearLayout) layoutView.findViewById(R.id.layContent);
        tvTip = (TextView) layoutView.findViewById(R.id.tvTip);
        listViewInformation = (PullToRefreshListView) layoutView.findViewById(R.id.listViewInformation);
        listViewInformation.setVisibility(View.INVISIBLE);
        mListView = listViewInformation.getRefreshableView();
        // Channel "0" gets the adapter built with an extra false flag. Every other channel uses
        // the shorter constructor. In both cases the adapter's refresh callback reloads the
        // helper.
        if ("0".equals(mInfoChannel.id)) {
            mAdapter = new InformationAdapter(mContext, mInfoChannel.id, new InformationAdapter.RefreshCallBack() {

                @Override
                public void refresh() {
                    mvcHelper.refresh();
                }
            }, false);
        } else {
            mAdapter = new InformationAdapter(mContext, mInfoChannel.id, new InformationAdapter.RefreshCallBack() {

                @Override
                public void refresh() {
                    mvcHelper.refresh();
                }
            });
        }
        // getDimension returns pixels as a float; the cast drops the fraction.
        tipHeight = (int) getResources().getDimension(R.dimen.dimen_60_dip);
        mvcHelper = new MVCPullrefshHelper<>(listViewInformation, true);
        // The callbacks reference mvcHelper before it is assigned, which works because they run
        // only after initViews returns.
        mvcHelper.setDataSource(new InformationDataSource(mContext, mInfoChannel.id, new InformationDataSource.MsgCallBack() {

            @Override
            public void handMsg(final String msg) {
                sendStatistics(mInfoChannel.id);
                // The tip appears after 50 ms and hideTip starts 1000 ms after the message, so it
                // stays for about 950 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvTip.setText(msg);
                        showTip();
                    }
                }, 50);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideTip();
                    }
                }, 1000);
            }
        }));
        mvcHelper.setAdapter(mAdapter, true);
    }

    /**
     * Estimates the vertical scroll offset from the first visible child, assuming all rows are as
     * tall as that child. For example, position 3, row height 100 and child top -40 give 340. It
     * returns 0 when the list has no children.
     */
    public int getScrollY(AbsListView mListView) {
        int height = 0;
        View c = mListView.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = mListView.getFirstVisiblePosition();
            int top = c.getTop();

            height = -top + firstVisiblePosition * c.getHeight();
        }

        return height;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so initViews and the EventBus
        // registration happen only once per instance, matching the single unregister in onDestroy.
        if (layoutView == null) {
            layoutView = inflater.inflate(R.layout.fragment_information, null);
            initViews();
            EventBus.getDefault().register(this);
        }
        return layoutView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view from its old parent so the next onCreateView can return it to a
        // new container.
        if (null != layoutView) {
            ((ViewGroup) layoutView.getParent()).removeView(layoutView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both branches act only when this fragment's channel is the one recorded in Constant.
        if (mInfoChannel.id.equals(Constant.Cur_ChannelId) && Constant.Is_Praise_Change && Constant.Cur_ListPosition != -1) {// 点赞事件单独处理
            // 只是点赞一下，刷新指定位置
            mAdapter.updateItemData(Constant.Cur_ListPosition, Constant.Is_Praise_Change);
            // Resetting the position to -1 also skips the delete branch below in the same resume.
            Constant.Cur_ListPosition = -1;
            Constant.Is_Praise_Change = false;
        }
        if (mInfoChannel.id.equals(Constant.Cur_ChannelId) && Constant.Is_News_Delete && Constant.Cur_ListPosition != -1) {
            // 被删除以后，列表需要重新刷新一下
            mylogger.w("新闻被删除以后，列表需要重新刷新一下，channelId = " + Constant.Cur_ChannelId + "，posttion = " + Constant.Cur_ListPosition);
            // The item is read before deleteItem removes it, so its newsId is still available to
            // the background task.
            final Information mInformation = (Information) mAdapter.getItem(Constant.Cur_ListPosition);// 删除数据库的记录，以便下次再进来工具会刷新最新的数据
            if (null != mInformation) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // The three tables are cleared off the main thread; the adapter update
                        // below does not wait for this.
                        DBUtil.delDBInformationById(mContext, mInformation.newsId);
                        DBUtil.delDBInformationRecommendById(mContext, mInformation.newsId);
                        DBUtil.delDBInformationDetailById(mContext, mInformation.newsId);
                        return null;
                    }
                }.execute();
            }
            mAdapter.deleteItem(Constant.Cur_ListPosition);
            Constant.Cur_ListPosition = -1;
            Constant.Is_News_Delete = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mvcHelper.destory();
    }

    // 推送消息总线消息的回传监听处理----->>>>>>>
    public void onEventMainThread(PushEvent event) {
        mylogger.w("onEventMainThread收到了--->消息：" + event.type);
        if ("15".equals(event.type)) {
            mvcHelper.refresh();
            mylogger.d("走了这里！！！");
        } else if ("17".equals(event.type)) {

        }
    }

    private void showTip() {
        tvTip.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = tvTip.getLayoutParams();
        // Giving the tip a real height makes it take space in the layout again after hideTip set
        // it to 0.
        lp.height = tipHeight;
        tvTip.setLayoutParams(lp);
        mylogger.d("走了--展示--这里！！！");
    }

    private void hideTip() {
        // The tip's current height, captured once, is used as the slide distance for both the tip
        // and the list.
        final int h = tvTip.getHeight();
        TranslateAnimation mTranslateAnimation = MyAnimationUtils.getHiddenAnimation2(h);
        mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvTip.setText("");
                int l = tvTip.getLeft();
                // This h still refers to the captured outer height, because the local h is
                // declared only on a later line.
                int t = tvTip.getTop() - h;
                int w = tvTip.getWidth();
                int h = tvTip.getHeight();
                tvTip.clearAnimation();
                tvTip.layout(l, t, l + w, t + h);
            }
        });
        tvTip.startAnimation(mTranslateAnimation);
        // The list gets the same slide so it moves up together with the tip.
        TranslateAnimation mTranslateAnimation2 = MyAnimationUtils.getHiddenAnimation2(h);
        mTranslateAnimation2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                int l = listViewInformation.getLeft();
                // The list is laid out h pixels higher to hold its animated position.
                int t = listViewInformation.getTop() - h;
                int w = listViewInformation.getWidth();
                int height = listViewInformation.getHeight();
                listViewInformation.clearAnimation();
                listViewInformation.layout(l, t, l + w, t + height);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams lp = tvTip.getLayoutParams();
                        lp.height = 0;
                        tvTip.setLayoutParams(lp);
                        // The list bottom is pushed back down by h. For example, with h 60, top 0
                        // and height 800, the bottom becomes 860 while the tip height collapses to
                        // 0.
                        listViewInformation.layout(l, t, l + w, t + height + h);
                    }
                }, 1);
            }
        });
        listViewInformation.startAnimation(mTranslateAnimation2);
        mylogger.d("走了--隐藏---这里！！！");
    }
}
