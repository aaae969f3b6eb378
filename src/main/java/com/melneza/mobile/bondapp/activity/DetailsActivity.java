/*
 * Shows one article, chosen by the "newsId" extra. It fetches the article detail, splits the body
 * at <image> markers into text and image pairs, and inflates them into a header view. Below that
 * header it pages comments into a list, and the scroll view asks for the next page when it reaches
 * the bottom. Praise, collection and question actions change the screen at once. Pending praise is
 * stored in the "NextPraiseRequest" preference and replayed by loadData. Pending collection
 * changes are stored in the "collectionMap" preference and replayed by loadData and finish. Each
 * article's scroll offset is saved on pause and restored after loads.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.adapters.ReplyAdapter;
import com.melneza.mobile.bondapp.entity.ShareContentItem;
import com.melneza.mobile.bondapp.utils.ImageLoaderManager;
import com.melneza.mobile.bondapp.utils.OptionsUtils;
import com.melneza.mobile.bondapp.utils.RecordUtils;
import com.melneza.mobile.bondapp.utils.SharePopupWindowUtil;
import com.melneza.mobile.common.entity.PushEvent;
import com.melneza.mobile.common.ui.AutoHeightListView;
import com.melneza.mobile.common.ui.BottomScrollView;
import com.melneza.mobile.common.ui.CircleImageView;
import com.melneza.mobile.common.ui.EmptyView;
import com.melneza.mobile.common.utils.DateUtils;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.PopWindowUtil;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.common.utils.Utils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.Constant;
import com.melneza.mobile.core.utils.JsonUtils;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.core.utils.db.DBInformationDetail;
import com.melneza.mobile.core.utils.db.DBUtil;
import com.melneza.mobile.model.ForumListEntity;
import com.melneza.mobile.model.ImageListEntity;
import com.melneza.mobile.model.LoginModel;
import com.melneza.mobile.model.MyCollectionStatus;
import com.melneza.mobile.model.NextPraiseRequest;
import com.melneza.mobile.model.PostInfo;
import com.melneza.mobile.model.PostMixtureItemInfo;
import com.melneza.mobile.model.PraiseEntity;
import com.melneza.mobile.model.QuestionThree;
import com.melneza.mobile.model.QuestionThreeList;
import com.melneza.mobile.model.ReplyInfo;
import com.melneza.mobile.model.ReplyListInfo;
import com.melneza.mobile.model.WaitDealCollection;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;
import com.xys.lib_tv_fullhtml.TextViewForFullHtml;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DetailsActivity extends BaseScrollFinishActvity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout topView;
    private ImageView btnBack, ivTagLogo;
    private TextView tvBack, tvTopTip;

    private RelativeLayout rlActivityDetail;
    private LinearLayout llReply; //编辑回复评论栏
    private TextView tvReply; //回复作者
    private TextView tvSend;
    private ImageView ivComments; //文章评论Icon
    private RelativeLayout rlComments; //文章评论
    private TextView tvCommentsNum; //文章评论数量
    private ImageView ivCollection, ivShare; //收藏 分享
    private BottomScrollView bottomScrollView; //自定义ScrollView
    private AutoHeightListView lvReply; //评论列表

    private View headerView;            //列表头部
    private LinearLayout llPostEditor;   //作者编辑信息
    private CircleImageView imgHead;    //头像
    private TextView tvName;            //作者名
    private TextView tvSignature;       //签名
    private LinearLayout llpostMixture;  //循环显示文章
    private TextViewForFullHtml tvTitle; //帖子标题
    private LinearLayout llFirstIsPic;
    private TextView tvPostTime;
    private ImageView ivPraise;         //点赞
    private LinearLayout llPraise;
    private TextView tvPraiseNum;       //点赞数量
    private TextView tvSourceSite;      //文章来源网站
    private ImageView mDeRight; //箭头提示
    private TextView tvLookOriginal;    //查看原文
    private LinearLayout llRelatedQuestion; //相关提问问题
    private Button btnQuestion;
    private LinearLayout ll_questionBtnStatus;
    private View layTip;

    private View footView;               //列表底部
    private TextView tv_loading;           //数据加载提示
    private ImageView ivSmile; //微笑装饰

    private ReplyAdapter replyAdapter;     //评论列表适配器

    private DBInformationDetail dbInformationDetail;

    private EmptyView mEmptyView;   //网络状态提示

    /**
     * Filled by setImageSize from an item's "width*height" string and overwritten on every call; 0
     * in either one means no usable size was parsed.
     */
    private int imageWidth, imageHeight;
    private LinearLayout llTopShare;//浮动分享

    /**
     * One entry per text and image pair, built in showPostMixtureItem. Entry i matches the views
     * with ids i and i+100 and the entry imageList.get(i), so loadImage, setImageSize and the
     * click handlers index it by those ids.
     */
    private List<PostMixtureItemInfo> postMixtureItemInfoList = new ArrayList<>();
    /**
     * Stops scrollBottom from starting a second comment request while one is running. It is set
     * here only when the network is available, and the callbacks clear it.
     */
    private Boolean isLoading = false;                     //是否正在加载评论
    /**
     * Holds "0" or "1". The praise button flips it locally, and praise replies for this article
     * overwrite it with the server's flag.
     */
    private String isPraiseflag = "0";                     //是否已点赞标志
    protected String praiseTotal = "0";                    //点赞数量
    /**
     * maxId and pageNum are the paging cursor copied from the last reply page. A request with flag
     * "0" resets them to "0" and "1".
     */
    private String maxId = "0";
    private String pageNum = "1";
    /**
     * Stays true until the first page of comments succeeds. That first page then restores the
     * saved reading offset, and later first-page reloads jump to the comments instead. A failed
     * comment load also clears it.
     */
    private boolean layTop = true;   //是否需要置到顶部
    private ArrayList<String> images = new ArrayList<>(); //图片列表
    /**
     * Loop index of addpostMixtureItem, kept as a field because loadImage reads it to know which
     * item it is filling. loadImage is therefore only correct when called inside that loop.
     */
    public int pos = 0;      //记录添加位置
    private String replyCount = "0";
    /**
     * scrollBottom asks for the first page (flag "0") until a first page has succeeded, and for
     * the next page (flag "1") after that.
     */
    private boolean isFirstRequestReplyInfo = true;
    private boolean isClickjust = false;
    private String firstSectionContent = "";
    /**
     * Sets the direction of the comment-icon toggle. When true, a tap jumps to the comments and
     * remembers the old offset; when false, it jumps back.
     */
    private boolean turnToReply = true;
    private String guestId = "";      //编辑Id，客人页需要
    protected String author = "";     //编辑
    protected String signature = "";  //签名
    protected String headImage = "";  //头像
    private String pageSize = "20";
    protected List<ReplyInfo> replyList = new ArrayList<>();
    protected List<ImageListEntity> imageList = new ArrayList<>();
    public List<ForumListEntity> forumList = new ArrayList<>();
    private PopupWindow popupWindow;
    private boolean isLoaddingAllReply = false; //是否已加载完所有回复
    private PostInfo postInfo = new PostInfo();
    /**
     * Counts images enlarged one at a time by tapping their small version. When it reaches
     * images.size(), the first item's show-all button is hidden.
     */
    private int showbigImageNum = 0;
    private TextView firstShowBigImage; //第一项的显示全部大图按钮
    private String mNewsSourceType = "";
    /**
     * These static flags are set true on every onResume and cleared before opening the author
     * page. onEventMainThread resumes a login-gated action only while the matching flag is true,
     * so a login made from another screen does not trigger it here.
     */
    public static boolean isShouldTurnToReply = true;
    private boolean isCanScrollFinish = true;
    private int startLoginType = 0; //0：没发生； 1：发表评论；2：收藏；3：提问
    public static boolean shouldSaveMyCollection;
    public static boolean shouldQuestion;
    private String channelId = "";
    private String userName = "";

    private List<ReplyInfo> replyListAll = new ArrayList<>();
    protected boolean isCollection = false;   //判断是否收藏
    /**
     * The most recent pending collection change made in this activity; it is stored into
     * collectionMap right after it is built.
     */
    private WaitDealCollection mWaitDealCollection;
    private String ticket;
    private LoginModel loginMode;
    private String title = "";

    private String[] contentArray = {};
    private String picUrl = "";
    private int lastScrollY = 0;
    private boolean isLoadingPostDetail = false;
    /**
     * Pending collection operations keyed by newsId. Because put replaces by key, each article
     * holds at most one entry, the latest. The map is saved as JSON under "collectionMap" after
     * every change, and an entry is removed once the server accepts it.
     */
    private Map<String, WaitDealCollection> collectionMap = new ArrayMap<>();
    /**
     * A praise toggle saved earlier that the server has not yet confirmed; loadData sends it
     * again.
     */
    private NextPraiseRequest nextPraiseRequest;

    private String newsId;
    private String sourceUrl;
    private String soruce;
    private String userId;
    private String flag;
    private int lastPosition;

    @Override
    protected void initVariables() {
        // Only two extras are read here. A null "channelId" simply skips the deleted-article flag
        // set in requestPostData.
        Intent intent = getIntent();
        channelId = intent.getStringExtra("channelId");
        newsId = intent.getStringExtra("newsId");

        ticket = (String) SharedPreferencesUtils.getParam(context, "ticket", "");

        loginMode = SharedPreferencesUtils.getObject(context, "LoginModel", LoginModel.class);
        nextPraiseRequest = SharedPreferencesUtils.getObject(context, "NextPraiseRequest", NextPraiseRequest.class);

        String collectionMapStr = (String) SharedPreferencesUtils.getParam(context, "collectionMap", "");
        // When the stored JSON parses to null, the field falls back to an empty map so loadData
        // and finish can call size() and keySet() without a null check.
        collectionMap = JsonUtils.getMapFromJson(collectionMapStr, new TypeToken<Map<String, WaitDealCollection>>(){}.getType());

        if(collectionMap == null) {
            collectionMap = new ArrayMap<>();
        }
    }

    @Override
    public boolean isCanScrollOpenOnShow() {
        return false;
    }

    @Override
    protected void onResume() {
        // Re-arms the three static flags each time this page is shown again, so a login finished
        // after coming back resumes the action that asked for it.
        super.onResume();

        isShouldTurnToReply = true;
        shouldSaveMyCollection = true;
        shouldQuestion = true;
    }

    @Override
    public boolean isCanScroll() {
        return isCanScrollFinish;
    }

    @Override
    protected void onPause() {
        // Saves the scroll offset under newsId before pausing; each later load scrolls back to it
        // through getReadRecord.
        RecordUtils.getReadRecordUtils(self).addReadRecord(newsId, bottomScrollView.getScrollY());
        super.onPause();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_details);

        layTip = findViewById(R.id.layTip);

        topView = (RelativeLayout) findViewById(R.id.rlay_top);
        topView.setBackgroundResource(R.drawable.nav_bg_white);
        btnBack = (ImageView) topView.findViewById(R.id.btnBack);
        tvBack = (TextView) topView.findViewById(R.id.tvBack);
        tvTopTip = (TextView) topView.findViewById(R.id.tvTopTip);

        btnBack.setImageResource(R.drawable.nav_icon_back_green);
        tvBack.setTextColor(getResources().getColor(R.color.light_green4));
        tvTopTip.setVisibility(View.GONE);
        ivTagLogo = (ImageView) topView.findViewById(R.id.ivTagLogo);
        ivTagLogo.setVisibility(View.VISIBLE); //初始状态显示小养日志图标

        tvTopTip.setClickable(true);
        tvTopTip.setOnClickListener(this);

        llTopShare = (LinearLayout) findViewById(R.id.llTopShare);
        llTopShare.setVisibility(View.VISIBLE);
        llTopShare.setOnClickListener(this);

        rlActivityDetail = (RelativeLayout) findViewById(R.id.rlActivityDetail);

        llReply = (LinearLayout) findViewById(R.id.llReply);
        tvReply = (TextView) findViewById(R.id.tvReply);

        ivComments = (ImageView) findViewById(R.id.ivComments);

        rlComments = (RelativeLayout) findViewById(R.id.rlComments);

        tvCommentsNum = (TextView) findViewById(R.id.tvCommentsNum);

        lvReply = (AutoHeightListView) findViewById(R.id.lvReply);

        bottomScrollView = (BottomScrollView) findViewById(R.id.bottomScrollView);

        ivCollection = (ImageView) findViewById(R.id.ivCollection);

        ivShare = (ImageView) findViewById(R.id.ivShare);

        tvReply.setOnClickListener(this);
        ivCollection.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        rlComments.setOnClickListener(this);

        // Inflated without being attached; showPostMixtureItem adds it to rlActivityDetail only
        // when the article has content.
        headerView = LayoutInflater.from(self).inflate(R.layout.layout_post_top, rlActivityDetail, false);

        llPostEditor = (LinearLayout) headerView.findViewById(R.id.llPostEditor);
        imgHead = (CircleImageView) headerView.findViewById(R.id.imgHead);
        tvName = (TextView) headerView.findViewById(R.id.tvName);
        tvSignature = (TextView) headerView.findViewById(R.id.tvSignature);
        llpostMixture = (LinearLayout) headerView.findViewById(R.id.llpostMixture);
        tvTitle = (TextViewForFullHtml) headerView.findViewById(R.id.tvTitle);
        llFirstIsPic = (LinearLayout) headerView.findViewById(R.id.llFirstIsPic);
        tvPostTime = (TextView) headerView.findViewById(R.id.tvPostTime);
        ivPraise = (ImageView) headerView.findViewById(R.id.ivPraise);
        llPraise = (LinearLayout) headerView.findViewById(R.id.llPraise);
        tvPraiseNum = (TextView) headerView.findViewById(R.id.tvPraiseNum);
        tvSourceSite = (TextView) headerView.findViewById(R.id.tvSourceSite);
        // Found in the activity layout, not in headerView; it is the arrow that initAnimation
        // moves inside the tip overlay.
        mDeRight = (ImageView) findViewById(R.id.iv_detail_right);
        tvLookOriginal = (TextView) headerView.findViewById(R.id.tvLookOriginal);
        ll_questionBtnStatus = (LinearLayout) headerView.findViewById(R.id.ll_questionBtnStatus);
        btnQuestion = (Button) headerView.findViewById(R.id.btnQuestion);
        llRelatedQuestion = (LinearLayout) headerView.findViewById(R.id.llRelatedQuestion);

        tvLookOriginal.setOnClickListener(this);
        llPraise.setOnClickListener(this);
        llPostEditor.setOnClickListener(this);
        btnQuestion.setOnClickListener(this);

        // The list footer showing load status; it is attached to lvReply together with the adapter
        // in showPostMixtureItem.
        footView = LayoutInflater.from(self).inflate(R.layout.layout_list_foot1, null);
        tv_loading = (TextView) footView.findViewById(R.id.tv_loading);
        ivSmile = (ImageView) footView.findViewById(R.id.ivSmile);

        replyAdapter = new ReplyAdapter(self);

        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mEmptyView.bindView(bottomScrollView);
        // The retry handler is passed the method name as a string, so loadData must keep that
        // exact name for retry to work.
        mEmptyView.retryClick(this, "loadData"); //若数据加载失败，再次联网可点击重新加载，传入调用网络加载的方法名。

        lvReply.setOnItemClickListener(this);
        lvReply.setOverScrollMode(View.OVER_SCROLL_NEVER); //ListView随着ScrollView一起滚动时，滚动到listView顶部会多一条黄色的高亮较影响用户体验，此功能可以关闭此行为

        // Fires when the scroll view reaches its end. It shows the footer and asks for more
        // comments unless a request is running or the last page has been reached.
        bottomScrollView.setScrollBottomListener(new BottomScrollView.BottomListener() {
            @Override
            public void scrollBottom() {
                footView.setVisibility(View.VISIBLE);

                if(!isLoaddingAllReply && !isLoading) {
                    if(isFirstRequestReplyInfo) {
                        replyDataLoad("0");
                    } else {
                        replyDataLoad("1");
                    }
                }
            }
        });

        bottomScrollView.setScrollChangedListener(new BottomScrollView.ScrollChangedListener() {
            @Override
            public void scrollChanged(int l, int t, int oldl, int oldt) {
                /**
                 * 1、小于屏幕高度的三倍时，显示小养日志图标
                 * 2、大于屏幕高度的三倍时，显示返回头部标志
                 */
                if(bottomScrollView.getScrollY() > Utils.getScreenHeight(self)*3) {
                    ivTagLogo.setVisibility(View.GONE);
                    tvTopTip.setVisibility(View.VISIBLE);
                } else {
                    ivTagLogo.setVisibility(View.VISIBLE);
                    tvTopTip.setVisibility(View.GONE);
                }

                if ((t - oldt) < 0) { // 手指向下滑动，t增量为负数
                    //当向下滚动时，不是自动滚动到评论列表
                    turnToReply = true;
                }

                // Landing exactly on the header's height, which is where the comment-icon jump
                // scrolls to, arms the toggle to jump back on the next tap.
                int scrollY = bottomScrollView.getScrollY();
                if(scrollY == headerView.getHeight()) {
                    turnToReply = false;
                }
            }
        });

        //添加新功能弹出层的小乐器点击效果
        layTip.setOnClickListener(new View.OnClickListener() {
            // Hiding the tip also stores hasShowDetailTip = true, so loadData will not show it
            // again.
            @Override
            public void onClick(View v) {
                layTip.setVisibility(View.GONE);
                SharedPreferencesUtils.setParam(self, "hasShowDetailTip", true, false);
            }
        });
        //给"小乐器"添加触摸滑动"查找"功能
        layTip.setOnTouchListener(new View.OnTouchListener() {
            // Any touch-down already hides the tip and saves the flag. Returning false lets the
            // click listener and the views below still get the event.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    x1 = event.getX();
                    y1 = event.getY();
                    layTip.setVisibility(View.GONE);
                    SharedPreferencesUtils.setParam(self, "hasShowDetailTip", true, false);
                }else if(event.getAction()==MotionEvent.ACTION_UP){
                    x2 = event.getX();
                    y2 = event.getY();
                    if(x1 - x2 < 50){
                        //让"不要再提示"按钮进行它原有的点击事件
                    }else if(x1 - x2 > 50){
                        layTip.setVisibility(View.GONE);
                        SharedPreferencesUtils.setParam(self, "hasShowDetailTip", true, false);
                    }
                }
                return false;
            }
        });
    }

    /**
     * 让新功能弹出层的木板动起来
     */
    private void initAnimation(){
        // Moves the arrow 0 to 350 px sideways at a fixed 50 px vertical offset. It takes 1000 ms
        // each way and reverses forever.
        TranslateAnimation ani=new TranslateAnimation(0,350,50,50);
        ani.setDuration(1000);
        //设置动画一直重复
        ani.setRepeatCount(Animation.INFINITE);
        //设置重复时反向播放
        ani.setRepeatMode(Animation.REVERSE);
        mDeRight.setAnimation(ani);
        ani.start();
    }

    /**
     * Touch positions shared between the ACTION_DOWN and ACTION_UP events of the tip's touch
     * listener.
     */
    private float x1 = 0;
    private float x2 = 0;
    private float y1 = 0;
    private float y2 = 0;

    private void showTip(){
        layTip.setVisibility(View.VISIBLE);
        initAnimation();
    }

    protected int turnLastScrollY = 0;
    private int loadImageWay; //用于标记图片显示方案，1：全部显示大图；2：按需显示图片

    //加载数据
    @Override
    protected synchronized void loadData() {
        if(!isLoadingPostDetail) {
            isLoadingPostDetail = true;

            // Chosen before requestPostData because showPostMixtureItem and loadImage read
            // loadImageWay while building the items.
            if (Utils.isWifi(self)) {
                loadImageWay = 1;
            } else {
                loadImageWay = 2; //默认显示小图
            }

            requestPostData();

            Boolean hasShowDetailTip = (Boolean) SharedPreferencesUtils.getParam(self, "hasShowDetailTip", false);
            if(!hasShowDetailTip){
                showTip();
            }

            if (Utils.isNetworkAvailable(self)) {
                replyDataLoad("0");
            } else {
                tv_loading.setText("网络不给力");
            }

            // Collection status needs a logged-in user, so it is asked for only when a login
            // ticket is stored.
            if(!TextUtils.isEmpty(ticket)) {
                getCollectionStatus();
            }

            //发送上次未完成的点赞请求
            if (nextPraiseRequest != null) {
                // Replays a praise toggle stored earlier; sendPraise clears the stored entry when
                // its reply matches it.
                sendPraise(nextPraiseRequest);
            }

            if(Utils.isNetworkAvailable(self)) {
                //联网获取一次点赞数据
                NextPraiseRequest nextPraiseRequest = new NextPraiseRequest();
                nextPraiseRequest.loginMode = loginMode;
                nextPraiseRequest.newsId = newsId;
                nextPraiseRequest.operType = "query";

                sendPraise(nextPraiseRequest);
            }

            // Flushes every queued collection change, for any article, left over from earlier
            // visits.
            if (collectionMap.size() > 0) {
                Set<String> newsIds = collectionMap.keySet();
                for(String newsId : newsIds) {
                    WaitDealCollection waitDealCollection = collectionMap.get(newsId);

                    if("add".equals(waitDealCollection.operType)) {
                        saveMyCollection(waitDealCollection);
                    } else if("delete".equals(waitDealCollection.operType)) {
                        deleteMyCollection(waitDealCollection);
                    }
                }
            }
        }
    }

    @Override
    public String getTopTitle() {
        return " ";
    }

    /**
     * 获取文章详情请求
     */
    private void requestPostData() {
        isLoadingPostDetail = true;
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.put("newsId", newsId);

        // onSuccess fills postInfo and builds the page. isLoadingPostDetail is cleared only in
        // onFailure, so after a success loadData does nothing.
        mAppActionContext.getAppAction().getPostDetail(requestParameters, new ActionCallbackListener<PostInfo>() {
            @Override
            public void onLoading() {
                isLoadingPostDetail = true;
                mEmptyView.setLoadingStat();
            }

            @Override
            public void onSuccess(PostInfo data) {
                isLoadingPostDetail = true;

                soruce = data.source;
                postInfo = data;
                showPostMixtureItem(data);
                mEmptyView.SetSuccess();
            }

            @Override
            public void onFailure(String errCode, String message) {
                isLoadingPostDetail = false;

                // For errCode "400033" the page shows the server message, toasts, and marks
                // Constant.Is_News_Delete when opened from a channel. It then finishes after 1000
                // ms, and that finish also flushes pending collections.
                if("400033".equals(errCode)) {
                    mEmptyView.setEmptyStat(message, 0);

                    ToastHelper.ToastSht("文章已被删除", context, R.layout.toast_layout, R.drawable.icon_gou);

                    if(!TextUtils.isEmpty(channelId)) {
                        Constant.Is_News_Delete = true;
                    }

                    //延迟返回上一界面
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                } else if("0".equals(postInfo.isCache)) {   //非缓存时，加载失败才提示
                    mEmptyView.setEmptyStat(message, 1);
                }
                // The reply bar stays visible after a failure only if a source URL was already
                // known from an earlier successful load.
                if (!TextUtils.isEmpty(sourceUrl)) {
                    llReply.setVisibility(View.VISIBLE);
                } else {
                    llReply.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 加载评论列表请求
     * @param flag   flag为"0"时，会重置maxId和pageNum
     */
    private void replyDataLoad(String flag) {
        // isLoading is not set when offline. The request is still issued, so its failure callback
        // can set the footer text.
        if (Utils.isNetworkAvailable(self)) {
            isLoading = true;
        }

        RequestParameters requestParameters = new RequestParameters();

        // Flag "0" restarts from the first page. Example: after posting a reply, maxId "0" and
        // pageNum "1" fetch the newest comments again.
        if ("0".equals(flag)){
            maxId = "0";
            pageNum = "1";
        }

        requestParameters.put("newsId", newsId);
        requestParameters.put("flag", flag);
        requestParameters.put("maxId", maxId);
        requestParameters.put("pageNum", pageNum);
        requestParameters.put("pageSize", pageSize);

        mAppActionContext.getAppAction().getReplyInfo(requestParameters, new ActionCallbackListener<ReplyListInfo>(){
            @Override
            public void onLoading() {
                isLoading = true;
                footView.setVisibility(View.VISIBLE);
                tv_loading.setText("正在努力获取");
                replyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(ReplyListInfo data) {
                isLoading = false;

                replyList = data.replyList;

                // A page of 1 to 19 replies counts as the last page. Example: 7 replies show "all
                // shown", and scrollBottom stops asking. An empty page or a full 20-reply page
                // keeps paging on.
                if(data.replyList.size() > 0 & data.replyList.size() < 20) {
                    tv_loading.setText("已显示全部评论");
                    ivSmile.setVisibility(View.GONE);
                    isLoaddingAllReply = true;
                } else {
                    isLoaddingAllReply = false;
                }

                // A first page replaces the adapter's items and a later page appends to them. The
                // 20 ms delay lets the list lay out before scrolling: the first time to the saved
                // offset, afterwards to the header's height, which is the top of the comments.
                if ("0".equals(flag)) {
                    isFirstRequestReplyInfo = false;
                    replyAdapter.setItems(data.replyList);
                    if(layTop) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bottomScrollView.scrollTo(0, RecordUtils.getReadRecordUtils(self).getReadRecord(newsId));
                            }
                        }, 20);
                        layTop = false;
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bottomScrollView.scrollTo(0, headerView.getHeight());
                            }
                        }, 20);
                    }

                    // The comment badge is updated only from first pages; "0" hides it but keeps
                    // its space.
                    replyCount = data.replyCount;
                    if ("0".equals(replyCount)) {
                        tvCommentsNum.setVisibility(View.INVISIBLE);
                    } else {
                        tvCommentsNum.setText(replyCount);
                        tvCommentsNum.setVisibility(View.VISIBLE);
                    }
                } else {
                    replyAdapter.addItems(data.replyList);
                }
                // Stores the server's cursor for the next flag "1" request.
                maxId = data.maxId;
                pageNum = data.nextStartPage;
            }

            @Override
            public void onFailure(String errCode, String message) {
                layTop = false;

                // errCode "400016" ends paging. The footer text depends on replyCount: a count
                // that parses above 0 says all comments are shown, while 0 or unparsable text
                // invites the first comment.
                if ("400016".equals(errCode)) {

                    int count = 0;

                    try {
                        count = Integer.parseInt(replyCount);
                    } catch (NumberFormatException e) {

                    }

                    if (count > 0) {
                        tv_loading.setText("已显示全部评论");
                        ivSmile.setVisibility(View.GONE);
                    } else {
                        tv_loading.setText("暂无评论，快发表机智的评论吧");
                        ivSmile.setVisibility(View.VISIBLE);
                    }

                    isLoaddingAllReply = true;
                } else if("4".equals(errCode)) {
                    tv_loading.setText("网络不给力");
                }

                footView.setVisibility(View.VISIBLE);
                replyAdapter.notifyDataSetChanged();
                isLoading = false;

                // The saved reading offset is restored after a failure as well, since the first
                // failure also ends the layTop phase.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomScrollView.scrollTo(0, RecordUtils.getReadRecordUtils(self).getReadRecord(newsId));
                    }
                }, 20);
            }
        });
    }

    /**
     * 文章点赞请求
     * operType有query、add、delete
     * @param nextPraiseRequest 点赞实体类
     */
    private void sendPraise(final NextPraiseRequest nextPraiseRequest) {
        // operType is "query", "add" or "delete". userId is sent only when the request carries a
        // login with a user id, and it also overwrites the userId field.
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.put("newsId", nextPraiseRequest.newsId);
        requestParameters.put("operType", nextPraiseRequest.operType);
        if(nextPraiseRequest.loginMode != null && !TextUtils.isEmpty(nextPraiseRequest.loginMode.userID)) {
            userId = nextPraiseRequest.loginMode.userID;
            requestParameters.put("userId", userId);
        }

        mAppActionContext.getAppAction().sendPraise(requestParameters, new ActionCallbackListener<PraiseEntity>(){
            @Override
            public void onLoading() {

            }

            @Override
            public void onSuccess(PraiseEntity data) {
                // Replies for a different article, such as an old stored request, must not change
                // this page's icon or flag.
                final boolean isCurrentNews = TextUtils.equals(newsId, nextPraiseRequest.newsId);
                if (isCurrentNews) {
                    isPraiseflag = data.flag;
                }

                int mPraiseTotal = 0;

                try {
                    mPraiseTotal = Integer.parseInt(data.praiseTotal);
                } catch (NumberFormatException e) {

                }

                // For "add" and "delete" only the icon is changed. The shown count and praiseTotal
                // are replaced only on a "query" reply. For the article on screen, the values then
                // stored in the database are whatever praiseTotal and isPraiseflag hold at that
                // moment; a request for another article stores its own result in that article's row.
                if ("add".equals(nextPraiseRequest.operType)) {
                    mPraiseTotal = mPraiseTotal + 1;
                    if (isCurrentNews) {
                        ivPraise.setImageResource(R.drawable.icon_zan_sel);
                    }
                } else if("delete".equals(nextPraiseRequest.operType)) {
                    mPraiseTotal = mPraiseTotal - 1;
                    if (isCurrentNews) {
                        ivPraise.setImageResource(R.drawable.icon_zan_nor);
                    }
                } else if ("query".equals(nextPraiseRequest.operType)) {
                    if ("1".equals(isPraiseflag)){
                        ivPraise.setImageResource(R.drawable.icon_zan_sel);
                    } else {
                        ivPraise.setImageResource(R.drawable.icon_zan_nor);
                    }
                    praiseTotal = data.praiseTotal;
                    if (!TextUtils.isEmpty(praiseTotal)) {
                        tvPraiseNum.setText(praiseTotal);
                    }
                }

                // A stored pending toggle is cleared only if it still matches this reply's newsId
                // and operType. Example: a stored "delete" written after this "add" was sent
                // survives the "add" reply.
                if (!"query".equals(nextPraiseRequest.operType)) {
                    NextPraiseRequest stored = SharedPreferencesUtils.getObject(context, "NextPraiseRequest", NextPraiseRequest.class);
                    if (stored != null && TextUtils.equals(stored.newsId, nextPraiseRequest.newsId) && TextUtils.equals(stored.operType, nextPraiseRequest.operType)) {
                        SharedPreferencesUtils.setObject(context, "NextPraiseRequest", (NextPraiseRequest) null);
                    }
                }

                final String dbPraiseTotal = isCurrentNews ? praiseTotal : data.praiseTotal;
                final String dbPraiseflag = isCurrentNews ? isPraiseflag : data.flag;

                // Writes the praise count and flag into the article's local row off the main
                // thread; nothing is written if no row exists for that newsId.
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        dbInformationDetail = DBUtil.getInformationDetail(self, nextPraiseRequest.newsId);

                        if(dbInformationDetail != null) {
                            dbInformationDetail.praiseTotal = dbPraiseTotal;
                            dbInformationDetail.praiseflag = dbPraiseflag;
                            DBUtil.updateDBInformationDetail(self, dbInformationDetail);
                        }
                    }
                }.start();
            }

            @Override
            public void onFailure(String errCode, String message) {

            }
        });
    }

    protected void showPostMixtureItem (PostInfo data) {
        // Empty content leaves the header unattached and shows the empty state instead.
        if(!TextUtils.isEmpty(data.content)) {
            llReply.setVisibility(View.VISIBLE);
            tvReply.setVisibility(View.VISIBLE);

            // The release date's '/' separators become '-' before DateUtils formats it relative to
            // today.
            tvPostTime.setText(DateUtils.fromToday2(data.releaseDate.replace("/", "-")));

            praiseTotal = data.praiseTotal;
            if (!TextUtils.isEmpty(praiseTotal)) {
                tvPraiseNum.setText(praiseTotal + "");
            }

            replyCount = data.replyCount;
            if (!TextUtils.isEmpty(replyCount)) {
                tvCommentsNum.setText(replyCount + "");
            }

            // source "1" shows the author panel with name, signature and avatar. Any other value
            // shows the source site and the view-original link, which uses sourceUrl.
            if ("1".equals(data.source)) {
                llPostEditor.setVisibility(View.VISIBLE);
                tvSourceSite.setVisibility(View.GONE);
                tvLookOriginal.setVisibility(View.GONE);

                author = data.author;
                signature = data.signature;
                headImage = data.headImage;
                guestId = data.guestId;

                tvName.setText(author);
                if (!TextUtils.isEmpty(signature)) {
                    tvSignature.setText(signature);
                } else {
                    tvSignature.setText("这家伙很懒，什么都没留下");
                }

                ImageLoaderManager.LoadImgAlways(self, headImage, imgHead, OptionsUtils.getImgOptions(R.drawable.icon_me_logout, R.drawable.icon_me_logout, R.drawable.icon_me_logout));

            } else if(!"1".equals(data.source)) {
                llPostEditor.setVisibility(View.GONE);
                tvSourceSite.setVisibility(View.VISIBLE);
                sourceUrl = data.sourceUrl;
                tvLookOriginal.setVisibility(View.VISIBLE);
            }
            imageList = data.imageList;

            tvSourceSite.setText(data.author);
            title = data.title;  //将标题赋给title变量
            tvTitle.loadContent(title);

            //将内容以标签<image>分割
            contentArray = data.content.replaceAll("<strong[^>]+>","<b>").replaceAll("<p[^>]+>", "<p>").replace("<strong>", "<b>").replace("</strong>", "</b>").replace("\n", "").replace("\t", "").replace("<center>", "").replace("</center>", "").split("<image>");
            int size;

            // Item count is the larger of pieces and images. Example: 3 pieces and 2 images give
            // two text-plus-image items and one text-only item. 1 piece and 3 images give one
            // text-plus-image item and two image-only items with empty text.
            if(contentArray.length > imageList.size()) {
                size = contentArray.length;
            } else {
                size = imageList.size();
            }

            for(int i=0; i<size; i++) {
                PostMixtureItemInfo mixtureItemInfo = new PostMixtureItemInfo();

                if(contentArray.length >= imageList.size()) {
                    if(i <= imageList.size()-1) {
                        String temContent = contentArray[i].trim();

                        clearPlabel(mixtureItemInfo, temContent);

                        combinationImageData(mixtureItemInfo, i);

                    } else {
                        String temContent = contentArray[i].trim();
                        clearPlabel(mixtureItemInfo, temContent);

                        mixtureItemInfo.imageBigUrl = "";
                        mixtureItemInfo.imageSmallUrl = "";
                    }

                } else if(contentArray.length < imageList.size()) {
                    if(i <= contentArray.length-1) {
                        String temContent = contentArray[i].trim();
                        clearPlabel(mixtureItemInfo, temContent);

                        combinationImageData(mixtureItemInfo,i);
                    } else {
                        mixtureItemInfo.mixtureContent = "";
                        combinationImageData(mixtureItemInfo,i);
                    }
                }
                postMixtureItemInfoList.add(mixtureItemInfo);
            }

            // images holds only non-empty URLs; it is the list given to the image pager and the
            // total that showbigImageNum is compared with.
            for (ImageListEntity imageListEntity : imageList) {
                if(!TextUtils.isEmpty(imageListEntity.imageUrl)) {
                    images.add(imageListEntity.imageUrl);
                }
            }

            // The first image's small URL becomes the share thumbnail.
            if(images.size()>0) {
                picUrl = getSmallUrlFromBig(images.get(0));
            }

            addpostMixtureItem(postMixtureItemInfoList);

            mNewsSourceType = data.newsSourceType;
            // For newsSourceType "17685", the forum answers are sorted by their own natural order
            // and appended under the article body.
            if ("17685".equals(data.newsSourceType)) {
                forumList = data.forumList;

                LogUtil.getLogger().w("排序前  -> " + forumList);
                Collections.sort(forumList);
                LogUtil.getLogger().w("排序后  -> " + forumList);
                addQuestionAnswerItem(forumList);

            }

            // The footer is added before setAdapter, and the header is attached here, after all
            // mixture views are in place.
            rlActivityDetail.addView(headerView);
            lvReply.addFooterView(footView);
            lvReply.setAdapter(replyAdapter);

            // Related questions are fetched only after the content exists, because their rows go
            // into the header.
            excuteNewsQuestion();
        } else {
            llReply.setVisibility(View.GONE);
            mEmptyView.setEmptyStat("", 0);
        }
        Log.i("end2", System.currentTimeMillis() + "");
    }

    /**
     * Asks for the article's related questions and whether the ask button may be shown. Each
     * question becomes a row in llRelatedQuestion that opens its detail page.
     */
    private void excuteNewsQuestion() {
        RequestParameters parameters = new RequestParameters();
        parameters.put("newsId", newsId);
        parameters.put("operType", "query");

        mAppActionContext.getAppAction().excuteNewsQuestion(parameters, new ActionCallbackListener<QuestionThreeList>() {
            @Override
            public void onLoading() {

            }

            @Override
            public void onSuccess(QuestionThreeList data) {
                List<QuestionThree> list = data.questionList;

                // btnStatus "1" shows the ask button and "0" hides it; any other value leaves it
                // as it is.
                if("1".equals(data.btnStatus)) {
                    ll_questionBtnStatus.setVisibility(View.VISIBLE);
                } else if("0".equals(data.btnStatus)) {
                    ll_questionBtnStatus.setVisibility(View.GONE);
                }

                int size = list.size();
                for(int i=0; i<size; i++) {
                    final QuestionThree mQuestionThree = list.get(i);

                    View relatedQuestionView = LayoutInflater.from(context).inflate(R.layout.item_related_question, null);
                    LinearLayout llIsLastAnswer = (LinearLayout) relatedQuestionView.findViewById(R.id.llIsLastAnswer);

                    // The last row shows the closing part and the first row shows the section tip;
                    // a single question shows both.
                    if(i == list.size()-1) {
                        llIsLastAnswer.setVisibility(View.VISIBLE);
                    } else {
                        llIsLastAnswer.setVisibility(View.GONE);
                    }

                    View llRelatedTip = relatedQuestionView.findViewById(R.id.llRelatedTip);

                    TextView tvQuestion = (TextView) relatedQuestionView.findViewById(R.id.tvQuestion);
                    TextView tvAnswerNum = (TextView) relatedQuestionView.findViewById(R.id.tvAnswerNum);

                    if(i == 0) {
                        llRelatedTip.setVisibility(View.VISIBLE);
                    } else {
                        llRelatedTip.setVisibility(View.GONE);
                    }

                    tvQuestion.setText(mQuestionThree.questionContent);
                    tvAnswerNum.setText(mQuestionThree.replyCount);

                    relatedQuestionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(DetailsActivity.this, "jzt_news_question");
                            Intent intent = new Intent(context, QuestionDetailActivity.class);
                            intent.putExtra("questionContent", mQuestionThree.questionContent);
                            intent.putExtra("replyCount", mQuestionThree.replyCount);
                            intent.putExtra("newsId", newsId);
                            intent.putExtra("questionId", mQuestionThree.questionId);

                            startActivity(intent);
                        }
                    });

                    llRelatedQuestion.addView(relatedQuestionView);
                }

                // The added rows change the header's height, so the saved reading offset is
                // applied again after 20 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomScrollView.scrollTo(0, RecordUtils.getReadRecordUtils(self).getReadRecord(newsId));
                    }
                }, 20);
            }

            @Override
            public void onFailure(String errCode, String message) {

            }
        });
    }

    /**
     * 添加图文混排的View
     * @param mixtureItems  混排数据
     */
    private void addpostMixtureItem(final List<PostMixtureItemInfo> mixtureItems) {
        // Each pass inflates one item_post view, fills its text, sets up its images and appends it
        // to llpostMixture. The field pos is used as the loop index so that loadImage sees the
        // current item.
        for(pos = 0; pos < mixtureItems.size(); pos++){
            View mixView = LayoutInflater.from(self).inflate(R.layout.item_post, null);
            TextViewForFullHtml tvContent = (TextViewForFullHtml) mixView.findViewById(R.id.tvContent);
            tvContent.setFocusable(false);
            // Returning false keeps the text view from consuming touches, so scrolling and link
            // taps still work.
            tvContent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            // llFirstIsPic is shown when the article opens with an image instead of text.
            if (pos == 0) {
                if (!TextUtils.isEmpty(mixtureItems.get(pos).mixtureContent)) {
                    llFirstIsPic.setVisibility(View.GONE);
                } else {
                    llFirstIsPic.setVisibility(View.VISIBLE);
                }
            }

            ImageView imageBig = (ImageView) mixView.findViewById(R.id.imageBig);
            TextView tvShowBigImaege = (TextView) mixView.findViewById(R.id.tvShowBigImaege);
            if (pos == 0) {
                firstShowBigImage = tvShowBigImaege;
            }
            ImageView imageSmall = (ImageView) mixView.findViewById(R.id.imageSmall);

            if(!TextUtils.isEmpty(mixtureItems.get(pos).mixtureContent)) {
                tvContent.loadContent(mixtureItems.get(pos).mixtureContent);
                tvContent.setUrlClickListener(new TextViewForFullHtml.UrlClickListener() {
                    @Override
                    public void urlClick(String url) {
                        Intent intent1 = new Intent(self, OriginalArticleActivity.class);
                        intent1.putExtra("soruceUrl", url);
                        intent1.setFlags(1);
                        startActivity(intent1);
                    }
                });
            } else {
                tvContent.setVisibility(View.GONE);
            }

            //以位置作为控件id，小图id为位置+100
            imageSmall.setId(pos+100); imageBig.setId(pos);

            // The show-big-images button appears only on the first item, only in load mode 2, and
            // only when that item has an image. It is visible when any entry in imageList still
            // has showType "0".
            if(pos == 0 & loadImageWay == 2 & !TextUtils.isEmpty(mixtureItems.get(0).imageBigUrl)) {
                if(imageList != null) {
                    tvShowBigImaege.setVisibility(View.GONE);
                    for (ImageListEntity entity : imageList) {
                        if ("0".equals(entity.showType)) {
                            tvShowBigImaege.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    tvShowBigImaege.setVisibility(View.VISIBLE);
                }
            } else {
                tvShowBigImaege.setVisibility(View.GONE);
            }

            // Swaps every item's small image for its sized big image and hides the button. In the
            // background it marks all imageList entries showType "1" in the local row, so mode 2
            // shows big images on the next open.
            tvShowBigImaege.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(DetailsActivity.this, "jzt_news_Pic_bigPic");

                    for(int i=0; i<mixtureItems.size(); i++) {
                        if(!TextUtils.isEmpty(mixtureItems.get(i).imageBigUrl)) {
                            ImageView imageSmall = (ImageView) findViewById(i+100);
                            ImageView imageBig = (ImageView) findViewById(i);

                            imageSmall.setVisibility(View.GONE);
                            imageBig.setVisibility(View.VISIBLE);

                            setImageSize(imageBig, i);

                            ImageLoaderManager.LoadImgAlways(self, mixtureItems.get(i).imageBigUrl, imageBig, OptionsUtils.getImgOptions());
                        }
                    }

                    tvShowBigImaege.setVisibility(View.GONE);
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            dbInformationDetail = DBUtil.getInformationDetail(self, newsId);

                            if(dbInformationDetail != null) {
                                for (ImageListEntity imageListEntity : postInfo.imageList) {
                                    imageListEntity.showType = "1";
                                }

                                dbInformationDetail.imageList = JsonUtils.getJsonStr(postInfo.imageList);
                                DBUtil.updateDBInformationDetail(self, dbInformationDetail);
                            }
                        }
                    }.start();
                }
            });

            // Enlarges one image. The view id minus 100 is the item index, which also indexes
            // postInfo.imageList because item i uses imageList.get(i). The new showType is saved
            // to the local row.
            imageSmall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView imageSmall = (ImageView) findViewById(v.getId());
                    ImageView imageBig = (ImageView) findViewById(v.getId()-100);

                    imageSmall.setVisibility(View.GONE);
                    imageBig.setVisibility(View.VISIBLE);

                    setImageSize(imageBig, v.getId()-100);

                    ImageLoaderManager.LoadImgAlways(self, mixtureItems.get(v.getId()-100).imageBigUrl, imageBig, OptionsUtils.getImgOptions());

                    postInfo.imageList.get(v.getId()-100).showType = "1";

                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            dbInformationDetail = DBUtil.getInformationDetail(self, newsId);

                            if(dbInformationDetail != null) {
                                dbInformationDetail.imageList = JsonUtils.getJsonStr(postInfo.imageList);
                                DBUtil.updateDBInformationDetail(self, dbInformationDetail);
                            }
                        }
                    }.start();

                    showbigImageNum++;
                    if(showbigImageNum == images.size()) {
                        firstShowBigImage.setVisibility(View.GONE);
                        replyAdapter.notifyDataSetChanged();
                    }
                }
            });

            //给图片添加点击效果
            imageBig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(DetailsActivity.this, "jzt_news_Pic_click");
                    // 图片浏览Activity
                    Intent intent = new Intent(self, ImagePagerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("IMG_LIST", images);
                    bundle.putInt("IMG_POSITION", v.getId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            // Must run while pos still equals this item's index; loadImage reads
            // postMixtureItemInfoList.get(pos).
            loadImage(imageBig, imageSmall);

            //将图文混排的小详情添加进去
            llpostMixture.addView(mixView);
        }
    }

    /**
     * Copies image i's URL, size and showType into the item and derives its small URL. Callers
     * pass only i below imageList.size().
     */
    private void combinationImageData(PostMixtureItemInfo mixtureItemInfo, int i) {
        String imageBigUrl = imageList.get(i).imageUrl;
        mixtureItemInfo.imageBigUrl = imageBigUrl;
        mixtureItemInfo.imageSize = imageList.get(i).imageSize;

        String imageSmallUrl = getSmallUrlFromBig(imageBigUrl);
        mixtureItemInfo.imageSmallUrl = imageSmallUrl;

        mixtureItemInfo.showType = imageList.get(i).showType;
    }

    /**
     * 去除html最后一个<p>和最后一个</p>标签
     * @param mixtureItemInfo
     * @param temContent
     */
    private void clearPlabel(PostMixtureItemInfo mixtureItemInfo, String temContent) {
        try {
            int p1 = temContent.lastIndexOf("<p>");

            if (p1 >= 0) {
                temContent = temContent.substring(0, p1) + temContent.substring(p1 + 3);
            }

            int p2 = temContent.lastIndexOf("</p>");

            if (p2 >= 0) {
                temContent = temContent.substring(0, p2) + temContent.substring(p2 + 4);
            }

            mixtureItemInfo.mixtureContent = temContent;
        } catch (StringIndexOutOfBoundsException e) {
            mixtureItemInfo.mixtureContent = temContent;
        }

        LogUtil.getLogger().w("截取后  -> " + mixtureItemInfo.mixtureContent);
    }

    /**
     * 添加问题和回复对象
     * @param forumList
     */
    private void addQuestionAnswerItem(List<ForumListEntity> forumList) {
        for(int i=0; i<forumList.size(); i++) {
            View answerView = LayoutInflater.from(context).inflate(R.layout.item_question_answer, null);

            LinearLayout bestAnswerr = (LinearLayout) answerView.findViewById(R.id.bestAnswerr);
            TextView tvAnswer = (TextView) answerView.findViewById(R.id.tvAnswer);
            TextView tvAnswerName = (TextView) answerView.findViewById(R.id.tvAnswerName);
            RelativeLayout rlTagBestAnswerr = (RelativeLayout) answerView.findViewById(R.id.rlTagBestAnswerr);

            tvAnswer.setText(forumList.get(i).replyContent);
            tvAnswerName.setText(forumList.get(i).replyUser);

            if ("0".equals(forumList.get(i).forumIsbest)) {
                rlTagBestAnswerr.setVisibility(View.GONE);
            } else if ("1".equals(forumList.get(i).forumIsbest)) {
                rlTagBestAnswerr.setVisibility(View.VISIBLE);
            }

            if (i == 0) {
                bestAnswerr.setVisibility(View.VISIBLE);
            }
            llpostMixture.addView(answerView);
        }
    }

    /**
     * 根据大图url生成小图
     * @param imageBigUrl
     * @return
     */
    private String getSmallUrlFromBig(String imageBigUrl) {
        String pre = imageBigUrl.substring(0, imageBigUrl.lastIndexOf("/")+1);
        String end = imageBigUrl.substring(imageBigUrl.lastIndexOf("/") + 1 , imageBigUrl.length());
        return pre+"220"+end;
    }

    /**
     * 加载图片
     * @param imageBig
     * @param imageSmall
     */
    private void loadImage(final ImageView imageBig, ImageView imageSmall) {
        //如果是wifi 直接显示大图
        if (loadImageWay == 1) {
            if(!TextUtils.isEmpty(postMixtureItemInfoList.get(pos).imageBigUrl)) {
                imageBig.setVisibility(View.VISIBLE);

                //获取图片比例，重设控件大小
                setImageSize(imageBig, pos);
                ImageLoaderManager.LoadImgAlways(self, postMixtureItemInfoList.get(pos).imageBigUrl, imageBig, OptionsUtils.getImgOptions());
            } else {
                imageBig.setVisibility(View.GONE);
            }
            imageSmall.setVisibility(View.GONE);

            new Thread(){
                @Override
                public void run() {
                    super.run();
                    dbInformationDetail = DBUtil.getInformationDetail(self, newsId);

                    if(dbInformationDetail != null) {
                        for (ImageListEntity imageListEntity : postInfo.imageList) {
                            imageListEntity.showType = "1";
                        }

                        dbInformationDetail.imageList = JsonUtils.getJsonStr(postInfo.imageList);
                        DBUtil.updateDBInformationDetail(self, dbInformationDetail);
                    }
                }
            }.start();

        } else if(loadImageWay == 2){
            if(!TextUtils.isEmpty(postMixtureItemInfoList.get(pos).imageBigUrl)) {
                if("0".equals(postMixtureItemInfoList.get(pos).showType)) {
                    imageSmall.setVisibility(View.VISIBLE);
                    ImageLoaderManager.LoadImgAlways(self, postMixtureItemInfoList.get(pos).imageSmallUrl, imageSmall, OptionsUtils.getImgOptions());
                } else if("1".equals(postMixtureItemInfoList.get(pos).showType)){
                    imageBig.setVisibility(View.VISIBLE);

                    //获取图片比例，重设控件大小
                    setImageSize(imageBig, pos);
                    ImageLoaderManager.LoadImgAlways(self, postMixtureItemInfoList.get(pos).imageBigUrl, imageBig, OptionsUtils.getImgOptions());
                }
            } else {
                imageSmall.setVisibility(View.GONE);
                imageBig.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sizes an enlarged image from the "width*height" string in imageSize, splitting at the last
     * '*'. The height keeps the aspect ratio at full screen width, and the width is the screen
     * width minus dimen_50_dip. Example: "640*480" on a 1080 px screen gives height 1080 / 640 *
     * 480 = 810. A string with no '*' or with non-numeric parts leaves imageWidth and imageHeight at 0, so the layout
     * params are not touched. The division is done in float so small ratios are not truncated to 0
     * before multiplying.
     */
    public void setImageSize(ImageView imageBig, int position) {
        String imageSizeStr = "";
        String widthStr = "0";
        String heightStr = "0";

        if(!TextUtils.isEmpty(postMixtureItemInfoList.get(position).imageSize)) {
            imageSizeStr = postMixtureItemInfoList.get(position).imageSize;
            int index = postMixtureItemInfoList.get(position).imageSize.lastIndexOf("*");

            try {
                widthStr = imageSizeStr.substring(0, index);
                heightStr = imageSizeStr.substring(index+1);
            } catch (StringIndexOutOfBoundsException e) {

            }

            try {
                imageWidth = Integer.parseInt(widthStr);
                imageHeight = Integer.parseInt(heightStr);
            } catch (NumberFormatException e) {
                imageWidth = 0; imageHeight = 0;
            }

            if(imageWidth != 0 & imageHeight!= 0) {
                ViewGroup.LayoutParams params = imageBig.getLayoutParams();

                int width = Utils.getScreenWidth(context);

                params.height = (int)((float)width/imageWidth*imageHeight);
                params.width = width-(int) context.getResources().getDimension(R.dimen.dimen_50_dip);

                imageBig.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvReply:
                // Without a login ticket the login page opens, startLoginType 1 is recorded for
                // onEventMainThread, and "shouldTurnToMine" is stored false.
                String ticket = (String) SharedPreferencesUtils.getParam(self, "ticket", "");

                MobclickAgent.onEvent(this, "jzt_news_bottom_comment");

                if(TextUtils.isEmpty(ticket)) {
                    startActivity(new Intent(self, LoginActivity.class));
                    startLoginType = 1;
                    SharedPreferencesUtils.setParam(context, "shouldTurnToMine", false, false);
                } else{
                    startReplyToPostActivity();
                }
                break;
            case R.id.rlComments:
                MobclickAgent.onEvent(this, "jzt_news_bottom_commentNo");
                // Toggles between the comments, at the header's height, and the offset saved
                // before the jump.
                if(turnToReply) {
                    turnToReply = false;
                    turnLastScrollY = bottomScrollView.getScrollY();
                    bottomScrollView.scrollTo(0, headerView.getHeight());
                } else {
                    turnToReply = true;
                    bottomScrollView.scrollTo(0, turnLastScrollY);
                }
                break;
            case R.id.ivCollection:
                String ticket1 = (String) SharedPreferencesUtils.getParam(self, "ticket", "");

                MobclickAgent.onEvent(this, "jzt_news_bottom_collect");

                // Returns instead of breaking, so no collection change is queued before login.
                // onEventMainThread queues it when startLoginType is 2.
                if(TextUtils.isEmpty(ticket1)) {
                    startActivity(new Intent(self, LoginActivity.class));
                    SharedPreferencesUtils.setParam(context, "shouldTurnToMine", false, false);
                    startLoginType = 2;
                    return;
                }
                // The login is re-read so a login made since initVariables supplies the current
                // user name and id.
                loginMode = SharedPreferencesUtils.getObject(context, "LoginModel", LoginModel.class);

                if (loginMode != null) {
                    userName = loginMode.userName;
                    userId = loginMode.userID;
                }

                // The screen flips right away, and a PushEvent "11" (removed) or "14" (added) is
                // posted with the newsId. The server is not called here.
                if (isCollection) {
                    mWaitDealCollection = new WaitDealCollection("delete", newsId, userId, userName);
                    ToastHelper.ToastSht("您已取消收藏", self, R.layout.toast_layout, R.drawable.icon_gou);
                    ivCollection.setImageResource(R.drawable.icon_collection);
                    isCollection = false;

                    EventBus.getDefault().post(new PushEvent("11", newsId));
                } else {
                    //先记入待处理的收藏操作，由saveMyCollection/deleteMyCollection提交给服务器
                    mWaitDealCollection = new WaitDealCollection("add", newsId, userId, userName);

                    ToastHelper.ToastSht("您已收藏成功", self, R.layout.toast_layout, R.drawable.icon_gou);
                    ivCollection.setImageResource(R.drawable.icon_collect_sel);
                    isCollection = true;

                    EventBus.getDefault().post(new PushEvent("14", newsId));
                }

                // Replaces any earlier pending change for this article. Example: add then remove
                // before leaving leaves only "delete". The server gets it from finish or the next
                // loadData.
                collectionMap.put(newsId, mWaitDealCollection);
                SharedPreferencesUtils.setParam(context, "collectionMap", JsonUtils.getJsonStr(collectionMap), false);
                break;
            case R.id.ivShare:
                MobclickAgent.onEvent(this, "jzt_news_bottom_share");
                showSharePopwindow();
                break;
            case R.id.llPraise:
                if(!Utils.isNetworkAvailable(self)) {
                    ToastHelper.ToastLg("请检查网络设置", context, R.layout.toast_layout, R.drawable.icon_waring);
                    break;
                }

                MobclickAgent.onEvent(this, "jzt_news_like");

                int count = 0;

                try {
                    // The current count is read from the shown text; unparsable text counts as 0.
                    count = Integer.parseInt(tvPraiseNum.getText().toString());
                } catch (NumberFormatException e) {

                }

                if ("0".equals(isPraiseflag)) {
                    isPraiseflag = "1";
                    ivPraise.setImageResource(R.drawable.icon_zan_sel);
                    // praiseTotal keeps the raw result, but the display never goes below 0 and
                    // shows "1" when count was -1.
                    praiseTotal = (count + 1) + "";
                    if ((count + 1) == 0) {
                        tvPraiseNum.setText("1");
                    } else {
                        tvPraiseNum.setText(praiseTotal);
                    }

                    // For newsSourceType "17685" the list row's count is also updated, and shared
                    // flags record the change: type 1 for add, 2 for remove.
                    if("17685".equals(mNewsSourceType)) {
                        DBUtil.updateDBInformationPraiseTotal(self, newsId, "" + praiseTotal);
                        Constant.Is_Praise_Change = true;
                        Constant.Praise_Change_Type = 1;
                    }
                } else if ("1".equals(isPraiseflag)) {
                    isPraiseflag = "0";
                    ivPraise.setImageResource(R.drawable.icon_zan_nor);
                    praiseTotal = (count - 1) + "";

                    if ((count - 1) < 0) {
                        tvPraiseNum.setText("0");
                    } else {
                        tvPraiseNum.setText(praiseTotal);
                    }

                    if("17685".equals(mNewsSourceType)) {
                        DBUtil.updateDBInformationPraiseTotal(self, newsId, "" + praiseTotal);
                        Constant.Is_Praise_Change = true;
                        Constant.Praise_Change_Type = 2;
                    }
                }

                // The request matches the new flag: "1" gives "add" and "0" gives "delete". It is
                // only saved here, not sent; the next loadData sends it and the matching reply
                // clears it.
                NextPraiseRequest nextPraiseRequest = new NextPraiseRequest();
                nextPraiseRequest.loginMode = loginMode;
                nextPraiseRequest.newsId = newsId;

                if ("0".equals(isPraiseflag)) {
                    nextPraiseRequest.operType = "delete";
                } else if ("1".equals(isPraiseflag)) {
                    nextPraiseRequest.operType = "add";
                }

                SharedPreferencesUtils.setObject(context, "NextPraiseRequest", nextPraiseRequest);

                // Saves the new count and flag to the local row off the main thread, using the
                // values praiseTotal and isPraiseflag hold when the thread runs.
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        DBInformationDetail dbInformationDetail = DBUtil.getInformationDetail(self, newsId);

                        if(dbInformationDetail != null) {
                            dbInformationDetail.praiseTotal = praiseTotal;
                            dbInformationDetail.praiseflag = isPraiseflag;
                            DBUtil.updateDBInformationDetail(self, dbInformationDetail);
                        }
                    }
                }.start();
                break;

            case R.id.llPostEditor:
                MobclickAgent.onEvent(this, "jzt_news_top_author");
                Intent intent = new Intent(self, GuestActivity.class);
                intent.putExtra("guestId", guestId);
                intent.putExtra("author", author);
                intent.putExtra("headImage", headImage);
                intent.putExtra("signature", signature);
                // Clearing these static flags stops a login made from the author page from
                // resuming this page's pending action.
                isShouldTurnToReply = false;
                shouldSaveMyCollection = false;
                shouldQuestion = false;
                startActivity(intent);
                break;
            case R.id.tvLookOriginal:
                MobclickAgent.onEvent(this, "jzt_news_view");
                Intent intent1 = new Intent(self, OriginalArticleActivity.class);
                intent1.putExtra("soruceUrl", sourceUrl);

                intent1.setFlags(1);

                startActivity(intent1);
                break;
            case R.id.btnQuestion:
                String ticket2 = (String) SharedPreferencesUtils.getParam(self, "ticket", "");

                MobclickAgent.onEvent(this, "jzt_news_ask");

                if(TextUtils.isEmpty(ticket2)) {
                    startLoginType = 3;
                    Intent i = new Intent(self, LoginActivity.class);
                    startActivity(i);
                } else {
                    startCommitQuestionActivity();
                }
                break;
            case R.id.tvTopTip:
                MobclickAgent.onEvent(this, "jzt_news_top_back2top");
                bottomScrollView.scrollTo(0, 0);
                // Back at the top, the comment icon's next tap jumps to the comments again.
                turnToReply = true;
                break;
            case R.id.llTopShare:
                showSharePopwindow();
                break;
        }
    }

    private void startCommitQuestionActivity() {
        Intent inte = new Intent(context, CommitQuestionActivity.class);
        inte.putExtra("newsId", newsId);
        startActivity(inte);
    }

    private void showSharePopwindow() {
        // Tags are stripped and the text is cut to 100 characters for the share text. Example: 250
        // plain characters keep the first 100.
        String shareContent = postInfo.content.replaceAll("<[^>]+>", "");

        if(shareContent.length() > 100) {
            shareContent = shareContent.substring(0,100);
        }

        UMShareAPI mShareAPI = UMShareAPI.get(this);
        // Turns off the share SDK's logging and toast tips before the share popup is built.
        Log.LOG = false;
        Config.IsToastTip = false;

        // Installed-app checks let the popup offer only the WeChat and QQ targets that are
        // present.
        boolean weinInstall = mShareAPI.isInstall(self, SHARE_MEDIA.WEIXIN);
        boolean qqInstall = mShareAPI.isInstall(self, SHARE_MEDIA.QQ);

        String url = "http://share.example/select?user_id="+newsId;
        ShareContentItem contentItem = new ShareContentItem(shareContent, title,
                url, picUrl);
        SharePopupWindowUtil.createSharePopupWindow(this, getResources().getColor(R.color.base_important_text_bg), contentItem, true, false, weinInstall, qqInstall, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The outer switch is on resultCode. Request 4030 comes from startReplyToPostActivity.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode){
                    //回复成功后重新加载评论
                    case 4030:
                        // After a reply is posted, layTop false makes the reloaded first page
                        // scroll to the comments, not to the saved offset.
                        layTop = false;
                        replyDataLoad("0");
                        break;
                    default:
                        break;
                }
                break;
            // resultCode 5033 from the reply page closes this page too.
            case 5033:
                switch (requestCode) {
                    case 4030:
                        finish();
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 接受自定义事件
     * type 2：登录成功；3：用户注册
     * @param event
     */
    public void onEventMainThread(PushEvent event) {
        LogUtil.getLogger().i("onEventMainThread收到了消息："+event.type);

        if ("2".equals(event.type) || "3".equals(event.type)) {
                // startLoginType says which action started the login: 1 comment, 2 collect, 3 ask.
                // Each resumes only while its static flag is true.
                switch (startLoginType) {
                    //1.登陆之后提交评论
                    case 1:
                        if(!isShouldTurnToReply) {
                        } else {
                            startReplyToPostActivity();
                        }
                        break;

                    //2.登陆之后提交收藏
                    case 2:
                        if(!shouldSaveMyCollection) {
                        } else {
                            // Queues an "add" as onClick does, but without checking isCollection,
                            // and does not post a PushEvent.
                            loginMode = SharedPreferencesUtils.getObject(context, "LoginModel", LoginModel.class);

                            if (loginMode != null) {
                                userName = loginMode.userName;
                                userId = loginMode.userID;
                            }

                            mWaitDealCollection = new WaitDealCollection("add", newsId, userId, userName);
                            //先记入待处理的收藏操作，由saveMyCollection提交给服务器
                            collectionMap.put(newsId, mWaitDealCollection);
                            SharedPreferencesUtils.setParam(context, "collectionMap", JsonUtils.getJsonStr(collectionMap), false);

                            ToastHelper.ToastSht("您已收藏成功", self, R.layout.toast_layout, R.drawable.icon_gou);
                            ivCollection.setImageResource(R.drawable.icon_collect_sel);
                            isCollection = true;
                        }
                        break;

                    //3.登陆之后提交提问
                    case 3:
                        if(!shouldQuestion) {

                        } else {
                            startCommitQuestionActivity();
                        }
                        break;
                }
        }
    }

    /**
     * 进入提交回复页面
     */
    public void startReplyToPostActivity() {
        // Uses request code 4030 so onActivityResult can reload the comments or finish.
        Intent intent = new Intent(self, ReplyToPostActivity.class);
        intent.putExtra("newsId", newsId);
        intent.putExtra("channelId", channelId);

        startActivityForResult(intent, 4030);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 评论点击事件
     * 点击自己的评论时弹出删除框
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The adapter's list is kept in replyListAll so that deleteNewsReply can remove the entry
        // from it.
        loginMode = SharedPreferencesUtils.getObject(context, "LoginModel", LoginModel.class);
        replyListAll = replyAdapter.getmItemList();

        //注意要加括号
        if((position <= replyListAll.size() - 1) & (loginMode != null) && replyListAll.get(position).replyUserId.equals(loginMode.userID)) {
            View deletePop = getLayoutInflater().inflate(R.layout.dialog_delete, null);

            int[] location = new int[2];
            view.getLocationOnScreen(location);

            // The popup opens 10 px above the row, but never above y = 88. Example: a row at y 400
            // gives 390, and one at y 50 gives 88.
            if(location[1] > 88) {
                popupWindow = PopWindowUtil.createPopupWindow2(deletePop, true, Gravity.TOP, 0, location[1]-10);
            } else {
                popupWindow = PopWindowUtil.createPopupWindow2(deletePop, true, Gravity.TOP, 0, 88);
            }

            LinearLayout llDelete = (LinearLayout) deletePop.findViewById(R.id.llDelete);

            llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reply's own ids are sent, and position is passed on; the success path
                    // finds the reply by id.
                    RequestParameters parameters = new RequestParameters();

                    parameters.put("newsId", newsId);
                    parameters.put("replyUserId", replyListAll.get(position).replyUserId);
                    parameters.put("replyId", replyListAll.get(position).replyId);

                    deleteNewsReply(parameters, position);

                    popupWindow.dismiss();
                }
            });
        }
    }

    /**
     * 获取收藏状态
     */
    public void getCollectionStatus() {
        RequestParameters parameters = new RequestParameters();

        loginMode = SharedPreferencesUtils.getObject(context, "LoginModel", LoginModel.class);

        if (loginMode != null) {
            // Without a stored login, userId keeps whatever an earlier call left in it.
            userId = loginMode.userID;
        }

        parameters.put("newsId", newsId);
        parameters.put("userId", userId);
        parameters.put("operType", "status");

        mAppActionContext.getAppAction().getMyCollectionStatus(parameters, new ActionCallbackListener<MyCollectionStatus>() {
            @Override
            public void onLoading() {

            }

            @Override
            public void onSuccess(MyCollectionStatus data) {
                if ("0".equals(data.flag)) {
                    ivCollection.setImageResource(R.drawable.icon_collection);
                    isCollection = false;
                } else if ("1".equals(data.flag)) {
                    ivCollection.setImageResource(R.drawable.icon_collect_sel);
                    isCollection = true;
                }
            }

            @Override
            public void onFailure(String errCode, String message) {

            }
        });
    }

    /**
     * 添加收藏
     * pram: operType,newsId,userId,userName
     */
    private void saveMyCollection(final WaitDealCollection waitDealCollection) {
        RequestParameters requestParameters = new RequestParameters();

        requestParameters.put("operType", "add");
        requestParameters.put("newsId", waitDealCollection.newsId);
        requestParameters.put("userId", waitDealCollection.userId);
        requestParameters.put("userName", waitDealCollection.userName);

        mAppActionContext.getAppAction().saveMyCollection(requestParameters, new ActionCallbackListener<Void>(){
            @Override
            public void onLoading() {
            }

            @Override
            public void onSuccess(Void data) {
                if(newsId.equals(waitDealCollection.newsId)) {
                    ivCollection.setImageResource(R.drawable.icon_collect_sel);
                    isCollection = true;
                }

                collectionMap.remove(waitDealCollection.newsId);
                SharedPreferencesUtils.setParam(context, "collectionMap", JsonUtils.getJsonStr(collectionMap), false);
            }

            @Override
            public void onFailure(String errCode, String message) {
                if("400037".equals(errCode)) {
                    if(newsId.equals(waitDealCollection.newsId)) {
                        ivCollection.setImageResource(R.drawable.icon_collect_sel);
                        isCollection = true;
                    }

                    collectionMap.remove(waitDealCollection.newsId);
                    SharedPreferencesUtils.setParam(context, "collectionMap", JsonUtils.getJsonStr(collectionMap), false);
                }
            }
        });
    }

    /**
     * 取消收藏
     * pram: operType,newsId,userId
     */
    public void deleteMyCollection(final WaitDealCollection waitDealCollection) {
        RequestParameters parameters = new RequestParameters();

        parameters.put("operType", "delete");
        parameters.put("newsId", waitDealCollection.newsId);
        parameters.put("userId", waitDealCollection.userId);

        mAppActionContext.getAppAction().deleteMyCollection(parameters, new ActionCallbackListener<Void>() {
            @Override
            public void onLoading() {

            }

            @Override
            public void onSuccess(Void data) {
                if(newsId.equals(waitDealCollection.newsId)) {
                    ivCollection.setImageResource(R.drawable.icon_collection);
                    isCollection = false;
                }

                collectionMap.remove(waitDealCollection.newsId);
                SharedPreferencesUtils.setParam(context, "collectionMap", JsonUtils.getJsonStr(collectionMap), false);
            }

            @Override
            public void onFailure(String errCode, String message) {

            }
        });
    }

    /**
     * 删除评论
     * @param parameters
     * @param position
     */
    protected void  deleteNewsReply(final RequestParameters parameters, final int position) {
        mAppActionContext.getAppAction().deleteNewsReply(parameters, new ActionCallbackListener<Void>() {
            @Override
            public void onLoading() {

            }

            @Override
            public void onSuccess(Void data) {
                ToastHelper.ToastLg("删除评论成功", context, R.layout.toast_layout, R.drawable.icon_gou);

                // The reply count drops by one. Example: "5" becomes "4". A count that cannot be
                // parsed becomes 0, and a count of 0 hides the badge. The reply is looked up by its
                // id, since the list may have shifted since the long press.
                for (int i = 0; i < replyListAll.size(); i++) {
                    if (TextUtils.equals(parameters.get("replyId"), replyListAll.get(i).replyId)) {
                        replyListAll.remove(i);
                        break;
                    }
                }

                // With no replies left, the footer shows the invitation to write the first
                // comment.
                if(replyListAll.size() == 0) {
                    tv_loading.setText("暂无评论，快发表机智的评论吧");
                    ivSmile.setVisibility(View.VISIBLE);
                }

                int count = 0;

                try {
                    count = Integer.parseInt(replyCount) - 1;
                } catch (NumberFormatException e) {

                }

                replyCount = count + "";
                if(count == 0) {
                    tvCommentsNum.setVisibility(View.INVISIBLE);
                } else {
                    tvCommentsNum.setText(replyCount);
                    tvCommentsNum.setVisibility(View.VISIBLE);
                }
                replyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errCode, String message) {
                ToastHelper.ToastLg("删除评论失败", context, R.layout.toast_layout, R.drawable.icon_waring);
            }
        });
    }

    @Override
    public void finish() {
        if(collectionMap.size() > 0) {
            Set<String> newsIds = collectionMap.keySet();
            for(String newsId : newsIds) {
                WaitDealCollection waitDealCollection = collectionMap.get(newsId);

                if("add".equals(waitDealCollection.operType)) {
                    saveMyCollection(waitDealCollection);
                } else if("delete".equals(waitDealCollection.operType)) {
                    deleteMyCollection(waitDealCollection);
                }
            }
        }

        super.finish();
    }
}
