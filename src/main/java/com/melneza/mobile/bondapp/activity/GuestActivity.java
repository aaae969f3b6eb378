/*
 * Shows a guest's header (name, signature, avatar) from intent extras and a paged list of that
 * guest's articles. initViews sets up the list with a loading footer and a scroll listener, then
 * loadData fills the header and requests the first page. getEditorPostMessage shares the pageNum
 * and isLoading fields with the scroll listener. When the list stops with its last row visible and
 * no request is running, the next page is fetched and pageNum advances to the server's nextPage.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melneza.mobile.api.ListResponse;
import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.adapters.InformationAdapter;
import com.melneza.mobile.bondapp.utils.ImageLoaderManager;
import com.melneza.mobile.bondapp.utils.OptionsUtils;
import com.melneza.mobile.common.ui.CircleImageView;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.Information;

/**
 * 嘉宾
 */
public class GuestActivity extends BaseScrollFinishActvity implements View.OnClickListener {

    /**返回*/
	private LinearLayout llBack;
    private String guestId;
    private String headImage;
    private String author;
    private String signature;
    /**嘉宾头像*/
    private CircleImageView imgHead;
    /**嘉宾姓名*/
    private TextView tvName;
    /**嘉宾个性签名*/
    private TextView tvSignature;
    /**查看更多资讯*/
    private ListView lvAllArticle;
    /**加载更多*/
    private TextView tv_loading;
    /**是否在加载数据中*/
    private boolean isLoading = false;
    /**
     * "1" means the first page, which replaces the adapter's items; any other value appends. Both
     * values are sent as strings.
     */
    private String pageNum = "1";
    private String pageSize = "10";
    private InformationAdapter informationAdapter;
    private View footView;
    private int contentNum = 0;

	@Override
	protected void initVariables() {
		Intent intent = getIntent();
        guestId = intent.getStringExtra("guestId");
        headImage = intent.getStringExtra("headImage");
        author = intent.getStringExtra("author");
        signature = intent.getStringExtra("signature");
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_guest);
        lvAllArticle = (ListView) findViewById(R.id.lvAllArticle);
        informationAdapter = new InformationAdapter(self);
		imgHead = (CircleImageView)findViewById(R.id.imgHead);
		tvName = (TextView)findViewById(R.id.tvName);
		llBack = (LinearLayout)findViewById(R.id.llBack);
		tvSignature = (TextView)findViewById(R.id.tvIndividualitySignature);
		llBack.setOnClickListener(this);
		
		footView = LayoutInflater.from(self).inflate(R.layout.layout_list_foot, null);
        tv_loading = (TextView) footView.findViewById(R.id.tv_loading);
        lvAllArticle.addFooterView(footView);
        lvAllArticle.setAdapter(informationAdapter);
        
        lvAllArticle.setOnScrollListener(new AbsListView.OnScrollListener() {
            /** 当前一屏幕显示的第一条资讯 */
            private int firstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // getCount includes the footer, so the last position is the footer row. For
                    // example, 10 articles plus the footer give a count of 11, and loading starts
                    // once position 10 is visible.
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && !isLoading) {
                        tv_loading.setVisibility(View.VISIBLE);
                        getEditorPostMessage();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.firstVisibleItem = firstVisibleItem;
            }
        });
		
	}

	@Override
	protected void loadData() {
		tvName.setText(author);
		// A null or empty signature shows the placeholder text instead.
		if (!TextUtils.isEmpty(signature)) {
			tvSignature.setText(signature);
		} else {
            tvSignature.setText("这家伙很懒，什么都没留下");
		}
		ImageLoaderManager.LoadImgAlways(self, headImage, imgHead,
				OptionsUtils.getImgOptions(R.drawable.icon_me_logout, R.drawable.icon_me_logout, R.drawable.icon_me_logout));
        getEditorPostMessage();
	}
	
	/**
     * 查看编辑的更多资讯
     */
    private void getEditorPostMessage() {
        // Set before the request so a scroll arriving while it is still running cannot start a
        // second one.
        isLoading = true;
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.put("guestId", guestId);
        requestParameters.put("pageNum", pageNum);
        requestParameters.put("pageSize", pageSize);
        mAppActionContext.getAppAction().getEditorPostMessage(requestParameters,new ActionCallbackListener<ListResponse<Information>>() {
                    @Override
                    public void onSuccess(ListResponse<Information> data) {
                        isLoading = false;
                        // An empty page leaves pageNum and the footer unchanged, so the next
                        // scroll to the end asks for the same page again.
                        if(data.list.size()>0){
                        	if ("1".equals(pageNum)) {
                        		informationAdapter.setItems(data.list);
                        	} else {
                        		informationAdapter.addItems(data.list);
                        	}
                        	 tv_loading.setVisibility(View.GONE);
                             pageNum = data.nextPage;
                             
                            // 标题过长的大图资讯改用另一种展示类型
                            for (Information mInformation : data.list) {
								// Only showType "3" is changed, and only when the title is longer
								// than 22 characters. A 23-character title becomes type "7"; a
								// 22-character title stays "3".
								if (String.valueOf(3).equals(mInformation.showType)
										&& !TextUtils.isEmpty(mInformation.title)
										&& mInformation.title.length() > 22) {
									mInformation.showType = String.valueOf(7);
								}
							}
                        }
                    }

                    @Override
                    public void onLoading() {
                        isLoading = true;
                        tv_loading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(String errCode, String message) {
                        // Code "400010" replaces the footer text with an end-of-list message. Any
                        // failure clears isLoading, so a later scroll to the end tries again with
                        // the same pageNum.
                        if ("400010".equals(errCode)) {
                            tv_loading.setText("到底啦，暂时没有更多内容");
                        }
                        isLoading = false;
                    }
                });
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			finish();
			break;
		}
	}
}
