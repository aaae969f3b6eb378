/*
 * Fetches and shows the discovery page for the user's grade: a row of topics, a set of hot tags,
 * and a paged news list for each tag, with a fallback to stored or bundled data when the request
 * fails. Each request goes through loadFindData. On success it caches the first response, rebuilds
 * the topic and tag views, merges the news page into the per-tag state, and then shows the current
 * tag's list. State keyed by tag id is spread over four maps (items held, next page, server total,
 * request in flight), and currentTagId chooses which entry is shown. saveData only keeps news for
 * a tag that intiHeatListView has already put in informationMap, so in each path
 * showSpeAndHeatList runs before saveData and showFindInfoList. A grade-change event clears all of
 * this and starts again from a first load.
 */
package com.melneza.mobile.bondapp.fragments;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melneza.mobile.api.ApiResponse;
import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.activity.SuggestionFeedbackActivity;
import com.melneza.mobile.bondapp.activity.TopicDetailActivity;
import com.melneza.mobile.bondapp.adapters.DissertationAdapter;
import com.melneza.mobile.bondapp.adapters.InformationAdapter;
import com.melneza.mobile.common.entity.PushEvent;
import com.melneza.mobile.common.ui.AutoWrapView;
import com.melneza.mobile.common.ui.BottomScrollView;
import com.melneza.mobile.common.ui.EmptyView;
import com.melneza.mobile.common.ui.HorizontialListView;
import com.melneza.mobile.common.ui.LinearLayoutForListView;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.GsonLocalRequest;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.core.utils.db.DBUtil;
import com.melneza.mobile.model.DissertationModle;
import com.melneza.mobile.model.FindModel;
import com.melneza.mobile.model.HeatListModle;
import com.melneza.mobile.model.Information;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindFragment extends BaseTopFragment {

    private static final long serialVersionUID = 7376790147947439325L;


    private AutoWrapView awvRanklist;
    private HorizontialListView hlvDissertation;

    /**
     * Replaced by data.specialList on a first load, then given an extra placeholder entry at the
     * end by initDissertationView, so its last position is the feedback item rather than a real
     * topic.
     */
    private List<DissertationModle> dissertationList = new ArrayList<>();

    /**
     * Indexed by tagIndex in clickEvent; its order matches the TextView ids 0..n-1 assigned in
     * intiHeatListView.
     */
    private List<HeatListModle> heatList = new ArrayList<>();

    private BottomScrollView bottomScrollView;

    private View layoutView;

    private InformationAdapter informationAdapter;
    private LinearLayoutForListView linearLayoutForListView;
    private TextView tvTip;

    private String mGrade;

    private LinearLayout llProgressBar;
    private LinearLayout llNoNet;
    private TextView tv_loading;
    private ProgressBar progress;//进度条

    private EmptyView mEmptyView;

    private DissertationAdapter mDissertationAdapter;

    /**
     * Items gathered across all loaded pages for each tag id; intiHeatListView starts every hot
     * tag with an empty list, and saveData appends to it.
     */
    private HashMap<String, List<Information>> informationMap = new HashMap<>();
    /**
     * Next page to request for each tag: 1 when the tag is created, then the response page plus
     * one; for example a response with page "2" stores 3.
     */
    private Map<String, Integer> pageNumMap = new HashMap<>();

    /**
     * Server total for each tag, present only after a response carried a non-empty totalNum;
     * scroll paging does nothing for a tag with no entry here.
     */
    private Map<String, Integer> totalNumMap = new HashMap<>();

    /**
     * True from onLoading until success or failure, so reaching the bottom again does not send a
     * second request for the same tag.
     */
    private Map<String, Boolean> isLoadingMap = new HashMap<>();

    /**
     * View id of the selected tag TextView, which equals its index in heatList because
     * intiHeatListView sets each id to j.
     */
    private int currentBtnId;

    /**
     * Empty means no tag is chosen yet; loadFindData then leaves tagId out of the request.
     */
    private String currentTagId = "";

    private String tagLoadTotalNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_find, null);
        //需要用此年级读取数据库
        mGrade = (String) SharedPreferencesUtils.getParam(mContext, "mGrade", "");

        initView();

        // Both flags are true here, so the empty view shows its loading state, the response is
        // cached, and the topic and tag views are built.
        loadFindData(mGrade, currentTagId, "1", true, true);

        // Paired with the unregister in onDestroyView; PushEvent posts reach onEventMainThread.
        EventBus.getDefault().register(this);
        return layoutView;
    }

    private void initView() {
        hlvDissertation = (HorizontialListView) layoutView.findViewById(R.id.hlvDissertation);
        awvRanklist = (AutoWrapView) layoutView.findViewById(R.id.awvRanklist);
        linearLayoutForListView = (LinearLayoutForListView) layoutView.findViewById(R.id.linearLayoutForListView);
        bottomScrollView = (BottomScrollView) layoutView.findViewById(R.id.bottomScrollView);
        llProgressBar = (LinearLayout) layoutView.findViewById(R.id.llProgressBar);
        llNoNet = (LinearLayout) layoutView.findViewById(R.id.llNoNet);
        tvTip = (TextView) layoutView.findViewById(R.id.tvTip);
        tv_loading = (TextView) layoutView.findViewById(R.id.tv_loading);
        progress = (ProgressBar) layoutView.findViewById(R.id.progress);

        mEmptyView = (EmptyView) layoutView.findViewById(R.id.empty_view);
        mEmptyView.bindView(bottomScrollView);

        mDissertationAdapter = new DissertationAdapter(mContext);
        hlvDissertation.setAdapter(mDissertationAdapter);

        //精彩资讯布局
        informationAdapter = new InformationAdapter(mContext, false, R.drawable.selector_common_bg3);


        // Pages only when the current tag has a known total, holds fewer items than that total,
        // and has no request in flight. Example: total 25, 20 held, not loading, stored page 3, so
        // page "3" is requested with both flags false and only the footer loading text shows.
        bottomScrollView.setScrollBottomListener(new BottomScrollView.BottomListener() {
            @Override
            public void scrollBottom() {
                if (totalNumMap.containsKey(currentTagId)) {
                    int totalNum = totalNumMap.get(currentTagId);
                    int currentNum = informationMap.get(currentTagId).size();
                    boolean isLoadingInfor = false;
                    // A tag that has never been requested has no flag yet, so the null check
                    // avoids unboxing null and treats it as not loading.
                    if (isLoadingMap.get(currentTagId) != null) {
                        isLoadingInfor = isLoadingMap.get(currentTagId);
                    }
                    if (totalNum > currentNum && !isLoadingInfor) {
                        int pageNum = pageNumMap.get(currentTagId);
                        loadFindData(mGrade, currentTagId, pageNum + "", false, false);
                    }

                }
            }
        });


        hlvDissertation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(mContext, "jzt__discover_topic_click");
                // The last position is the placeholder added by initDissertationView, so it opens
                // feedback with flag 1 instead of a topic detail.
                if (position == dissertationList.size() - 1) {
                    Intent intent = new Intent(mContext, SuggestionFeedbackActivity.class);
                    intent.putExtra("flag", 1);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, TopicDetailActivity.class);
                    intent.putExtra("specialId", dissertationList.get(position).specialId);
                    mContext.startActivity(intent);
                }
            }
        });

        // Retry reloads page 1 of the current tag with isFristLoad false, so the topic and tag
        // views are not rebuilt and nothing is cached; both branches make the same call.
        llNoNet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llProgressBar.setVisibility(View.GONE);
                llNoNet.setVisibility(View.VISIBLE);
                if ("".equals(currentTagId)) {
                    loadFindData(mGrade, currentTagId, "1", false, true);

                } else {
                    loadFindData(mGrade, currentTagId, "1", false, true);

                }
            }
        });
    }


    /**
     * isFristLoad controls whole-page behaviour (empty view state, database caching, rebuilding
     * topics and tags, offline fallback). tagIsFristLoad controls whether a tag's load uses the
     * full progress panel or only the footer loading text.
     */
    private void loadFindData(final String grade, final String tagId, String page, final boolean isFristLoad, final boolean tagIsFristLoad) {

        RequestParameters requestParameters = new RequestParameters();
        requestParameters.put("grade", grade);
        // An empty tag id is not sent, so the request asks for the grade's default data without a
        // tag.
        if (!TextUtils.isEmpty(tagId))
            requestParameters.put("tagId", tagId);
        requestParameters.put("page", page);

        mAppActionContext.getAppAction().getEnterSpecialTopic(requestParameters, new ActionCallbackListener<FindModel>() {
            @Override
            public void onLoading() {
                // Keyed by the tagId of this request, which is the key the scroll listener reads
                // while this call is pending.
                isLoadingMap.put(tagId, true);
                if (isFristLoad) {
                    mEmptyView.setLoadingStat();
                }
                if (tagIsFristLoad) {
                    llProgressBar.setVisibility(View.VISIBLE);
                    llNoNet.setVisibility(View.GONE);
                    tv_loading.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                } else {
                    tv_loading.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.VISIBLE);
                    tv_loading.setText("正在努力获取");
                }

            }

            @Override
            public void onSuccess(FindModel data) {
                isLoadingMap.put(tagId, false);
                // Only the first, tag-less response is saved per grade; onFailure reads it back on
                // a later first load.
                if (isFristLoad) {
                    //首次加载时往数据库添加数据，供离线模式加载
                    DBUtil.addFindInf(mContext, data, grade);
                }
                //加载专题和热搜列表
                showSpeAndHeatList(data, isFristLoad, grade);

                //加载资讯分享列表
                saveData(data);
                // Must follow saveData, because it reads the merged list and total from the maps
                // rather than data.newsList.
                showFindInfoList(data, tagIsFristLoad);

            }

            @Override
            public void onFailure(String errCode, String message) {
                //获取离线数据
                isLoadingMap.put(tagId, false);
                // A failed first load uses the cached response for the grade, or else the bundled
                // asset. Other loads have no fallback and only show the retry panel: "network
                // poor" when the current tag holds an empty list, "no data" when it has no entry.
                // A tag that already holds items keeps them on screen.
                if (isFristLoad) {
                    FindModel mFindModel = DBUtil.getFindInf(mContext, grade);
                    if (mFindModel != null) {
                        showSpeAndHeatList(mFindModel, isFristLoad, grade);
                        //加载资讯分享列表
                        saveData(mFindModel);
                        showFindInfoList(mFindModel, true);
                    } else {
                        getDataFromAsset(true, grade);
                    }
                } else {
                    if (informationMap.containsKey(currentTagId)) {
                        if (informationMap.get(currentTagId).size() == 0) {
                            llProgressBar.setVisibility(View.GONE);
                            llNoNet.setVisibility(View.VISIBLE);
                            tvTip.setText("网络不给力,点击屏幕重试");
                        }
                    } else {
                        llProgressBar.setVisibility(View.GONE);
                        llNoNet.setVisibility(View.VISIBLE);
                        tvTip.setText("没有数据,点击屏幕重试");

                    }
                }

            }
        });
    }

    //读取离线数据
    private void getDataFromAsset(final Boolean isFristLoad, final String grade) {
        // The asset name is built from the grade, for example grade "7" gives "find7.json".
        String fileName = "find" + grade + ".json";

        new GsonLocalRequest<ApiResponse<FindModel>>(mContext, fileName, new GsonLocalRequest.LocalRequestListener<ApiResponse<FindModel>>() {
            @Override
            public void onResponse(ApiResponse<FindModel> response) {
                FindModel mFindModel = response.data;
                //加载专题和热搜列表
                showSpeAndHeatList(mFindModel, isFristLoad, grade);
                //加载资讯分享列表
                saveData(mFindModel);
                showFindInfoList(mFindModel, true);
            }
        }) {
            @Override
            public Type getDefineType() {
                // An anonymous TypeToken subclass keeps the full generic type
                // ApiResponse<FindModel>, which erasure would otherwise lose, so Gson can build
                // the nested data.
                return new TypeToken<ApiResponse<FindModel>>() {
                }.getType();
            }
        };

    }

    /**
     * 加载专题和热搜列表
     */
    private void showSpeAndHeatList(FindModel data, boolean isFristLoad, String grade) {
        // Only whole-page loads touch topics and tags; paging, tag switches and retries pass false
        // and leave them as they are.
        if (isFristLoad) {
            mEmptyView.SetSuccess();
            llProgressBar.setVisibility(View.GONE);
            //专题列表
            dissertationList = data.specialList;
            //热搜列表
            heatList = data.heatList;
            // An empty topic list shows the retry panel instead of the topic row.
            if (dissertationList.size() > 0) {
                initDissertationView(dissertationList);

            } else {
                llNoNet.setVisibility(View.VISIBLE);
                tvTip.setText("没有数据，点击重试");
            }
            //热搜列表
            intiHeatListView(heatList, grade);
        }
    }

    /**
     * 加载资讯分享列表
     */
    private void showFindInfoList(FindModel data, boolean tagIsFristLoad) {

        // Three cases: no tag selected shows the retry panel; a response for the current tag
        // rebuilds its list; a response for another tag, which happens when the user switched tags
        // while it loaded, only redisplays what is stored for the current tag.
        if ("".equals(currentTagId)) {
            llProgressBar.setVisibility(View.GONE);
            llNoNet.setVisibility(View.VISIBLE);
            tvTip.setText("没有数据，点击重试");
        } else if (currentTagId.equals(data.tagId)) {
            if (tagIsFristLoad) {
                if (data.newsList != null) {
                    if (data.newsList.size() > 0) {
                        llProgressBar.setVisibility(View.GONE);
                        llNoNet.setVisibility(View.GONE);
                    } else {
                        llNoNet.setVisibility(View.VISIBLE);
                        tvTip.setText("没有数据，点击重试");
                    }
                }
            }
            //准备热搜下的精彩资讯列表
            informationAdapter = new InformationAdapter(mContext, false, R.color.white6);
            // This is the count gathered across all pages for the tag, not the size of this
            // response.
            int totalSize = informationMap.get(currentTagId).size();
            if (totalSize > 0) {
                llProgressBar.setVisibility(View.GONE);
                llNoNet.setVisibility(View.GONE);
                informationAdapter.setItems(informationMap.get(currentTagId));
                linearLayoutForListView.setAdapter(informationAdapter);
                // When the items held reach the server total the footer reads all shown; for
                // example, pages of 10, 10 and 5 against a total of 25.
                // Integer.valueOf(...).equals also gives false when the tag has no total.
                if (Integer.valueOf(totalSize).equals(totalNumMap.get(currentTagId)) && totalSize > 0) {
                    tv_loading.setText("已显示全部内容");
                    tv_loading.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                }
            }
        } else {
            //不同tag分类间的切换
            List<Information> mList = informationMap.get(currentTagId);
            if (mList != null) {
                linearLayoutForListView.removeAllViews();
                informationAdapter.setItems(mList);
                linearLayoutForListView.setAdapter(informationAdapter);
            }
        }

    }

    /**
     * 专题列表赋值
     */
    private void initDissertationView(List<DissertationModle> dissertationList) {
        // The placeholder has an empty id and picture and is appended to the list passed in, which
        // is the dissertationList field itself, so the click listener's last-position check finds
        // it.
        DissertationModle mDissertationModle = new DissertationModle();
        mDissertationModle.specialId = "";
        mDissertationModle.smallPicUrl = "";
        dissertationList.add(mDissertationModle);
        mDissertationAdapter.setItems(dissertationList);
    }

    /**
     * 热搜列表赋值
     */
    private void intiHeatListView(final List<HeatListModle> heatList, final String grade) {
        // Each tag gets page 1, an empty item list and a TextView whose id and view tag are its
        // index; the first one is selected and becomes currentTagId, which is what the first
        // response's news is shown against.
        if (heatList != null) {
            for (int j = 0; j < heatList.size(); j++) {
                pageNumMap.put(heatList.get(j).tagId, 1);
                informationMap.put(heatList.get(j).tagId, new ArrayList<Information>());
                final TextView textView = new TextView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setBackgroundResource(R.drawable.btn_shape_bg7);
                // If the colour state list cannot be read the exception is swallowed and the
                // TextView keeps its default text colour.
                try {
                    XmlResourceParser xrp = getResources().getXml(R.drawable.bottomtext2);
                    ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                    textView.setTextColor(csl);
                } catch (Exception e) {
                }
                textView.setText(heatList.get(j).tagValue);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.dimen_28_dip));
                textView.setLayoutParams(params);
                // clickEvent finds the previously selected view through
                // findViewById(currentBtnId), which depends on these index ids.
                textView.setId(j);
                final int textViewId = textView.getId();
                final int tagIndex = j;
                textView.setTag(j);
                if (j == 0) {
                    currentBtnId = textViewId;
                    //默认选中第一个分类
                    textView.setSelected(true);
                    currentTagId = heatList.get(0).tagId;

                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickEvent(grade, v, tagIndex);
                    }
                });
                awvRanklist.addView(textView);
            }
        }

    }

    /**
     * Selects the clicked tag and makes it current. Only when it differs from the previous tag
     * does it deselect the old view and show the stored items, or load page 1 with the full
     * progress panel if nothing is stored. Clicking the tag that is already selected changes
     * nothing else.
     */
    private void clickEvent(String grade, View v, final int tagIndex) {
        v.setSelected(true);
        currentTagId = heatList.get(tagIndex).tagId;
        if (v.getId() != currentBtnId) {
            MobclickAgent.onEvent(mContext, "jzt__discover_hot_click");
            layoutView.findViewById(currentBtnId).setSelected(false);
            informationAdapter = new InformationAdapter(mContext, false, R.color.white6);
            linearLayoutForListView.removeAllViews();
            int totalSize = informationMap.get(heatList.get(tagIndex).tagId).size();
            if (totalSize > 0) {
                llNoNet.setVisibility(View.GONE);
                llProgressBar.setVisibility(View.GONE);
                informationAdapter.setItems(informationMap.get(heatList.get(tagIndex).tagId));
                linearLayoutForListView.setAdapter(informationAdapter);
                if (Integer.valueOf(totalSize).equals(totalNumMap.get(heatList.get(tagIndex).tagId)) && totalSize > 0) {
                    tv_loading.setText("已显示全部内容");
                    progress.setVisibility(View.GONE);
                }
            } else {
                // Clears the flag so a scroll event is not blocked before onLoading sets it again.
                isLoadingMap.put(heatList.get(tagIndex).tagId, false);
                loadFindData(grade, heatList.get(tagIndex).tagId, "1", false, true);
            }
        }
        currentBtnId = v.getId();
    }

    /**
     * 储存热搜下的精彩资讯列表的数据
     */
    private void saveData(FindModel findModel) {
        // page must be an integer string; Integer.parseInt throws NumberFormatException otherwise,
        // before any list is updated.
        pageNumMap.put(findModel.tagId, Integer.parseInt(findModel.page) + 1);
        // News is kept only for a tag that already has an entry: it is appended to a non-empty
        // list, or the response list is stored as is when the held list is empty.
        if (informationMap.containsKey(findModel.tagId)) {
            if (informationMap.get(findModel.tagId).size() > 0) {
                List<Information> source = informationMap.get(findModel.tagId);
                if (findModel.newsList != null && findModel.newsList.size() > 0) {
                    source.addAll(findModel.newsList);
                }
                informationMap.put(findModel.tagId, source);
            } else {
                if (findModel.newsList != null && findModel.newsList.size() > 0) {
                    informationMap.put(findModel.tagId, findModel.newsList);
                }
            }
        }
        // The total is recorded only when the response includes one, so an empty totalNum leaves
        // any earlier value in place.
        if (!TextUtils.isEmpty(findModel.totalNum)) {
            totalNumMap.put(findModel.tagId, Integer.parseInt(findModel.totalNum));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 5);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isResumed() || isVisibleToUser) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getUserVisibleHint()) {
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView, so a recreated view does not register the
        // fragment twice.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected View getContentView() {
        // Null until onCreateView has inflated the layout.
        return layoutView;
    }

    @Override
    public boolean handleBackInBase() {
        return false;
    }

    //用户的年级变更后的处理
    public void onEventMainThread(PushEvent event) {
        //用户的年级变更后需要更改选择的年级标志
        LogUtil.getLogger().i("onEventMainThread收到了消息：" + event.type);
        // Only event type "4" triggers the reset. The grade is read again, all per-tag maps and
        // adapters are cleared, and the tag views are removed.
        if ("4".equals(event.type)) {
            mGrade = (String) SharedPreferencesUtils.getParam(mContext, "mGrade", "");
            informationMap.clear();
            pageNumMap.clear();
            totalNumMap.clear();
            // Going back to an empty tag id makes the reload ask without a tag, and
            // intiHeatListView picks the first tag again.
            currentTagId = "";
            isLoadingMap.clear();
            mDissertationAdapter.clearItems();
            informationAdapter.clearItems();
            awvRanklist.removeAllViews();
            linearLayoutForListView.removeAllViews();

            // Both flags are true so the whole page is rebuilt and cached under the new grade.
            loadFindData(mGrade, currentTagId, "1", true, true);

        }
    }


}
