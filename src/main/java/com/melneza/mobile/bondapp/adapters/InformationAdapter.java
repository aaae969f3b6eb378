/*
 * Adapts a list of Information items into home-feed rows, choosing one of seven row layouts from
 * each item's showType string and binding title, author, praise count, time or tag, read colouring
 * and images. Rows are created or recycled in getView through per-layout holder classes, and
 * clicks open DetailsActivity through startInfoDetail, which also records the position and channel
 * in Constant fields. notifyDataChanged receives pages of data: a refresh puts the new batch in
 * front, adds a timestamped marker row after it when the last refresh is under twelve hours old,
 * and makes the first item a focus item. Loading more appends items after turning any focus item
 * into a large-image item. A shared shouldLoadImg flag gates every image load; clicks and
 * updateItemData clear it before rebinding and restore it 5 ms later on a Handler.
 */
package com.melneza.mobile.bondapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.activity.DetailsActivity;
import com.melneza.mobile.bondapp.utils.ImageLoaderManager;
import com.melneza.mobile.bondapp.utils.OptionsUtils;
import com.melneza.mobile.common.ui.CircleImageView;
import com.melneza.mobile.common.utils.DateUtils;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.common.utils.Utils;
import com.melneza.mobile.core.utils.Constant;
import com.melneza.mobile.core.utils.db.DBUtil;
import com.melneza.mobile.model.Information;
import com.shizhefei.mvc.IDataAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页资讯列表适配器
 */
public class InformationAdapter extends BondBaseAdapter<Information> implements IDataAdapter<List<Information>>{

	
	/**
	 * Used for resources, image loading, shared preferences, the database update and starting
	 * DetailsActivity, so it must be able to start an activity.
	 */
	private Context mContext;
	
	/** 背景色标记 : 0为默认，其它值为更换的背景图*/
	private int bgResId = 0;
	
	/**
	 * With this constructor mCallback stays null and mChannelId stays empty, so clicking the
	 * refresh marker does nothing and the preference key gets no channel suffix.
	 */
	public InformationAdapter(Context context) {
		super(context);
		mContext = context;
	}
	
	public InformationAdapter(Context context, RefreshCallBack callback) {
		super(context);
		mContext = context;
		mCallback = callback;
	}
	
	/**
	 * The channel id becomes the suffix of the refresh-date preference key, is sent to
	 * DetailsActivity and selects the analytics event for the top focus item.
	 */
	public InformationAdapter(Context context, String channelId, RefreshCallBack callback) {
		super(context);
		mContext = context;
		mChannelId = channelId;
		mCallback = callback;
	}
	
	/**
	 * The showTime argument replaces the field default of true, because field initializers run
	 * before the constructor body whatever their place in the source.
	 */
	public InformationAdapter(Context context, String channelId, RefreshCallBack callback, boolean showTime) {
		super(context);
		mContext = context;
		mChannelId = channelId;
		mCallback = callback;
		this.showTime = showTime;
	}
	
	/**
	 *
	 * @param context
	 * @param showTime  是否显示时间,true显示,false不显示
	 * @param bgResId  背景标记,为0时采用默认颜色,否则读取该标记对应的drawable做背景
	 */
	public InformationAdapter(Context context, boolean showTime, int bgResId) {
		// This form sets no callback and no channel id, so it suits lists whose refresh marker
		// never needs to trigger a reload.
		super(context);
		mContext = context;
		this.showTime = showTime;
		this.bgResId = bgResId;
	}
	
	/**
	 * When false, rows outside the forum branch show newsTagContent instead of the time whenever
	 * the tag is non-empty.
	 */
	private boolean showTime = true;		//是否显示时间, true显示, false不显示
	
	/** 大图 */
	public static final int LargeImg_ITEM = 1;
	
	/** 多图 */
	public static final int MultiImg_ITEM = 2;
	
	/** 单图 */
	public static final int SingleImg_ITEM = 3;
	
	/** 无图 */
	public static final int NoImg_ITEM = 4;
	
	/** 焦点图 */
	public static final int Focus_ITEM = 5;
	
	/** 刷新位置提示 */
	public static final int Refresh_ITEM = 6;

	/**单图右图左文章列表item*/
	public static final int SingleImg_ITEM_3 = 7;

	
	
	/**
	 * Shared logger, used only to report the promotion of the first large-image item to a focus
	 * item.
	 */
	private LogUtil mylogger = LogUtil.getLogger();
	
	/**
	 * Maps showType to a row layout: "3" gives 3, while "0", null or any non-numeric text gives
	 * NoImg_ITEM (4), because Integer.parseInt throws NumberFormatException on null or bad text
	 * and the default stays in place.
	 */
	@Override
	public int getItemViewType(int position) {
		Information mInformation = (Information) getItem(position);
		int infotype = NoImg_ITEM;
		try {
			infotype = Integer.parseInt(mInformation.showType);
			if (infotype == 0) { 	//安全处理, 数据为0时, 以默认的view显示
				infotype = NoImg_ITEM;
			}
		} catch (NumberFormatException e) {
			
		}
		
		return infotype;
	}
	
	/**
	 * ListView requires each type to lie between 0 and getViewTypeCount() minus 1, so a count of 8
	 * makes room for types 1 through 7.
	 */
	@Override
	public int getViewTypeCount() {
		return 8;
	}
	
	/** 刷新对应的position */
	private int mRefreshPosition = 0;
	/** 刷新处对应的需要隐藏分割线的position */
	private int mHideLinePosition = 0;
	
	/**
	 * Date shown by the refresh marker, read from or written to shared preferences under the key
	 * built in notifyDataChanged.
	 */
	private Date mRefreshDate = null;
	/** 刷新时间间隔,在这个时间内显示刷新位置item  12h*/
	private static final long refresh_Interval_Time = 12 * 60 * 60 * 1000;
	
	/**
	 * Stays true until a refresh arrives while the list already holds items. Until then the marker
	 * date comes from shared preferences rather than from the current time.
	 */
	private boolean firstRefresh = true;
	/** 首页刷新回调接口 */
	private RefreshCallBack mCallback = null;
	
	/**
	 * Empty by default, which makes the preference key plain "refreshDate" and stops the
	 * focus-item analytics.
	 */
	private String mChannelId = "";
	
