/*
 * Shows a topic page with a header image, title and intro above an expandable list of categories,
 * each holding its news entries, plus a share button. loadData sends one detail request, and its
 * success callback fills the header, copies each category's news list into newsList, builds the
 * adapter and expands every group. EmptyView covers the scroll view and switches between loading,
 * success and failure states, with retry wired back to loadData. The share popup reads title,
 * intro and headPicUrl saved by that callback, so sharing before a load finishes uses their empty
 * defaults.
 */
package com.melneza.mobile.bondapp.activity;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.adapters.TopicDetailAdapter;
import com.melneza.mobile.bondapp.entity.ShareContentItem;
import com.melneza.mobile.bondapp.utils.SharePopupWindowUtil;
import com.melneza.mobile.common.ui.CustomExpandableListView;
import com.melneza.mobile.common.ui.EmptyView;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.ClassifyEntity;
import com.melneza.mobile.model.NewsListEntity;
import com.melneza.mobile.model.TopicDetailEntity;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailActivity extends BaseScrollFinishActvity implements View.OnClickListener {

	private CustomExpandableListView mLVTopic;
	private EmptyView mEmptyView;

	private String specialId;
	private String classifyId;
	private String page = "1";
	/**
	 * These start empty rather than null so that the share popup can measure and use them even
	 * before any data has arrived.
	 */
	private String title = "";
	private String headPicUrl = "";
	private String intro = "";
	private String grade;

	private List<ClassifyEntity> classifyList = new ArrayList<ClassifyEntity>();
	private List<List<NewsListEntity>> newsList = new ArrayList<List<NewsListEntity>>();

	private TextView mTopicTitle;
	private ScrollView mysv;
	private ImageView mTopBigmap;
	private TextView mTopicContent;
	private LinearLayout llTopShare;
	private ImageView ivTopShare;
    
	
	@Override
	protected void initVariables() {
		specialId = getIntent().getStringExtra("specialId");
		// grade comes from shared preferences under "mGrade", falling back to an empty string, and
		// it is sent with both the detail request and the share link.
		grade = (String)SharedPreferencesUtils.getParam(self, "mGrade", "");
	}

	@Override
	protected void initViews() {
		
		setContentView(R.layout.activity_topicdetail);
		
		mTopicTitle = (TextView) this.findViewById(R.id.tv_topic_title);
		mysv = (ScrollView) this.findViewById(R.id.mysv);
		mTopBigmap = (ImageView) this.findViewById(R.id.iv_topic_bigmap);
		mTopicContent = (TextView) this.findViewById(R.id.tv_topic_content);
		mLVTopic = (CustomExpandableListView) this.findViewById(R.id.elv_topicdetail);
		// Removes the overscroll glow, the default group arrow and the press highlight, which is a
		// fully transparent colour.
		mLVTopic.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mLVTopic.setGroupIndicator(null);
		mLVTopic.setSelector(new ColorDrawable(0));
				
		llTopShare = (LinearLayout) this.findViewById(R.id.llTopShare);
		ivTopShare = (ImageView) this.findViewById(R.id.ivTopShare);
		ivTopShare.setImageResource(R.drawable.icon_morewhite);
		llTopShare.setVisibility(View.VISIBLE);
		llTopShare.setOnClickListener(this);
		
		mEmptyView = (EmptyView) this.findViewById(R.id.empty_view);
		// Binding to mysv lets the empty view stand in for the whole scrolling content, while
		// retry is wired to this activity's loadData by name.
		mEmptyView.bindView(mysv);
		mEmptyView.retryClick(this, "loadData");
		initEvent();
	}
	
	@Override
	public boolean isCanScrollOpenOnShow(){
		return false;
	}

	/**
	 * 事件监听
	 */
	private void initEvent() {
		// Toggles a tapped group manually, expanding it without animation. Returning true consumes
		// the click so the list does not toggle the group a second time.
		mLVTopic.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				if (parent.isGroupExpanded(groupPosition)) {
					parent.collapseGroup(groupPosition);
				} else {
					parent.expandGroup(groupPosition, false);
				}
				return true;
			}
		});
	}

	@Override
	protected void loadData() {
		getSpecialDetail(grade,specialId,classifyId,page);
	}
	/**
	 * 获取 网络教育专题首页接口
	 * @param grade
	 * @param specialId
	 * @param classifyId
	 * @param page
	 */
	private void getSpecialDetail( String grade,String specialId, String classifyId,
			String page) {
		// The request always asks for an empty classifyId and page "1", whatever is passed in.
		RequestParameters requestParameters = new RequestParameters();
		requestParameters.put("grade", grade);
		requestParameters.put("specialId", specialId);
		requestParameters.put("classifyId", "");
		requestParameters.put("page", "1");
		mAppActionContext.getAppAction().getSpecialDetail(requestParameters, new ActionCallbackListener<TopicDetailEntity>() {

			@Override
			public void onLoading() {
				mEmptyView.setLoadingStat();
			}

			@Override
			public void onSuccess(TopicDetailEntity data) {
				// These are kept in fields because showSharePopwindow builds the share content
				// from them later.
				title = data.getTitle();
				intro = data.getIntro();
				headPicUrl = data.getHeadPicUrl();
				// The header image is only requested when a URL is present, so the layout's
				// default image stays otherwise.
				if(!TextUtils.isEmpty(data.getHeadPicUrl())){
					Picasso.with(self).load(data.getHeadPicUrl()).into(mTopBigmap);
				}
				mTopicTitle.setText(data.getTitle());
				mTopicContent.setText(data.getIntro());
				classifyList = data.classifyList;
				// Index i of newsList holds the children of group i in classifyList, which is the
				// pairing the adapter receives.
				for(ClassifyEntity x:classifyList){
					newsList.add(x.newsList);
				}
				
				TopicDetailAdapter adapter = new TopicDetailAdapter(self, classifyList, newsList);
				mLVTopic.setAdapter(adapter);
				// Every group starts expanded, so all news rows are visible at first.
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					mLVTopic.expandGroup(i);
				}
				mEmptyView.SetSuccess();
			}
			@Override
            public void onFailure(String errCode, String message) {
				// On failure the empty view shows a retry prompt, and tapping it runs loadData
				// again.
				mEmptyView.setEmptyStat("网络不给力，点击屏幕重试",1);
            }
        });
		
	}

	@Override
	public String getTopTitle() {
		return " ";
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.llTopShare:
			showSharePopwindow();
			break;
		}
		
	}

	private void showSharePopwindow() {
		String shareContent = intro;
		// Caps the share text at 100 characters, so a 150-character intro is cut to its first 100.
		if (shareContent.length() > 100) {
			shareContent = shareContent.substring(0, 100);
		}

		UMShareAPI mShareAPI = UMShareAPI.get(TopicDetailActivity.this);
		// Library logging and toast tips are switched off before sharing starts.
		Log.LOG = false;
		Config.IsToastTip = false;
		// The WeChat and QQ install checks are passed to the popup along with the content.
		boolean weinInstall = mShareAPI.isInstall(self, SHARE_MEDIA.WEIXIN);
		boolean qqInstall = mShareAPI.isInstall(self, SHARE_MEDIA.QQ);

		// The share link carries the same grade and specialId as the request, with the page fixed
		// at 1.
		String url = "http://parents.example/specialShare?grade="+grade+"&specialId="+specialId+"&page=1";
		ShareContentItem contentItem = new ShareContentItem(shareContent, title, url, headPicUrl);

		SharePopupWindowUtil.createSharePopupWindow(TopicDetailActivity.this, getResources().getColor(R.color.base_important_text_bg), contentItem, true,
				false, weinInstall, qqInstall, 2);

	
	}

}
