/*
 * Lists the signed-in user's questions page by page and opens a question's detail screen when one
 * is tapped. loadData requests the first page. Later pages are requested by the scroll listener
 * when the list stops with its footer in view. The request callbacks share state with that
 * listener: isLoading blocks overlapping requests, isLoaddingAllQus stops paging once a short page
 * or error code 400038 arrives, and totalQuestion decides whether status is shown in the footer or
 * in the full-screen empty view.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melneza.mobile.api.ListResponse;
import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.adapters.MyQuestionAdapter;
import com.melneza.mobile.common.ui.EmptyView;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.LoginModel;
import com.melneza.mobile.model.MyQuestionList;

import java.util.List;

/**
 * 我的提问
 *
 */
public class MyQuestionActivity extends BaseScrollFinishActvity implements AdapterView.OnItemClickListener {

	private LinearLayout llNoQuestion,llMyQuestion;
	private ListView lvMyQuestion;
	private MyQuestionAdapter adapter;
	/**
	 * pageIndex is used as the page counter. It starts at "1" and goes up by one after each
	 * successful load. pageLength stays "20", the same count the end check in onSuccess compares
	 * against.
	 */
	private String pageLength = "20",pageIndex="1";
	private View footView;
	private TextView tv_loading;
	private EmptyView mEmptyView;
	protected boolean isLoading = false;
	/**
	 * Running count of questions loaded across all pages. While it is zero, loading and empty
	 * states go to mEmptyView instead of the footer text.
	 */
	private int totalQuestion = 0;
	private boolean isLoaddingAllQus = false;
	private String userId;
	private LoginModel loginMode;

	@Override
	protected void initVariables() {
		loginMode = SharedPreferencesUtils.getObject(context, "LoginModel",
				LoginModel.class);
		// userId stays null when no LoginModel has been saved.
		if (loginMode != null) {
			userId = loginMode.userID;
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_my_question);
		
		lvMyQuestion = (ListView) findViewById(R.id.lvMyQuestion);
		llMyQuestion = (LinearLayout) findViewById(R.id.llMyQuestion);
		llNoQuestion = (LinearLayout) findViewById(R.id.llNoQuestion);
		//初始化脚布局
		footView = LayoutInflater.from(self).inflate(
				R.layout.layout_list_foot, null);
		tv_loading = (TextView) footView.findViewById(R.id.tv_loading);
		//执行各种错误页面
		mEmptyView = (EmptyView) findViewById(R.id.empty_view);
		// 将我们要整个替换的布局id传入
		mEmptyView.bindView(llMyQuestion);
		// 通过rootID找到布局.进行控制,为加载按钮添加点击事件
		mEmptyView.retryClick(this, "loadData");
		// The footer is added before setAdapter, which older Android versions require for
		// addFooterView.
		lvMyQuestion.addFooterView(footView);
		//初始化数据适配器
		adapter = new MyQuestionAdapter(context);
		lvMyQuestion.setAdapter(adapter);
		//設置默认显示
		tv_loading.setText("向上滑动查看更多提问");
		lvMyQuestion.setOnItemClickListener(this);
		//滑动监听
		lvMyQuestion.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer row, so the bottom check below is true when the
				// footer itself is visible.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

					// 判断滚动到底部
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						if (!isLoading && !isLoaddingAllQus) {
							tv_loading.setVisibility(View.VISIBLE);
							queryAllQuestion();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}
	
	@Override
	protected void loadData() {
		//获取我的提问列表
		queryAllQuestion();
	}
	
	/**
	 * 获取我的提问列表
	 */
	private void queryAllQuestion() {
		final RequestParameters parameters = new RequestParameters();
		parameters.put("operType", "question");
		parameters.put("pageNum", pageLength);
		parameters.put("pageSize", pageIndex);
		parameters.put("userId",userId);
		mAppActionContext.getAppAction().queryMyQuestionList(parameters, new ActionCallbackListener<ListResponse<MyQuestionList>>() {
			
			@Override
			public void onSuccess(ListResponse<MyQuestionList> data) {
				isLoading = false;
				mEmptyView.SetSuccess();
				// A response for page "1" replaces the adapter's items, and any later page is
				// appended.
				if ("1".equals(pageIndex)) {
					adapter.setItems(data.questionList);
				} else {
					adapter.addItems(data.questionList);
				}
				// The counter only advances on success, so after a failed page the same page is
				// requested again on the next scroll or retry.
				pageIndex = (Integer.parseInt(pageIndex) + 1) + "";
				totalQuestion += data.questionList.size();
				if (totalQuestion > 0) {
					// With fewer than five questions the footer is hidden. A page of fewer than 20
					// items is treated as the last one. For example, a first page of 12 leaves
					// pageIndex at "2" and totalQuestion at 12, shows the footer with the
					// all-shown text, and blocks further scroll loads.
					if (totalQuestion < 5) {
						tv_loading.setVisibility(View.GONE);
					}else {
						tv_loading.setVisibility(View.VISIBLE);
					}
					if (data.questionList.size() < 20) {
						isLoaddingAllQus = true;
					}
					if (!isLoaddingAllQus) {
						tv_loading.setText("向上滑动查看更多提问");
					} else {
						tv_loading.setText("已显示全部提问！");
					}
				} else {
					mEmptyView.setEmptyStat("暂无提问 ", 0);
					lvMyQuestion.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onLoading() {
				isLoading = true;
				// When items are already listed, only the footer text changes. On the first load
				// the whole empty view shows its loading state instead.
				if (totalQuestion > 0) {
					tv_loading.setText("正在努力获取");
				} else {
					mEmptyView.setLoadingStat();
				}
				
			}
			
			@Override
			public void onFailure(String errCode, String message) {
				isLoading = false;
				// Error code 400038 is handled like the end of the data. With items listed it sets
				// isLoaddingAllQus and the end text; with none it shows the empty state and hides
				// the list.
				if ("400038".equals(errCode)) {
					if (totalQuestion > 0) {
						if (totalQuestion < 5) {
							tv_loading.setVisibility(View.GONE);
						}else {
							tv_loading.setVisibility(View.VISIBLE);
						}
						isLoaddingAllQus = true;
						if (!isLoaddingAllQus) {
							tv_loading.setText("向上滑动查看更多提问");
						} else {
							tv_loading.setText("已显示全部提问！");
						}
					} else {
						//如果提问列表无数据
						mEmptyView.setEmptyStat("暂无提问 ", 0);
						lvMyQuestion.setVisibility(View.GONE);
					}
					
				} else {
					// Any other error code shows the network message through mEmptyView and leaves
					// isLoaddingAllQus unchanged, so paging can continue on a later request.
					mEmptyView.setEmptyStat("网络不给力，点击屏幕重试 ",
							1);
				}
			}
		});
		
	}

	@Override
	public String getTopTitle() {
		return "我的提问";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<MyQuestionList> list = adapter.getmItemList();
		// The footer row's position equals the list size, so this check ignores taps on it.
		if(position < list.size()){
			// Setting status to "0" locally and refreshing updates the tapped row at once. newsId
			// is always sent as "1".
			list.get(position).status = "0";
			adapter.notifyDataSetChanged();
			Intent intent = new Intent(context,QuestionDetailActivity.class);
			intent.putExtra("questionContent", list.get(position).questionContent);
			intent.putExtra("replyCount", list.get(position).replyCount);
			intent.putExtra("newsId","1");
			intent.putExtra("questionId", list.get(position).questionId);
			startActivity(intent);
		}
	}
}
