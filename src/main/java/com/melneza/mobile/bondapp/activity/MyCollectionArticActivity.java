/*
 * Shows the signed-in user's saved articles in a paged list, loading pages from the collection
 * service and appending them as the user scrolls to the footer. queryMyCollection is the single
 * request path: loadData, the scroll listener and the empty view's retry hook all reach it. The
 * shared isLoading flag keeps a second request from starting while one is outstanding. pageIndex,
 * totalCollection and isLoaddingAllColle carry paging state between responses. A long press offers
 * removal through deleteMyCollection, and push events can either drop one article or restart from
 * page one.
 */
package com.melneza.mobile.bondapp.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melneza.mobile.api.ListResponse;
import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.adapters.InformationAdapter;
import com.melneza.mobile.bondapp.ui.MyConfirmDialog;
import com.melneza.mobile.common.entity.PushEvent;
import com.melneza.mobile.common.ui.EmptyView;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.Information;
import com.melneza.mobile.model.LoginModel;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionArticActivity extends BaseScrollFinishActvity implements AdapterView.OnItemLongClickListener{
	private ListView lvMyCollection;
	private InformationAdapter informationAdapter;
	private EmptyView mEmptyView;
	private View footView;
	private TextView tv_loading;
	private int totalCollection;//已加载的总收藏个数
	/**
	 * Both are sent as strings; pageIndex goes up by one after each successful page and is reset
	 * to "1" by a push event of type "14".
	 */
	private String pageLength = "20";
	private String pageIndex = "1";
	private LoginModel loginMode = null;
	private String userId = "";
	protected boolean isLoading = false;
	private List<Information> collectionList = new ArrayList<>();
	/**
	 * Set once a page comes back with fewer than 20 items or the server reports the end; while it
	 * is true, scrolling to the footer shows the footer but sends no request.
	 */
	private boolean isLoaddingAllColle = false;

	@Override
	protected void initVariables() {
		// With no stored login, userId stays empty and requests are still sent with that empty
		// userId.
		loginMode = SharedPreferencesUtils.getObject(context, "LoginModel", LoginModel.class);
		if(loginMode != null){
			userId = loginMode.userID;
		}

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_my_collection);

		lvMyCollection = (ListView) findViewById(R.id.lvMyCollection);
		lvMyCollection.setOverScrollMode(View.OVER_SCROLL_NEVER);

		footView = LayoutInflater.from(self).inflate(R.layout.layout_list_foot,null);
		tv_loading = (TextView)footView.findViewById(R.id.tv_loading);
		// The footer counts as a list row, so the scroll check below compares against
		// getCount()-1, which is the footer's position.
		lvMyCollection.addFooterView(footView);

		mEmptyView = (EmptyView)findViewById(R.id.empty_view);
		mEmptyView.bindView(lvMyCollection);
		// The retry target is named by a string, so renaming loadData needs this argument changed
		// too.
		mEmptyView.retryClick(this,"loadData");
		informationAdapter = new InformationAdapter(self);
		lvMyCollection.setAdapter(informationAdapter);
		lvMyCollection.setOnItemLongClickListener(this);
		lvMyCollection.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling stops with the footer as the last visible row; for
				// example, with 20 articles plus the footer, getCount() is 21 and the last visible
				// position must be 20.
				if(scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount()-1)){
					if(isLoading){
						return;
					}
					tv_loading.setVisibility(View.VISIBLE);
					if(!isLoaddingAllColle) {
						queryMyCollection();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});


	}

	@Override
	protected synchronized void loadData() {
		if (isLoading){
			return;
		}
		queryMyCollection();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public void onEventMainThread(PushEvent event){
		LogUtil.getLogger().i("onEventMainThread收到了消息："+event.type);
		//取消了收藏
		if("11".equals(event.type)){
			List<Information> list = informationAdapter.getmItemList();
			for(int i=0;i<list.size();i++){
				if(list.get(i).newsId.equals(event.msg)){
					informationAdapter.deleteItem(i);
					int size = informationAdapter.getmItemList().size();
					if (size == 0){
						mEmptyView.setEmptyStat("暂无收藏 ",0);
					}
					break;
				}
			}

		}else if("14".equals(event.type)){
			// Type "14" restarts paging so the next response replaces the adapter contents instead
			// of appending to them.
			pageIndex = "1";
			totalCollection = 0;
			loadData();
		}
	}

	private void queryMyCollection() {
		// Set before the request so scroll and loadData calls made while it is pending return
		// early; each callback below then sets or clears it again.
		isLoading = true;
		RequestParameters parameters = new RequestParameters();
		parameters.put("operType", "query");
		parameters.put("pageNum", pageLength);
		parameters.put("pageSize", pageIndex);
		parameters.put("userId", userId);
		mAppActionContext.getAppAction().queryMyCollection(parameters, new ActionCallbackListener<ListResponse<Information>>() {
			@Override
			public void onSuccess(ListResponse<Information> data) {
				isLoading = false;
				mEmptyView.SetSuccess();
				collectionList = data.list;
				// pageIndex still holds the page just requested at this point, so page one
				// replaces the list and later pages append.
				if("1".equals(pageIndex)){
					informationAdapter.setItems(collectionList);
				}else {
					informationAdapter.addItems(collectionList);
				}
				for (Information mInformation : collectionList) {
					// Articles of show type 3 whose titles are longer than 22 characters are
					// switched to show type 7; the change is made after the list has already been
					// passed to the adapter.
					if(String.valueOf(3).equals(mInformation.showType) && !TextUtils.isEmpty(mInformation.title) && mInformation.title.length() > 22){
						mInformation.showType = String.valueOf(7);
					}
				}
				// pageIndex must always hold a number or parseInt throws here.
				pageIndex =""+(Integer.parseInt(pageIndex)+1);
				// Example: a first page of 15 items gives totalCollection 15, keeps the footer
				// visible because 15 is at least 4, and, being under 20, marks the collection as
				// fully loaded.
				totalCollection += collectionList.size();
				if (totalCollection > 0){
					if (totalCollection < 4){
						tv_loading.setVisibility(View.GONE);
					}else {
						tv_loading.setVisibility(View.VISIBLE);
					}
					if (collectionList.size() < 20){
						tv_loading.setText("已显示全部收藏");
						isLoaddingAllColle = true;
					}else {
						isLoaddingAllColle = false;
					}
				}else {
					mEmptyView.setEmptyStat("暂无收藏 ", 0);
				}

			}
			@Override
			public void onLoading() {
				isLoading = true;
				if (totalCollection > 0){
					tv_loading.setText("正在努力获取");
				}else {
					mEmptyView.setLoadingStat();
				}
			}
			@Override
			public void onFailure(String errCode, String message) {
				isLoading = false;
				// An error code of 400038 or an empty code is treated as having no more data,
				// matching the short-page handling in onSuccess; any other failure shows the retry
				// state.
				if("400038".equals(errCode)| "".equals(errCode)){
					if (totalCollection > 0){
						if (totalCollection < 4){
							tv_loading.setVisibility(View.GONE);
						}else {
							tv_loading.setVisibility(View.VISIBLE);
						}
						tv_loading.setText("已显示全部收藏");
						isLoaddingAllColle = true;
					}else {
						mEmptyView.setEmptyStat("暂无收藏 ", 0);
					}
				}else {
					mEmptyView.setEmptyStat("网络不给力，点击屏幕重试 ",1);
				}
			}
		});
	}


	@Override
	public String getTopTitle() {
		return "我的收藏";
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		final List<Information> list= informationAdapter.getmItemList();
		// Rejects the footer row, whose position equals the item count.
		if(position<list.size()){
			final Information mInformation = list.get(position);
			final MyConfirmDialog myConfirmPop = new MyConfirmDialog(self);
			myConfirmPop.setMessage("是否取消收藏？");
			myConfirmPop.setPositiveName("确定");
			myConfirmPop.setCancelClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myConfirmPop.dissmiss();
				}
			});
			myConfirmPop.setPositiveClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String newsId = mInformation.newsId;
					deleteMyCollection(newsId,position);
					myConfirmPop.dissmiss();
				}
			});
		}
		// Returning false leaves the long press unconsumed.
		return false;
	}
	/**
	 * Once the server confirms, the article is removed by newsId rather than by position; a
	 * failure leaves the list unchanged.
	 */
	public void deleteMyCollection(final String newsId , final int position) {
		RequestParameters parameters = new RequestParameters();
		parameters.put("operType", "delete");
		parameters.put("newsId", newsId);
		parameters.put("userId",userId);
		mAppActionContext.getAppAction().deleteMyCollection(parameters, new ActionCallbackListener<Void>() {
			@Override
			public void onSuccess(Void data) {
				ToastHelper.ToastSht("删除成功", context, R.layout.toast_layout, R.drawable.icon_gou);

				final List<Information> list= informationAdapter.getmItemList();
				// Removal looks up the article by newsId, since the list may have shifted since the
				// long press.
				for(int i=0;i<list.size();i++){
					if(TextUtils.equals(newsId, list.get(i).newsId)){
						list.remove(i);
						break;
					}
				}
				if (list.size() == 0){
					mEmptyView.setEmptyStat("暂无收藏 ",0);
				}
				// Rows are removed from the adapter's own list directly, so this notify is what
				// refreshes the ListView.
				informationAdapter.notifyDataSetChanged();

			}
			@Override
			public void onLoading() {
			}
			@Override
			public void onFailure(String errCode, String message) {
			}
		});
	}
}
