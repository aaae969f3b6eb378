/*
 * Feeds a paged news list for one channel to a list view, mixing a local database cache with a
 * POST endpoint. refresh sends the first call to getNewsFromNetFirst, which sends any cached first
 * page and then asks the server, or to a cache read when offline; later refreshes go straight to
 * the server. loadMore pages through the cache while fromCache and hasMoreCache hold, and falls
 * back to a server load-more once a cache page comes back empty. Each successful server list is
 * written back to the cache on a background thread, into a separate recommend table when the
 * channel id is "0". Lists and failures go to the ResponseSender, while short notices for the user
 * go through MsgCallBack.
 */
package com.melneza.mobile.bondapp.datasource;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melneza.mobile.api.ApiResponse;
import com.melneza.mobile.api.ListResponse;
import com.melneza.mobile.api.utils.Urls;
import com.melneza.mobile.common.entity.PushEvent;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.common.utils.Utils;
import com.melneza.mobile.core.utils.Constant;
import com.melneza.mobile.core.utils.GsonLocalRequest;
import com.melneza.mobile.core.utils.GsonRequest;
import com.melneza.mobile.core.utils.JsonUtils;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.core.utils.VolleySingleton;
import com.melneza.mobile.core.utils.db.DBInformation;
import com.melneza.mobile.core.utils.db.DBInformationRecommend;
import com.melneza.mobile.core.utils.db.DBUtil;
import com.melneza.mobile.model.Information;
import com.google.gson.reflect.TypeToken;
import com.shizhefei.mvc.IAsyncDataSource;
import com.shizhefei.mvc.RequestHandle;
import com.shizhefei.mvc.ResponseSender;
import com.ypy.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InformationDataSource implements IAsyncDataSource<List<Information>> {
	private static LogUtil mylogger = LogUtil.getLogger();

	private Context mContext;
	/**
	 * Optional receiver of notices for the user; each use checks it for null, and the load-more
	 * and cache-read paths never call it.
	 */
	private MsgCallBack mCallBack;

	private String mChannelId;

	/**
	 * Next cache page to read; it is bumped only after a non-empty cache page is sent, or when the
	 * local list is set up for channel "0", so after a first load with cached data the first
	 * loadMore reads page 1.
	 */
	private int curPage = 0;
	/**
	 * Value reported by hasMore(); only a "400004" answer to a load-more clears it, and only a
	 * later successful refresh sets it back.
	 */
	private boolean hasMore = true;

	/**
	 * Chooses the source for loadMore: set true by each cache read and by the first load, and set
	 * false as soon as a network load-more starts.
	 */
	private boolean fromCache = true;

	/**
	 * Cleared once the cache runs dry (an empty first page or an empty later page) and never set
	 * back, so from then on loadMore always goes to the network.
	 */
	private boolean hasMoreCache = true;

	/**
	 * Decides the refresh path; it is cleared when a first-load response or cache read arrives or
	 * when a load-more starts, and until then a repeated refresh takes the first-load path again.
	 */
	private boolean firstLoad = true;
	
	/**
	 * Receives notice text that is ready to show, such as the count of new items or a
	 * network-failure message, from the same callbacks that feed the sender.
	 */
	public interface MsgCallBack{
		public void handMsg(String msg);
	}

	public InformationDataSource(Context context, String channelId,MsgCallBack callBack) {
		mContext = context;
		mChannelId = channelId;

		mCallBack = callBack;
		
		refreshFlag = (String) SharedPreferencesUtils.getParam(mContext, "refreshFlag", "0");
		// Grade and city code are read only here, so a later change to these preferences reaches
		// only a new instance; empty strings are sent when nothing is stored.
		mGrade = (String) SharedPreferencesUtils.getParam(context, "mGrade", "");
		mCityCode = (String) SharedPreferencesUtils.getParam(context, "mCityCode", "");
		
		mylogger.i("当前年级mGrade  ==  " + mGrade + ",当前城市代码 == " + mCityCode);
	}
	
	

	@Override
	public RequestHandle refresh(final ResponseSender<List<Information>> sender) throws Exception {

		// Re-read on each refresh, but getNewsFromNetFirst overwrites it in every branch before
		// building its request, and the other requests send a fixed "0".
		refreshFlag = (String) SharedPreferencesUtils.getParam(mContext, "refreshFlag", "0");

		// An offline first load reads the cache with curPage still 0; if that page is empty, the
		// cache path finds no network and reports "neterr".
		if (firstLoad) {
			if (Utils.isNetworkAvailable(mContext)) {
				mylogger.i("首次加载，有网络，从网络获取新数据");
				return getNewsFromNetFirst(sender);
			} else {
				mylogger.i("首次加载，没有网络，从缓存获取数据");
				// 从数据库取数据
				return getNewsFromCache(sender);
			}
		} else {
			mylogger.i("非首次加载,从网络获取数据");
			// 从网络获取数据
			return getNews4Refresh(sender);
		}
	}

	@Override
	public RequestHandle loadMore(ResponseSender<List<Information>> sender) throws Exception {
		// Example: after a first load sent cached page 0, curPage is 1, so loadMore reads page 1,
		// then page 2, until an empty page clears hasMoreCache and hands over to the network.
		if (fromCache && hasMoreCache) {
			return getNewsFromCache(sender);
		} else {
			return getNews4LoadMore(sender);
		}
	}

	@Override
	public boolean hasMore() {
		return hasMore;
	}

	/**
	 * Sent as the "flag" parameter only by the first-load request: "1" when a channel other than
	 * "0" has no cached first page, otherwise "0".
	 */
	private String refreshFlag = "0";
    /**
     * Sent as "grade" and "areacode" in every request; both are filled from preferences in the
     * constructor.
     */
    private String mGrade = "";
    private String mCityCode = "";
	/**
	 * 非第一次加载资讯列表
	 */
	private RequestHandle getNews4Refresh(final ResponseSender<List<Information>> sender) throws Exception {
		mylogger.w("从网络获取新数据");
		// 从网络中获取数据
		GsonRequest<ApiResponse<ListResponse<Information>>> request = new GsonRequest<ApiResponse<ListResponse<Information>>>(mContext, Request.Method.POST, Urls.queryNewsList_url,
				new Response.Listener<ApiResponse<ListResponse<Information>>>() {

					@Override
					public void onResponse(ApiResponse<ListResponse<Information>> response) {
						// On success both the stored "refreshFlag" preference and the field go
						// back to "0", and the new list is queued for caching before it is handed
						// to the sender.
						if (response.isSuccess()) {
							// 重置刷新标志
							SharedPreferencesUtils.setParam(mContext, "refreshFlag", "0", false);
							refreshFlag = "0";
							
							// News came in, so paging may go on past an earlier end.
							hasMore = true;
							
							int count = response.data.list.size();
							if (mCallBack != null) {
								mCallBack.handMsg("成功为您提供" + count + "条新内容");
							}

							// 更新数据到缓存
							addInformationsToCache(response.data.list);

							sender.sendData(response.data.list);

							// 重置为不是第一次加载
							firstLoad = false;
						} else {
							// A failed refresh always reaches the sender as an error, for every
							// channel; "400004" and "888888" put a generic retry text in the
							// error, while the notice differs.
							if ("400004".equals(response.resCode)) {
								
								if (mCallBack != null) {
									mCallBack.handMsg("没有更新的内容，请稍候再试");
								}
								
								sender.sendError(new Exception("当前无数据，点击屏幕重试"));

							} else if ("888888".equals(response.resCode)) {
								if (mCallBack != null) {
									mCallBack.handMsg(response.getResDes());
								}
								
								sender.sendError(new Exception("当前无数据，点击屏幕重试"));
							} else {
								sender.sendError(new Exception(response.getResDes()));
								
								if (mCallBack != null) {
									mCallBack.handMsg("没有更新的内容，请稍候再试");
								}
							}

						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Any transport failure is reported as the fixed text "neterr", the same
						// text the cache path uses when it finds no network.
						sender.sendError(new Exception("neterr"));
						
						if (mCallBack != null) {
							mCallBack.handMsg("网络不给力，请稍候再试");
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				RequestParameters params = new RequestParameters(mContext);
				params.put("areacode", mCityCode);
				params.put("channelId", mChannelId);
				params.put("flag", "0");
				params.put("grade", mGrade);

				return params.getParams();
			}

			public Type getDefineType() {
				return new TypeToken<ApiResponse<ListResponse<Information>>>() {
				}.getType();
			}
		};

		// The request goes on the shared Volley queue and this method returns at once; results
		// arrive later in the listeners above.
		VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);

		return new VolleyRequestHandle(request);
	}

	/**
	 * 第一次加载资讯列表
	 */
	private RequestHandle getNewsFromNetFirst(final ResponseSender<List<Information>> sender) throws Exception {
		mylogger.w("首次加载，从缓存和网络同时获取   mChannelId == " + mChannelId);

		// Reads cache page 0 on the calling thread before any network work, with the literal
		// add-time argument 0L rather than the Constant.CurAddTime used by later cache reads.
		List<Information> list = DBUtil.getInformations(mContext, mChannelId, 0, 0L);

		fromCache = true;

		// 先加载本地缓存
		if (list != null && list.size() > 0) {
			// With cached data the first page is sent right away and curPage moves to 1; the
			// network response below may then send a second list to the same sender.
			refreshFlag = "0";
			mylogger.w("首次加载，先从缓存取数据，缓存中有数据");
			curPage++;
			sender.sendData(list);
		}else {
			// Channel "0" with an empty cache sets up a request for the local recommendation.json,
			// whose listener sends that list and stores it in the recommend table; other channels
			// ask the server with flag "1".
			if ("0".equals(mChannelId)) {
				curPage ++;
				refreshFlag = "0";
				String fileName = "recommendation.json";
				GsonLocalRequest<ApiResponse<ListResponse<Information>>> request = new GsonLocalRequest<ApiResponse<ListResponse<Information>>>(mContext, fileName,
						new GsonLocalRequest.LocalRequestListener<ApiResponse<ListResponse<Information>>>() {

							@Override
							public void onResponse(ApiResponse<ListResponse<Information>> response) {
								
								// The local list goes to the sender first and is then copied into
								// the recommend table on a background thread, each row marked
								// unread and stamped with the current time.
								final List<Information> informatios = response.data.list;
								sender.sendData(informatios);
								
								final List<DBInformationRecommend> dbinfos =  new ArrayList<DBInformationRecommend>();
								new AsyncTask<Void, Void, Void>() {
									
									@Override
									protected Void doInBackground(Void... params) {
										for (Information info : informatios) {

											DBInformationRecommend dbInfo = new DBInformationRecommend();

											dbInfo.author = info.author;
											dbInfo.channelId = info.channelId;
											dbInfo.guestId = info.guestId;
											dbInfo.hasRead = false;
											dbInfo.newsId = info.newsId;
											dbInfo.newsType = info.newsType;
											dbInfo.releaseDate = info.releaseDate;
											dbInfo.replyCount = info.replyCount;
											dbInfo.showType = info.showType;
											dbInfo.title = info.title;

											dbInfo.newsSourceType = info.newsSourceType;

											dbInfo.forumIsbest = info.forumIsbest;
											dbInfo.forumPraise = info.forumPraise;

											dbInfo.addtime = System.currentTimeMillis();

											dbInfo.newsTagContent = info.newsTagContent;

											// The image list is kept as the JSON text built by
											// JsonUtils.
											dbInfo.imageList = JsonUtils.getJsonStr(info.imageList);

											dbinfos.add(dbInfo);

										}

										DBUtil.addRecommendInformations(mContext, dbinfos);
										
										return null;
									}
									
								}.execute();
								
							}

						}) {

					public Type getDefineType() {
						return new TypeToken<ApiResponse<ListResponse<Information>>>() {
						}.getType();
					}
				};
				
			}else {
				refreshFlag = "1";
			}
			mylogger.w("首次加载，先从缓存取数据，缓存中无数据，需要强制到网络获取");
			// An empty first cache page also means the cache has no later pages, so loadMore will
			// go straight to the network.
			hasMoreCache = false;
		}

		mylogger.w("首次加载，从网络获取新数据");
		// 从网络中获取数据
		GsonRequest<ApiResponse<ListResponse<Information>>> request = new GsonRequest<ApiResponse<ListResponse<Information>>>(mContext, Request.Method.POST, Urls.queryNewsList_url,
				new Response.Listener<ApiResponse<ListResponse<Information>>>() {

					@Override
					public void onResponse(ApiResponse<ListResponse<Information>> response) {
						// PushEvent "6" (the refresh tip) is posted only on the first response and
						// only while the "hasShowTip1" preference is false.
						if (firstLoad) {
							Boolean hasShowTip = (Boolean) SharedPreferencesUtils.getParam(mContext, "hasShowTip1", false);

							if (!hasShowTip) {
								LogUtil.getLogger().w("需要显示首页刷新的提示");
								// 需要显示
								EventBus.getDefault().post(new PushEvent("6", ""));
							}
						}

						// 设置为不是第一次加载
						firstLoad = false;

						// On success only the field is reset, not the stored preference as in
						// getNews4Refresh; a 10-item list produces a notice containing 10.
						if (response.isSuccess()) {
							//重置刷新标志
							refreshFlag = "0";
							
							int count = response.data.list.size();
							if (mCallBack != null) {
								mCallBack.handMsg("成功为您提供" + count + "条新内容");
							}

							// 更新数据到缓存
							addInformationsToCache(response.data.list);

							sender.sendData(response.data.list);

							// 重置为不是第一次加载
							firstLoad = false;
							
							
						} else{
							if ("400004".equals(response.resCode)) {
								
								if (mCallBack != null) {
									mCallBack.handMsg("没有更新的内容，请稍候再试");
								}
								
								// For channel "0" the server's no-data codes are not passed on as
								// errors, so the sender is left with only the cached or local list
								// already sent; any other failure code is passed on.
								if (!"0".equals(mChannelId)) {
									sender.sendError(new Exception("当前无数据，点击屏幕重试"));
								}
								
							} else if ("888888".equals(response.resCode)) {
								if (mCallBack != null) {
									mCallBack.handMsg(response.getResDes());
								}
								
								if (!"0".equals(mChannelId)) {
									sender.sendError(new Exception("当前无数据，点击屏幕重试"));
								}
							}else {
								sender.sendError(new Exception(response.getResDes()));
								
								if (mCallBack != null) {
									mCallBack.handMsg("没有更新的内容，请稍候再试");
								}
							}
						
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The same rule holds for network failure: channel "0" gets only the
						// notice, while other channels also get "neterr".
						if (!"0".equals(mChannelId)) {
							sender.sendError(new Exception("neterr"));
						}
						
						if (mCallBack != null) {
							mCallBack.handMsg("网络不给力，请稍候再试");
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				RequestParameters params = new RequestParameters(mContext);
				params.put("areacode", mCityCode);
				params.put("channelId", mChannelId);
				// Carries the value chosen in the branches above: "0" when a cached or local list
				// exists, "1" otherwise.
				params.put("flag", refreshFlag);
				params.put("grade", mGrade);

				return params.getParams();
			}

			public Type getDefineType() {
				return new TypeToken<ApiResponse<ListResponse<Information>>>() {
				}.getType();
			}
		};

		VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);

		return new VolleyRequestHandle(request);
	}

	/**
	 * 加载更多
	 */
	private RequestHandle getNews4LoadMore(final ResponseSender<List<Information>> sender) throws Exception {
		// Called directly by loadMore and as the fallback when a cache page comes back empty; it
		// sends the same parameters as a refresh, with flag "0".
		mylogger.w("加载更多,从网络获取新数据");

		// 设置为标志，不是从缓存中加载数据
		fromCache = false;

		// 加载更多时，停止首次加载的标志
		firstLoad = false;

		// 从网络中获取数据
		GsonRequest<ApiResponse<ListResponse<Information>>> request = new GsonRequest<ApiResponse<ListResponse<Information>>>(mContext, Request.Method.POST, Urls.queryNewsList_url,
				new Response.Listener<ApiResponse<ListResponse<Information>>>() {

					@Override
					public void onResponse(ApiResponse<ListResponse<Information>> response) {
						// A successful empty list is still sent but not cached, and it does not
						// clear hasMore.
						if (response.isSuccess()) {
							// 更新数据到缓存
							addInformationsToCache(response.data.list);

							sender.sendData(response.data.list);
						} else {
							// "400004" during load-more turns hasMore off, which stops further
							// paging until a refresh brings news; "888888" only reports the server
							// description.
							if ("400004".equals(response.resCode)) {
								hasMore = false;
								sender.sendError(new Exception("nodata"));
							} else if ("888888".equals(response.resCode)) {
								sender.sendError(new Exception(response.getResDes()));
							} else {
								sender.sendError(new Exception(response.getResDes()));
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error during load-more gives no notice, only the "neterr"
						// error.
						sender.sendError(new Exception("neterr"));

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				RequestParameters params = new RequestParameters(mContext);
				params.put("areacode", mCityCode);
				params.put("channelId", mChannelId);
				params.put("flag", "0");
				params.put("grade", mGrade);
				
				return params.getParams();
			}

			public Type getDefineType() {
				return new TypeToken<ApiResponse<ListResponse<Information>>>() {
				}.getType();
			}
		};

		VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(request);

		return new VolleyRequestHandle(request);

	}

	/**
	 * 获取缓存
	 */
	private RequestHandle getNewsFromCache(final ResponseSender<List<Information>> sender) throws Exception {
		mylogger.w("缓存获取数据");

		// Marks the cache as the current source, so the next loadMore reads the following cache
		// page.
		fromCache = true;

		new AsyncTask<String, Void, List<Information>>() {

			@Override
			protected List<Information> doInBackground(String... params) {
				// Runs off the main thread; curPage and the add-time limit Constant.CurAddTime
				// select which rows come back.
				return DBUtil.getInformations(mContext, mChannelId, curPage, Constant.CurAddTime);
			}

			@Override
			protected void onPostExecute(List<Information> result) {
				// 设置为不是第一次加载
				firstLoad = false;

				// Back on the main thread, a non-empty page advances curPage; after page 2 is
				// read, the next read asks for page 3.
				if (result != null && result.size() > 0) {
					curPage++;
					sender.sendData(result);
				} else {
					// An empty page ends cache paging for good and, when online, chains straight
					// into a network load-more with the same sender, so the caller still gets an
					// answer for this call.
					hasMoreCache = false;

					if (Utils.isNetworkAvailable(mContext)) {
						try {
							// An exception from building that request is only printed, and then
							// the sender receives nothing for this call.
							getNews4LoadMore(sender);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						sender.sendError(new Exception("neterr"));
					}
				}
			}

		}.execute();

		// The read is already running; no handle is returned for it.
		return null;

	}

	/**
	 * Writes a server list into the database on a background thread and picks the table by
	 * channel; callers do not wait, so the sender may get the list before it is stored.
	 */
	private void addInformationsToCache(final List<Information> informatios) {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// A null or empty list writes nothing.
				if (informatios != null && informatios.size() > 0) {

					// Channel "0" writes DBInformationRecommend rows to the recommend table; every
					// other channel writes DBInformation rows with the same fields.
					if ("0".equals(mChannelId)) {
						List<DBInformationRecommend> dbinfos = new ArrayList<DBInformationRecommend>();
						for (Information info : informatios) {

							DBInformationRecommend dbInfo = new DBInformationRecommend();

							dbInfo.author = info.author;
							dbInfo.channelId = info.channelId;
							dbInfo.guestId = info.guestId;
							dbInfo.hasRead = false;
							dbInfo.newsId = info.newsId;
							dbInfo.newsType = info.newsType;
							dbInfo.releaseDate = info.releaseDate;
							dbInfo.replyCount = info.replyCount;
							dbInfo.showType = info.showType;
							dbInfo.title = info.title;

							dbInfo.newsSourceType = info.newsSourceType;

							dbInfo.forumIsbest = info.forumIsbest;
							dbInfo.forumPraise = info.forumPraise;

							// Each row is marked unread and stamped with the time of copying,
							// while the release date is kept in its own field.
							dbInfo.addtime = System.currentTimeMillis();

							dbInfo.newsTagContent = info.newsTagContent;

							dbInfo.imageList = JsonUtils.getJsonStr(info.imageList);

							dbinfos.add(dbInfo);

						}

						DBUtil.addRecommendInformations(mContext, dbinfos);
					}else {
						List<DBInformation> dbinfos = new ArrayList<DBInformation>();
						for (Information info : informatios) {

							DBInformation dbInfo = new DBInformation();

							dbInfo.author = info.author;
							dbInfo.channelId = info.channelId;
							dbInfo.guestId = info.guestId;
							dbInfo.hasRead = false;
							dbInfo.newsId = info.newsId;
							dbInfo.newsType = info.newsType;
							dbInfo.releaseDate = info.releaseDate;
							dbInfo.replyCount = info.replyCount;
							dbInfo.showType = info.showType;
							dbInfo.title = info.title;

							dbInfo.newsSourceType = info.newsSourceType;

							dbInfo.forumIsbest = info.forumIsbest;
							dbInfo.forumPraise = info.forumPraise;

							dbInfo.addtime = System.currentTimeMillis();

							dbInfo.newsTagContent = info.newsTagContent;

							dbInfo.imageList = JsonUtils.getJsonStr(info.imageList);

							dbinfos.add(dbInfo);

						}

						DBUtil.addInformations(mContext, dbinfos);
					}

					mylogger.w("资讯数据加入到缓存 -> mChannelId == " + mChannelId);
				}

				return null;
			}
		}.execute();

	}

}