	/**
	 * Builds or recycles the row for position, binds the item to the holder that matches its view
	 * type, and sets a click listener on every bind because recycled rows keep the listener of
	 * their previous item.
	 */
	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolderNoImg holderNoimg = null;									//无图
		ViewHolderSingleImg holderSingle = null;						//单图
		ViewHolderLargeImg holderLarge = null;							//大图
		ViewHolderMultiImg holderMulti = null;							//多图
		ViewHolderFocusImg holderFocus = null;							//焦点图
		ViewHolderRefresh holderRefresh = null;							//刷新位置提示
		final Information mInformation = (Information) getItem(position);

		final int index = position;
		
		int viewType = getItemViewType(position);
		
			// A null convertView means no recycled row of this type exists, so the layout is
			// inflated, its child views are looked up once, and the holder is stored as the tag
			// for later binds.
			if (convertView == null) {
				if (viewType == NoImg_ITEM) {
					holderNoimg = new ViewHolderNoImg();
					convertView = mInflater.inflate(R.layout.item_information_no_img, null, false);
					holderNoimg.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
					holderNoimg.tvCreator = (TextView) convertView.findViewById(R.id.tvCreator);
					holderNoimg.tvCommentNum = (TextView) convertView.findViewById(R.id.tvCommentNum);
					holderNoimg.tvCreateTime = (TextView) convertView.findViewById(R.id.tvCreateTime);
					holderNoimg.tvNewsTagContent = (TextView) convertView.findViewById(R.id.tvNewsTagContent);
					holderNoimg.imgLabel = (ImageView) convertView.findViewById(R.id.imgLabel);
                    holderNoimg.layDividerLine = convertView.findViewById(R.id.layDividerLine);
					holderNoimg.layReply = convertView.findViewById(R.id.layReply);
					holderNoimg.tvBestReply = (TextView) convertView.findViewById(R.id.tvBestReply);
					holderNoimg.imgTopLabel = (ImageView) convertView.findViewById(R.id.imgTopLabel);
					convertView.setTag(holderNoimg);
				} else if (viewType == SingleImg_ITEM) {
					holderSingle = new ViewHolderSingleImg();
					convertView = mInflater.inflate(R.layout.item_information_single_img, null, false);
					holderSingle.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
					holderSingle.tvCreator = (TextView) convertView.findViewById(R.id.tvCreator);
					holderSingle.tvCommentNum = (TextView) convertView.findViewById(R.id.tvCommentNum);
					holderSingle.tvCreateTime = (TextView) convertView.findViewById(R.id.tvCreateTime);
					holderSingle.tvNewsTagContent = (TextView) convertView.findViewById(R.id.tvNewsTagContent);
					holderSingle.imgLabel = (ImageView) convertView.findViewById(R.id.imgLabel);
					holderSingle.imgSingleImg = (ImageView) convertView.findViewById(R.id.imgSingleImg);
                    holderSingle.layDividerLine = convertView.findViewById(R.id.layDividerLine);
					holderSingle.layReply = convertView.findViewById(R.id.layReply);
					holderSingle.tvBestReply = (TextView) convertView.findViewById(R.id.tvBestReply);
					holderSingle.imgTopLabel = (ImageView) convertView.findViewById(R.id.imgTopLabel);
					
					holderSingle.tvCreator2 = (TextView) convertView.findViewById(R.id.tvCreator2);
					holderSingle.tvCommentNum2 = (TextView) convertView.findViewById(R.id.tvCommentNum2);
					holderSingle.tvCreateTime2 = (TextView) convertView.findViewById(R.id.tvCreateTime2);
					holderSingle.tvNewsTagContent2 = (TextView) convertView.findViewById(R.id.tvNewsTagContent2);
					holderSingle.imgLabel2 = (ImageView) convertView.findViewById(R.id.imgLabel2);
					// The placeholder is set once at inflation so a new row shows it until an
					// image is loaded, or for good when shouldLoadImg is false.
					holderSingle.imgSingleImg.setImageResource(R.drawable.bg_no_pic);
					holderSingle.layComment1 = convertView.findViewById(R.id.layComment1);
					holderSingle.layComment2 = convertView.findViewById(R.id.layComment2);
					convertView.setTag(holderSingle);
				} else if (viewType == SingleImg_ITEM_3) {
					// Shares the holder class with SingleImg_ITEM but inflates another layout and
					// fills none of the second comment bar fields. Only the SingleImg_ITEM_3 case
					// may bind this holder, and the separate view type guarantees that.
					holderSingle = new ViewHolderSingleImg();
					convertView = mInflater.inflate(R.layout.item_information_single_img_3, null, false);
					holderSingle.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
					holderSingle.tvCreator = (TextView) convertView.findViewById(R.id.tvCreator);
					holderSingle.tvCommentNum = (TextView) convertView.findViewById(R.id.tvCommentNum);
					holderSingle.tvCreateTime = (TextView) convertView.findViewById(R.id.tvCreateTime);
					holderSingle.tvNewsTagContent = (TextView) convertView.findViewById(R.id.tvNewsTagContent);
					holderSingle.imgLabel = (ImageView) convertView.findViewById(R.id.imgLabel);
					holderSingle.imgSingleImg = (ImageView) convertView.findViewById(R.id.imgSingleImg);
					holderSingle.layDividerLine = convertView.findViewById(R.id.layDividerLine);
					holderSingle.layReply = convertView.findViewById(R.id.layReply);
					holderSingle.tvBestReply = (TextView) convertView.findViewById(R.id.tvBestReply);
					holderSingle.imgTopLabel = (ImageView) convertView.findViewById(R.id.imgTopLabel);
					holderSingle.imgSingleImg.setImageResource(R.drawable.bg_no_pic);
					convertView.setTag(holderSingle);
				} else if (viewType == MultiImg_ITEM) {
					holderMulti = new ViewHolderMultiImg();
					convertView = mInflater.inflate(R.layout.item_information_multi_img, null, false);
					holderMulti.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
					holderMulti.tvCreator = (TextView) convertView.findViewById(R.id.tvCreator);
					holderMulti.tvCommentNum = (TextView) convertView.findViewById(R.id.tvCommentNum);
					holderMulti.tvCreateTime = (TextView) convertView.findViewById(R.id.tvCreateTime);
					holderMulti.tvNewsTagContent = (TextView) convertView.findViewById(R.id.tvNewsTagContent);
					holderMulti.imgLabel = (ImageView) convertView.findViewById(R.id.imgLabel);
					holderMulti.imgMultiImg1 = (ImageView)convertView.findViewById(R.id.imgMultiImg1);
					holderMulti.imgMultiImg2 = (ImageView)convertView.findViewById(R.id.imgMultiImg2);
					holderMulti.imgMultiImg3 = (ImageView)convertView.findViewById(R.id.imgMultiImg3);
                    holderMulti.layDividerLine = convertView.findViewById(R.id.layDividerLine);
					holderMulti.layReply = convertView.findViewById(R.id.layReply);
					holderMulti.tvBestReply = (TextView) convertView.findViewById(R.id.tvBestReply);
					holderMulti.imgTopLabel = (ImageView) convertView.findViewById(R.id.imgTopLabel);
					holderMulti.imgMultiImg1.setImageResource(R.drawable.bg_no_pic);
					holderMulti.imgMultiImg2.setImageResource(R.drawable.bg_no_pic);
					holderMulti.imgMultiImg3.setImageResource(R.drawable.bg_no_pic);
					convertView.setTag(holderMulti);
				} else if (viewType == LargeImg_ITEM) {
					holderLarge = new ViewHolderLargeImg();
					convertView = mInflater.inflate(R.layout.item_information_large_img, null, false);
					holderLarge.layBottomComment = convertView.findViewById(R.id.layBottomComment);
					holderLarge.layBottomLine = convertView.findViewById(R.id.layBottomLine);
					holderLarge.layLargeImg = convertView.findViewById(R.id.layLargeImg);
					holderLarge.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
					holderLarge.tvCreator = (TextView) convertView.findViewById(R.id.tvCreator);
					holderLarge.tvCommentNum = (TextView) convertView.findViewById(R.id.tvCommentNum);
					holderLarge.tvCreateTime = (TextView) convertView.findViewById(R.id.tvCreateTime);
					holderLarge.tvNewsTagContent = (TextView) convertView.findViewById(R.id.tvNewsTagContent);
					holderLarge.imgLabel = (ImageView) convertView.findViewById(R.id.imgLabel);
					holderLarge.imgLargeImg = (ImageView)convertView.findViewById(R.id.imgLargeImg);
                    holderLarge.layDividerLine = convertView.findViewById(R.id.layDividerLine);
					holderLarge.layReply = convertView.findViewById(R.id.layReply);
					holderLarge.tvBestReply = (TextView) convertView.findViewById(R.id.tvBestReply);
					holderLarge.imgLargeImg.setImageResource(R.drawable.bg_no_pic);
					convertView.setTag(holderLarge);
				} else if (viewType == Focus_ITEM) {
					holderFocus = new ViewHolderFocusImg();
					convertView = mInflater.inflate(R.layout.item_information_focus_img, null, false);
					holderFocus.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
					holderFocus.imgLargeImg = (ImageView)convertView.findViewById(R.id.imgLargeImg);
					holderFocus.imgLargeImg.setImageResource(R.drawable.bg_no_pic);
					convertView.setTag(holderFocus);
				} else if (viewType == Refresh_ITEM) {
					holderRefresh = new ViewHolderRefresh();
					convertView = mInflater.inflate(R.layout.item_information_refresh, null, false);
					holderRefresh.tvPositionTipDate = (TextView) convertView.findViewById(R.id.tvPositionTipDate);
					convertView.setTag(holderRefresh);
				}
				
			} else {
				//重复利用convertView
				if (viewType == NoImg_ITEM) {
					// ListView passes back only rows of the same view type, so the tag is the
					// holder class created for this type and the cast matches.
					holderNoimg = (ViewHolderNoImg) convertView.getTag();
				} else if (viewType == SingleImg_ITEM) {
					holderSingle = (ViewHolderSingleImg) convertView.getTag();
				} else if (viewType == SingleImg_ITEM_3) {
					holderSingle = (ViewHolderSingleImg) convertView.getTag();
				} else if (viewType == MultiImg_ITEM) {
					holderMulti = (ViewHolderMultiImg) convertView.getTag();
				} else if (viewType == LargeImg_ITEM) {
					holderLarge = (ViewHolderLargeImg) convertView.getTag();
				} else if (viewType == Focus_ITEM) {
					holderFocus = (ViewHolderFocusImg) convertView.getTag();
				} else if (viewType == Refresh_ITEM) {
					holderRefresh = (ViewHolderRefresh) convertView.getTag();
				}
			}
		
		// Zero when imageList is null or empty. The image cases check it before calling
		// imageList.get, so items with no images keep their placeholders.
		int imgCount = 0;
		if (mInformation.imageList != null && mInformation.imageList.size() > 0) {
			imgCount = mInformation.imageList.size();
		}
		// A missing praise count shows as "0" rather than blank.
		String forumPraise = TextUtils.isEmpty(mInformation.forumPraise) ? "0" : mInformation.forumPraise;

		// Only the holder for viewType was set above, so each case touches just its own holder,
		// and the others stay null.
		switch (viewType) {
		case LargeImg_ITEM:
			holderLarge.tvTitle.setText(mInformation.title);
			if (TextUtils.isEmpty(mInformation.author)) {
				// Fixed default name shown whenever the item has no author.
				holderLarge.tvCreator.setText("邦德君");
			} else {
				holderLarge.tvCreator.setText(mInformation.author);
			}
			holderLarge.tvCommentNum.setText(forumPraise);
			holderLarge.tvCreateTime.setText(DateUtils.fromToday4(mInformation.releaseDate));
			
			holderLarge.imgLabel.setVisibility(View.GONE);
			// shouldHideLine is set by notifyDataChanged on the item just above the refresh
			// marker, and cleared again on the next refresh.
			if (mInformation.shouldHideLine) {
                holderLarge.layDividerLine.setVisibility(View.GONE);
			} else {
                holderLarge.layDividerLine.setVisibility(View.VISIBLE);
			}
			
			// While shouldLoadImg is false no load is started, and the row keeps whatever image it
			// already shows.
			if (imgCount > 0 && shouldLoadImg) {
				ImageLoaderManager.LoadImgByCondition(mContext, mInformation.imageList.get(0).imageUrl, 
						holderLarge.imgLargeImg, OptionsUtils.getImgOptions(-1, -1, -1), shouldLoadImg);
			}
			// In the branch marked as the forum part the reply bar replaces the time and the tag,
			// and tvBestReply appears only when forumIsbest is "1".
			if ("17685".equals(mInformation.newsSourceType)) {	//论坛部分
				holderLarge.layReply.setVisibility(View.VISIBLE);
				holderLarge.tvCreateTime.setVisibility(View.GONE);
				holderLarge.tvNewsTagContent.setVisibility(View.GONE);
				if ("1".equals(mInformation.forumIsbest) ){	//精选判断处理
					holderLarge.tvBestReply.setVisibility(View.VISIBLE);
				} else {
					holderLarge.tvBestReply.setVisibility(View.GONE);
				}
			} else {
                holderLarge.layReply.setVisibility(View.GONE);
				// Example with showTime false: tag "Hot" hides the time and shows "Hot", while an
				// empty tag shows the time and hides the tag view.
				if (showTime) {
					holderLarge.tvCreateTime.setVisibility(View.VISIBLE);
				} else {
					if (!TextUtils.isEmpty(mInformation.newsTagContent)) {
						holderLarge.tvCreateTime.setVisibility(View.GONE);
						holderLarge.tvNewsTagContent.setVisibility(View.VISIBLE);
						holderLarge.tvNewsTagContent.setText(mInformation.newsTagContent);
					} else {
						holderLarge.tvCreateTime.setVisibility(View.VISIBLE);
						holderLarge.tvNewsTagContent.setVisibility(View.GONE);
					}
				}
			}
			
			// Marks the item read and clears the image gate before opening details;
			// startInfoDetail posts the gate back to true.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mInformation.hasRead = true;
					shouldLoadImg = false;
					startInfoDetail(mInformation, index);
				}
			});
			
			break;
		case MultiImg_ITEM:
			holderMulti.tvTitle.setText(mInformation.title);
			if (TextUtils.isEmpty(mInformation.author)) {
				holderMulti.tvCreator.setText("邦德君");
			} else {
				holderMulti.tvCreator.setText(mInformation.author);
			}
			holderMulti.tvCommentNum.setText(forumPraise);
			holderMulti.tvCreateTime.setText(DateUtils.fromToday4(mInformation.releaseDate));
			
			holderMulti.imgLabel.setVisibility(View.GONE);
			if (mInformation.shouldHideLine) {
                holderMulti.layDividerLine.setVisibility(View.GONE);
			} else {
                holderMulti.layDividerLine.setVisibility(View.VISIBLE);
			}

			//已读/未读样式
			if (mInformation.hasRead) {
				// Read items use base_common_text_bg for the title and unread items use
				// base_important_text_bg. Clicks and updateItemData flip hasRead, then call
				// notifyDataSetChanged.
				holderMulti.tvTitle.setTextColor(mContext.getResources().getColor(R.color.base_common_text_bg));
			} else {
				holderMulti.tvTitle.setTextColor(mContext.getResources().getColor(R.color.base_important_text_bg));
			}
			
			// The multi-image layout needs at least three images. With one or two, nothing is
			// loaded and the three views show their placeholders.
			if (imgCount > 2 && shouldLoadImg) {
				ImageLoaderManager.LoadImgByCondition(mContext, mInformation.imageList.get(0).imageUrl, 
						holderMulti.imgMultiImg1, OptionsUtils.getImgOptions(-1, -1, -1), shouldLoadImg);
				ImageLoaderManager.LoadImgByCondition(mContext, mInformation.imageList.get(1).imageUrl, 
						holderMulti.imgMultiImg2, OptionsUtils.getImgOptions(-1, -1, -1), shouldLoadImg);
				ImageLoaderManager.LoadImgByCondition(mContext, mInformation.imageList.get(2).imageUrl, 
						holderMulti.imgMultiImg3, OptionsUtils.getImgOptions(-1, -1, -1), shouldLoadImg);
			} else if (imgCount <= 2) {
				holderMulti.imgMultiImg1.setImageResource(R.drawable.bg_no_pic);
				holderMulti.imgMultiImg2.setImageResource(R.drawable.bg_no_pic);
				holderMulti.imgMultiImg3.setImageResource(R.drawable.bg_no_pic);
			}
			if ("17685".equals(mInformation.newsSourceType)) {
				holderMulti.imgTopLabel.setVisibility(View.VISIBLE);
				holderMulti.layReply.setVisibility(View.VISIBLE);
				holderMulti.tvCreateTime.setVisibility(View.GONE);
				holderMulti.tvNewsTagContent.setVisibility(View.GONE);
				if ("1".equals(mInformation.forumIsbest) ){	//精选判断处理
					holderMulti.tvBestReply.setVisibility(View.VISIBLE);
				} else {
					holderMulti.tvBestReply.setVisibility(View.GONE);
				}
			} else {
				holderMulti.imgTopLabel.setVisibility(View.GONE);
                holderMulti.layReply.setVisibility(View.GONE);
				if (showTime) {
					holderMulti.tvCreateTime.setVisibility(View.VISIBLE);
				} else {
					if (!TextUtils.isEmpty(mInformation.newsTagContent)) {
						holderMulti.tvCreateTime.setVisibility(View.GONE);
						holderMulti.tvNewsTagContent.setVisibility(View.VISIBLE);
						holderMulti.tvNewsTagContent.setText(mInformation.newsTagContent);
					} else {
						holderMulti.tvCreateTime.setVisibility(View.VISIBLE);
						holderMulti.tvNewsTagContent.setVisibility(View.GONE);
					}
				}
			}
			
			// Clearing shouldLoadImg before notifyDataSetChanged lets rows that are rebound before
			// the 5 ms reset skip their image loads, so the read colour updates without reloading
			// images.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mInformation.hasRead = true;
					shouldLoadImg = false;
					notifyDataSetChanged();
					startInfoDetail(mInformation, index);
				}
			});
			break;
			
		case NoImg_ITEM:
			holderNoimg.tvTitle.setText(mInformation.title);
			if (TextUtils.isEmpty(mInformation.author)) {
				holderNoimg.tvCreator.setText("邦德君");
			} else {
				holderNoimg.tvCreator.setText(mInformation.author);
			}
			holderNoimg.tvCommentNum.setText(forumPraise);
			holderNoimg.tvCreateTime.setText(DateUtils.fromToday4(mInformation.releaseDate));
			
			holderNoimg.imgLabel.setVisibility(View.GONE);
			if (mInformation.shouldHideLine) {
                holderNoimg.layDividerLine.setVisibility(View.GONE);
			} else {
                holderNoimg.layDividerLine.setVisibility(View.VISIBLE);
			}
			
			//读取样式
			if (mInformation.hasRead) {
				holderNoimg.tvTitle.setTextColor(mContext.getResources().getColor(R.color.base_common_text_bg));
			} else {
				holderNoimg.tvTitle.setTextColor(mContext.getResources().getColor(R.color.base_important_text_bg));
			}
			
			if (mInformation.hasRead) {
				holderNoimg.tvTitle.setTextColor(mContext.getResources().getColor(R.color.base_common_text_bg));
			} else {
				holderNoimg.tvTitle.setTextColor(mContext.getResources().getColor(R.color.base_important_text_bg));
			}
			
			if ("17685".equals(mInformation.newsSourceType)) {
				holderNoimg.imgTopLabel.setVisibility(View.VISIBLE);
				holderNoimg.layReply.setVisibility(View.VISIBLE);
				holderNoimg.tvCreateTime.setVisibility(View.GONE);
				holderNoimg.tvNewsTagContent.setVisibility(View.GONE);
				
				if ("1".equals(mInformation.forumIsbest)) {	   //精选判断处理
					holderNoimg.tvBestReply.setVisibility(View.VISIBLE);
				} else {
					holderNoimg.tvBestReply.setVisibility(View.GONE);
				}
			} else {
				holderNoimg.imgTopLabel.setVisibility(View.GONE);
                holderNoimg.layReply.setVisibility(View.GONE);
				if (showTime) {
					holderNoimg.tvCreateTime.setVisibility(View.VISIBLE);
				} else {
					if (!TextUtils.isEmpty(mInformation.newsTagContent)) {
						holderNoimg.tvCreateTime.setVisibility(View.GONE);
						holderNoimg.tvNewsTagContent.setVisibility(View.VISIBLE);
						holderNoimg.tvNewsTagContent.setText(mInformation.newsTagContent);
					} else {
						holderNoimg.tvCreateTime.setVisibility(View.VISIBLE);
						holderNoimg.tvNewsTagContent.setVisibility(View.GONE);
					}
				}
			}
			
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mInformation.hasRead = true;
					shouldLoadImg = false;
					notifyDataSetChanged();
					startInfoDetail(mInformation, index);
				}
			});
			
			break;
			
		case SingleImg_ITEM:
			// The converted title is stored in a final so that the posted Runnable measures the
			// same text that was set.
			final String title = Utils.ToDBC(mInformation.title);
			holderSingle.tvTitle.setText(title);
			final TextView tvTitle = holderSingle.tvTitle;
			final View layContent1 = holderSingle.layComment1;
			final View layContent2 = holderSingle.layComment2;
			// Final copies of the holder's views, because the Runnable below runs later and the
			// holder variable is not effectively final.
			final View imgSingleImg=holderSingle.imgSingleImg;
			// 标题与评论栏高度超过图片时, 改用图片下方的评论栏
			holderSingle.tvTitle.post(new Runnable() {

				// Runs after the row has been laid out, when getHeight returns measured sizes
				// rather than the 0 a newly inflated view reports. Example: a title of 120 px plus
				// a first bar of 40 px against a 150 px image gives 160 > 150, so the second bar
				// is used.
				@Override
				public void run() {
					float textleng=tvTitle.getPaint().measureText(title);
					int textWidth=tvTitle.getWidth();
					float f=textleng/textWidth;
					if(tvTitle.getHeight()+layContent1.getHeight()>imgSingleImg.getHeight()){
						layContent1.setVisibility(View.GONE);
						layContent2.setVisibility(View.VISIBLE);
					}else{
						layContent1.setVisibility(View.VISIBLE);
						layContent2.setVisibility(View.GONE);
					}
				}
			});
			
			// Both comment bars get identical content so that whichever bar the Runnable leaves
			// visible is complete.
			if (TextUtils.isEmpty(mInformation.author)) {
				holderSingle.tvCreator.setText("邦德君");
				holderSingle.tvCreator2.setText("邦德君");
			} else {
				holderSingle.tvCreator.setText(mInformation.author);
				holderSingle.tvCreator2.setText(mInformation.author);
			}
			holderSingle.tvCommentNum.setText(forumPraise);
			holderSingle.tvCreateTime.setText(DateUtils.fromToday4(mInformation.releaseDate));
			
			holderSingle.tvCommentNum2.setText(forumPraise);
			holderSingle.tvCreateTime2.setText(DateUtils.fromToday4(mInformation.releaseDate));
			
			holderSingle.imgLabel.setVisibility(View.GONE);
			holderSingle.imgLabel2.setVisibility(View.GONE);
			if (mInformation.shouldHideLine) {
                holderSingle.layDividerLine.setVisibility(View.GONE);
			} else {
                holderSingle.layDividerLine.setVisibility(View.VISIBLE);
			}
			
			//读取样式
			if (mInformation.hasRead) {
				holderSingle.tvTitle.setTextColor(mContext.getResources().getColor(R.color.base_common_text_bg));
			} else {
				holderSingle.tvTitle.setTextColor(mContext.getResources().getColor(R.color.base_important_text_bg));
			}
			// Only the first image is used, even when imageList holds more.
			if (imgCount > 0 && shouldLoadImg) {
				ImageLoaderManager.LoadImgByCondition(mContext, mInformation.imageList.get(0).imageUrl, 
						holderSingle.imgSingleImg, OptionsUtils.getImgOptions(-1, -1, -1), shouldLoadImg);
			}
			if ("17685".equals(mInformation.newsSourceType)) {
				holderSingle.imgTopLabel.setVisibility(View.VISIBLE);
				holderSingle.layReply.setVisibility(View.VISIBLE);
				holderSingle.tvCreateTime.setVisibility(View.GONE);
				holderSingle.tvNewsTagContent.setVisibility(View.GONE);
				// Both bars must hide their time and tag views, since the layout check decides
				// later which bar is visible.
				holderSingle.tvCreateTime2.setVisibility(View.GONE);
				holderSingle.tvNewsTagContent2.setVisibility(View.GONE);
				if ("1".equals(mInformation.forumIsbest) ){	//精选判断处理
					holderSingle.tvBestReply.setVisibility(View.VISIBLE);
				} else {
					holderSingle.tvBestReply.setVisibility(View.GONE);
				}
			} else {
				holderSingle.imgTopLabel.setVisibility(View.GONE);
                holderSingle.layReply.setVisibility(View.GONE);
				if (showTime) {
					holderSingle.tvCreateTime.setVisibility(View.VISIBLE);
					holderSingle.tvCreateTime2.setVisibility(View.VISIBLE);
				} else {
					if (!TextUtils.isEmpty(mInformation.newsTagContent)) {
						holderSingle.tvCreateTime.setVisibility(View.GONE);
						holderSingle.tvNewsTagContent.setVisibility(View.VISIBLE);
						holderSingle.tvNewsTagContent.setText(mInformation.newsTagContent);
						
						holderSingle.tvCreateTime2.setVisibility(View.GONE);
						holderSingle.tvNewsTagContent2.setVisibility(View.VISIBLE);
						holderSingle.tvNewsTagContent2.setText(mInformation.newsTagContent);
					} else {
						holderSingle.tvCreateTime.setVisibility(View.VISIBLE);
						holderSingle.tvNewsTagContent.setVisibility(View.GONE);
						
						holderSingle.tvCreateTime2.setVisibility(View.VISIBLE);
						holderSingle.tvNewsTagContent2.setVisibility(View.GONE);
					}
				}
			}
			
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mInformation.hasRead = true;
					shouldLoadImg = false;
					notifyDataSetChanged();
					startInfoDetail(mInformation, index);
				}
			});
			break;
			case SingleImg_ITEM_3:
				// Binds the same content as the single-image case, but with one comment bar and no
				// height check.
				holderSingle.tvTitle.setText(mInformation.title);

				if (TextUtils.isEmpty(mInformation.author)) {
					holderSingle.tvCreator.setText("邦德君");
				} else {
					holderSingle.tvCreator.setText(mInformation.author);
				}
				holderSingle.tvCommentNum.setText(forumPraise);
				holderSingle.tvCreateTime.setText(DateUtils.fromToday4(mInformation.releaseDate));

				holderSingle.imgLabel.setVisibility(View.GONE);
				if (mInformation.shouldHideLine) {
					holderSingle.layDividerLine.setVisibility(View.GONE);
				} else {
					holderSingle.layDividerLine.setVisibility(View.VISIBLE);
				}

				//读取样式
				if (mInformation.hasRead) {
					holderSingle.tvTitle.setTextColor(mContext.getResources().getColor(R.color.base_common_text_bg));
				} else {
					holderSingle.tvTitle.setTextColor(mContext.getResources().getColor(R.color.base_important_text_bg));
				}

				if (imgCount > 0 && shouldLoadImg) {
					ImageLoaderManager.LoadImgByCondition(mContext, mInformation.imageList.get(0).imageUrl,
							holderSingle.imgSingleImg, OptionsUtils.getImgOptions(-1, -1, -1), shouldLoadImg);
				}
				if ("17685".equals(mInformation.newsSourceType)) {
					holderSingle.imgTopLabel.setVisibility(View.VISIBLE);
					holderSingle.layReply.setVisibility(View.VISIBLE);
					holderSingle.tvCreateTime.setVisibility(View.GONE);
					holderSingle.tvNewsTagContent.setVisibility(View.GONE);
					if ("1".equals(mInformation.forumIsbest) ){	//精选判断处理
						holderSingle.tvBestReply.setVisibility(View.VISIBLE);
					} else {
						holderSingle.tvBestReply.setVisibility(View.GONE);
					}
				} else {
					holderSingle.imgTopLabel.setVisibility(View.GONE);
					holderSingle.layReply.setVisibility(View.GONE);
					if (showTime) {
						holderSingle.tvCreateTime.setVisibility(View.VISIBLE);
					} else {
						if (!TextUtils.isEmpty(mInformation.newsTagContent)) {
							holderSingle.tvCreateTime.setVisibility(View.GONE);
							holderSingle.tvNewsTagContent.setVisibility(View.VISIBLE);
							holderSingle.tvNewsTagContent.setText(mInformation.newsTagContent);
						} else {
							holderSingle.tvCreateTime.setVisibility(View.VISIBLE);
							holderSingle.tvNewsTagContent.setVisibility(View.GONE);
						}
					}
				}


				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mInformation.hasRead = true;
						shouldLoadImg = false;
						notifyDataSetChanged();
						startInfoDetail(mInformation, index);
					}
				});
				break;
		case Focus_ITEM:
			holderFocus.tvTitle.setText(mInformation.title);
			// A focus row shows only a title and the first image, with no author, count or time.
			if (imgCount > 0 && shouldLoadImg) {
				ImageLoaderManager.LoadImgByCondition(mContext, mInformation.imageList.get(0).imageUrl, 
						holderFocus.imgLargeImg, OptionsUtils.getImgOptions(-1, -1, -1), shouldLoadImg);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mInformation.hasRead = true;
					shouldLoadImg = false;
					
					// Only the top row of a list with a non-empty channel id sends an analytics
					// event, and the event depends on the channel id.
					boolean channelFirstItemIsUmengId = !TextUtils.isEmpty(mChannelId) & position == 0 ? true : false;
					if (channelFirstItemIsUmengId) {
						sendStatistics(mChannelId);
					}
					startInfoDetail(mInformation, index);
				}
				
			});
			break;
			
		case Refresh_ITEM:
			// The marker row shows the stored refresh date carried by the synthetic item that
			// notifyDataChanged created.
			String refreshDate = DateUtils.fromToday3(mInformation.refreshDate);
			holderRefresh.tvPositionTipDate.setText(refreshDate);
			// Clicking the marker only calls the callback and does not open details or change read
			// state.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCallback != null) {
						mCallback.refresh();
					}
				}
			});
			
			break;
		default:
			break;
		}
		
		// Set on every row, whatever its type.
		convertView.setLongClickable(true);

		// bgResId is used as a drawable resource id. 0 keeps the layout's own background.
		if( bgResId != 0) {
			convertView.setBackgroundResource(bgResId);
		}
		return convertView;
	}
	

		
	class ViewHolderRecommend {
		CircleImageView imgHead;
		TextView tvTeacherNmae;
		TextView tvIntro;
		Button btnOperate;
	}
	
	/**
	 * Holder for the refresh marker row, which has a single date text.
	 */
	class ViewHolderRefresh {
		TextView tvPositionTipDate;
	}
	
	/**
	 * Base holder with the fields every article row shares. The single, multi and large holders
	 * extend it so the common fields are bound the same way.
	 */
	class ViewHolderNoImg {
		ImageView imgTopLabel;
		TextView tvTitle;
		TextView tvCreator;
		TextView tvCommentNum;
		TextView tvCreateTime;
		TextView tvNewsTagContent;
		ImageView imgLabel;
        View layDividerLine;
		View layReply;
		TextView tvBestReply;
	}
	
	/**
	 * Adds a second copy of the comment bar (the fields ending in 2, plus layComment1 and
	 * layComment2) so the single-image row can move its metadata under the image when the title is
	 * tall.
	 */
	class ViewHolderSingleImg extends ViewHolderNoImg {
		TextView tvTitle2;
		TextView tvCreator2;
		TextView tvCommentNum2;
		TextView tvCreateTime2;
		TextView tvNewsTagContent2;
        View layComment1;
        View layComment2;
		ImageView imgLabel2;
		ImageView imgTopLabel2;
		ImageView imgSingleImg;
		TextView tvBestReply2;
	}
	
	
	
	/**
	 * Three image slots, filled only when the item has more than two images.
	 */
	class ViewHolderMultiImg extends ViewHolderNoImg {
		ImageView imgMultiImg1;
		ImageView imgMultiImg2;
		ImageView imgMultiImg3;
	}
	
	/**
	 * Adds the large image and its surrounding layout views. The large-image case binds only the
	 * image among these.
	 */
	class ViewHolderLargeImg extends ViewHolderNoImg {
		ImageView imgLargeImg;
		View layLargeImg;
		
		
		View layBottomComment;
		
		View layBottomLine;
	}
	
	/**
	 * Standalone holder, since the focus layout holds only a title and a large image.
	 */
	class ViewHolderFocusImg {
		TextView tvTitle;
		ImageView imgLargeImg;
	}

	/**
	 * Refresh (isRefresh true) places the new batch before the old items, after moving the marker,
	 * and load-more appends. Both change showType in place on the passed Information objects.
	 */
	@Override
	public void notifyDataChanged(List<Information> data, boolean isRefresh) {
		
		if (isRefresh) {	// 刷新
			
			
			// Key for the stored refresh date. Non-empty data with channel "3" gives
			// "refreshDate3", and empty data gives "refreshDate" whatever the channel.
			String spRefreshDate = null;
			if (data != null && data.size() > 0) {
				spRefreshDate = "refreshDate" + mChannelId;
			} else {
				spRefreshDate = "refreshDate";
			}
			
			if (mItemList != null && mItemList.size() > 0) {
				// 在刷新前，把末尾的标题列表item的黑线显示出来
				Information fInformation = (Information) getItem(mHideLinePosition);
				fInformation.shouldHideLine = false;
				// The old head gets the large-image type so it does not keep the focus style once
				// new items are placed above it. The new head is promoted further down.
				if (String.valueOf(Focus_ITEM).equals(mItemList.get(0).showType)) {
					mItemList.get(0).showType = String.valueOf(LargeImg_ITEM);
				}
			}
			
			// Works on a copy so the marker can be appended without changing the caller's list.
			List<Information> mData = new ArrayList<Information>();
			mData.addAll(data);
			
			if (mItemList != null && mItemList.size() > 0) {		
				// mRefreshPosition is the last index of the previous batch. If a marker was added
				// then, it is that marker, which is deleted so that only one marker remains.
				// Otherwise the current time is stored as the refresh date.
				Information mInformation = (Information) getItem(mRefreshPosition);
				
				// 当前在刷新处则删除该item, 否则将刷新时间戳存入sharedPreferences
				if (String.valueOf(Refresh_ITEM).equals(mInformation.showType)) {
					deleteItem(mRefreshPosition);
				} else {
					
					mRefreshDate = new Date();
					SharedPreferencesUtils.setObject(mContext, spRefreshDate, mRefreshDate);
				}
				
				// Once a refresh has met a non-empty list, the date always comes from the current
				// time instead of preferences.
				firstRefresh = false;
			}
			
			// On the first refresh into an empty list the stored date is restored, so a marker
			// from an earlier session can come back while it is under twelve hours old.
			if (firstRefresh) {
				// 通过sharedPreferences中存储的刷新时间戳来判断位置
				mRefreshDate = SharedPreferencesUtils.getObject(mContext, spRefreshDate, Date.class);
			} else {
				mRefreshDate = new Date();
				SharedPreferencesUtils.setObject(mContext, spRefreshDate, mRefreshDate);
			}

			boolean mRefreshDateNotNull = false;
			long now = System.currentTimeMillis();
			if (mRefreshDate != null) {
				long refreshTime = mRefreshDate.getTime();
				// 12 * 60 * 60 * 1000 = 43,200,000 ms. A date that old or older adds no marker,
				// and neither does a missing stored date.
				if (now - refreshTime < refresh_Interval_Time) {
					
					Information newInformation = new Information();
					newInformation.showType = String.valueOf(Refresh_ITEM);
					newInformation.refreshDate = mRefreshDate;
					// The marker goes after the new batch, so it separates the new items from the
					// ones loaded earlier.
					mData.add(newInformation);
					
					mRefreshDateNotNull = true;
				}
				
			}
			
			// 存储显示刷新位置, 存储显示在最后
            mRefreshPosition = mData.size() - 1;
            // Indices are counted within mData and match list positions when mData is placed at
            // the head. Example: 10 new items plus a marker give mRefreshPosition 10 and
            // mHideLinePosition 9. With no marker, mRefreshPosition points at the last real item.
            if (mRefreshPosition > 0) {
				mHideLinePosition = mRefreshPosition - 1;
			}
            
            // 在追加新的刷新item前，先隐藏掉最后一个item的黑线
			if (mData != null && mData.size() > 1 && mRefreshDateNotNull) {		
				mData.get(mHideLinePosition).shouldHideLine = true;
			}
			
			//如果首个item是大图，转换成焦点图
			if (mData.size() > 0 && String.valueOf(LargeImg_ITEM).equals(mData.get(0).showType)) { 
				mylogger.w("如果首条item是大图，转换成焦点图 -> " + mData.get(0));
				mData.get(0).showType = String.valueOf(Focus_ITEM);
			}
			
			addItemsFront(mData);
			
		} else {	//加载更多
			// 将焦点图改成大图, 防止数据有焦点图
			for (Information information : data) {
				if (String.valueOf(Focus_ITEM).equals(information.showType)) {
					information.showType = String.valueOf(LargeImg_ITEM);
				}
			}
			
			addItems(data);
		}
	}
	
	/**
	 * Returns the base adapter's item list, not a copy.
	 */
	@Override
	public List<Information> getData() {
		return getmItemList();
	}
	
	/**
	 *  解决首页信息项已读和赞刷新
	 * @param position
	 */
	public void updateItemData(final int position, boolean isPraiseChange) {
		
		// Called on return to the list for one position: marks it read, applies any pending praise
		// change, then rebinds without reloading images. An out-of-range position throws from
		// List.get.
		LogUtil.getLogger().w(" ----------- 返回首页时刷新一下数据    position  == " + position);
		
		// 设置标识为已读
		getmItemList().get(position).hasRead = true;
		
		int forumPraise = 0;
		// A non-numeric or null praise count is treated as 0 before the adjustment.
		try {
			forumPraise = Integer.parseInt(getmItemList().get(position).forumPraise);
		} catch (NumberFormatException e) {
			
		}
		
		if (isPraiseChange) {
			// 点赞 or 取消赞
			if (Constant.Praise_Change_Type == 1) {
				forumPraise++;
			} else if (Constant.Praise_Change_Type == 2) {
				forumPraise--;
			}
			Constant.Praise_Change_Type = 0;
			
			getmItemList().get(position).forumPraise = String.valueOf(forumPraise);
			
			Constant.Is_Praise_Change = false;
		}
		
		shouldLoadImg = false;
		
		notifyDataSetChanged();
		
		// Handler() binds to the calling thread's Looper, so this must run on a Looper thread such
		// as the main thread. The gate reopens 5 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				shouldLoadImg = true;
			}
		}, 5);
	}
	

	// 下面是对Item的具体操作	
	
	private void startInfoDetail(Information mInformation, int position) {
		// Stores the clicked position and channel in global Constant fields and raises
		// Is_To_NewsDetail before the detail screen opens.
		Constant.Cur_ListPosition = position;
		Constant.Cur_ChannelId = mChannelId;
		LogUtil.getLogger().w("正在操作的首页当前的列表位置  == " + position);
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				shouldLoadImg = true;
			}
		}, 5);
		
		Constant.Is_To_NewsDetail = true;
		
		// The read-state database write runs off the calling thread, so the activity may start
		// before it finishes.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				//已读点击处理
				DBUtil.updateDBInformationStat(mContext, mInformation.newsId);
				return null;
			}
		}.execute();
		
		// DetailsActivity receives the channel id and the news id, both as strings under the keys
		// "channelId" and "newsId".
		Intent intent = new Intent(mContext, DetailsActivity.class);
		intent.putExtra("channelId", mChannelId);
		intent.putExtra("newsId", mInformation.newsId);
		mContext.startActivity(intent);
	}
	
	/**
	 * Only ids "0" through "9" send an event, each to its own event name. Any other id sends
	 * nothing.
	 */
	private void sendStatistics(String id) {
		if ("0".equals(id)) {
			MobclickAgent.onEvent(mContext, "jzt_home_top_Pic1_tj");
		} else if ("1".equals(id)) {
			MobclickAgent.onEvent(mContext, "jzt_home_top_Pic1_zj");
		} else if ("2".equals(id)) {
			MobclickAgent.onEvent(mContext, "jzt_home_top_Pic1_ysx");
		} else if ("3".equals(id)) {
			MobclickAgent.onEvent(mContext, "jzt_home_top_Pic1_xsc");
		} else if ("4".equals(id)) {
			MobclickAgent.onEvent(mContext, "jzt_home_top_Pic1_zk");
		} else if ("5".equals(id)) {
			MobclickAgent.onEvent(mContext, "jzt_home_top_Pic1_gk");
		} else if ("6".equals(id)) {
			MobclickAgent.onEvent(mContext, "jzt_home_top_Pic1_bsjs");
		} else if ("7".equals(id)) {
			MobclickAgent.onEvent(mContext, "jzt_home_top_Pic1_jtjy");
		} else if ("8".equals(id)) {
			MobclickAgent.onEvent(mContext, "jzt_home_top_Pic1_szjy");
		} else if ("9".equals(id)) {
			MobclickAgent.onEvent(mContext, "jzt_home_top_Pic1_lxyx");
		}
	}
	
	/**
	 * Gate read by getView on every bind. While false, no image loads start and rows keep their
	 * current images.
	 */
	private boolean shouldLoadImg = true;
	
	/**
	 * Lets callers see whether image loading is currently allowed.
	 */
	public boolean isShouldLoadImg() {
		return shouldLoadImg;
	}

	/**
	 * The new value applies from the next bind. A pending 5 ms reset from a click or
	 * updateItemData can still set it back to true.
	 */
	public void setShouldLoadImg(boolean shouldLoadImg) {
		this.shouldLoadImg = shouldLoadImg;
	}

	/**
	 * Implemented by the owner of the list. Its refresh method is called when the user taps the
	 * refresh marker row.
	 */
	public interface RefreshCallBack {
		void refresh();
	}
	
}
