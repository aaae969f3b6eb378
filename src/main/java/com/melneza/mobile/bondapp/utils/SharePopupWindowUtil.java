/*
 * Shows a full-screen share popup with a grid of four targets (WeChat moments, WeChat friend, QQ
 * friend, QZone) and, on a tap, sends the given content through the Umeng share SDK and logs an
 * analytics event. createSharePopupWindow stores the context, inflater and flag in static fields
 * and builds the window. populateShareActions then fills the grid from the same list that the
 * click handler indexes by position. Each per-platform method first resolves a picture into the
 * static image field, either the downloaded picture or the launcher icon, and only then calls
 * shareAction, which reads that field. Because all state is static, each new call dismisses any
 * popup still showing and replaces the earlier context and flag.
 */
package com.melneza.mobile.bondapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.entity.ShareActionItem;
import com.melneza.mobile.bondapp.entity.ShareContentItem;
import com.melneza.mobile.common.ui.MyAutoFitGridView;
import com.melneza.mobile.common.utils.ToastHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class SharePopupWindowUtil {
	/**
	 * The popup currently shown. The dismiss listener sets it back to null, so the null checks in
	 * the click handlers and the next create call never act on a closed window.
	 */
	private static PopupWindow menuWindow;
	/**
	 * Context from the latest create call. It is cast to Activity for UMImage and ShareAction, so
	 * callers must pass an Activity.
	 */
	private static Context mContext;
	private static int mTextColor;
	private static MyAutoFitGridView gridview_share;
	private static LayoutInflater mInflater;
	/**
	 * Picture for the pending share. A per-platform method writes it just before it calls
	 * shareAction, which reads it.
	 */
	private static UMImage image;
	/**
	 * Picks the analytics event names: 1 for news sharing, 2 for topic sharing. Any other value
	 * still shares but logs no event.
	 */
	private static int flag = 1;
	private static String sharePicFile = Environment.getExternalStorageDirectory() + "/bond/sharePir";
	

	/**
	 * （分享的弹框）
	 * 
	 * @param context
	 * @param textColor
	 *            文字颜色
	 * @param contentItem
	 *            分享内容
	 * @param isOutsideDiss
	 *            点击弹框内容区域是否关闭弹框
	 * @param isInvite
	 *            是否显示提示文字
	 * @param isWeinInstall
	 *            是否安装微信 
	 * @param isQQInstall
	 *            是否安装QQ
	 * @param mFlag
	 *            判断是资讯的分享还是话题分享(flag=1:资讯分享，flag=2:话题分享)
	 * @return 弹框
	 */
	public static PopupWindow createSharePopupWindow(Context context, int textColor, final ShareContentItem contentItem, boolean isOutsideDiss, boolean isInvite, final boolean isWeinInstall, final boolean isQQInstall, int mFlag) {

		// Closing the previous window first keeps a second call from stacking two popups over each
		// other.
		if (menuWindow != null) {
			menuWindow.dismiss();
		}

		// The click handler fetches an item by its grid position and then switches on its drawable
		// id, so each drawable must stay unique in this list.
		final List<ShareActionItem> shareActionItems = new ArrayList<ShareActionItem>();

		shareActionItems.add(new ShareActionItem("微信朋友圈", R.drawable.friend_nor));
		shareActionItems.add(new ShareActionItem("微信好友", R.drawable.wechat_nor));
		shareActionItems.add(new ShareActionItem("QQ好友", R.drawable.qq_nor));
		shareActionItems.add(new ShareActionItem("QQ空间", R.drawable.qq_zone_nor));


		mContext = context;
		mTextColor = textColor;
		mInflater = LayoutInflater.from(context);
		// The listeners built below read these statics when they fire, so they see the values from
		// the most recent call.
		flag = mFlag;

		View contentView = mInflater.inflate(R.layout.layout_share_pop, null);
		LinearLayout llCancel = (LinearLayout) contentView.findViewById(R.id.llCancel);
		TextView tvTip= (TextView) contentView.findViewById(R.id.tvTip);
		if (isInvite) {
			tvTip.setVisibility(View.VISIBLE);
		}else{
			tvTip.setVisibility(View.GONE);
		}
		// MATCH_PARENT in both directions lets the layout's empty area cover the screen. The
		// content-view click listeners treat that area as the region for closing the popup.
		menuWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// A non-null background, together with focus and outside touchability, lets the window
		// receive outside touches and the back key.
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.setFocusable(true);
		menuWindow.setOutsideTouchable(true);
		menuWindow.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL, 0, 0);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				menuWindow = null;

			}
		});
		// ACTION_OUTSIDE is consumed after closing the window. Every other event returns false, so
		// taps on the grid and the cancel row are handled normally.
		menuWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					menuWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		// With isOutsideDiss set, a tap on any part of the content view not taken by a child, such
		// as the grid or the cancel row, closes the popup.
		if(isOutsideDiss){
			menuWindow.getContentView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					menuWindow.dismiss();
				}
			});
		}
		
		
		gridview_share = (MyAutoFitGridView) contentView.findViewById(R.id.gridview_share);

		populateShareActions(shareActionItems);
		// 实例化弹框中GridView的点击事件
		gridview_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup closes before sharing starts, and the dismiss listener then sets
				// menuWindow to null. Code later in this handler must therefore not use
				// menuWindow.
				menuWindow.dismiss();
				ShareActionItem actionItem = shareActionItems.get(position);
				// Example: tapping position 2 gets the QQ friend item, and its drawable qq_nor
				// selects the QQ branch. If QQ is not installed, the user only sees a toast and no
				// event is logged.
				switch (actionItem.mFunctionImg) {

				case R.drawable.friend_nor:
					if (isWeinInstall) {
						shareToCircle(contentItem);
						// The event is recorded as soon as sharing starts. This happens before any
						// image download finishes and whatever the share's outcome.
						if (flag == 1) {
							MobclickAgent.onEvent(mContext, "jzt_news_share_Wemoment");
						}else if(flag == 2){
							MobclickAgent.onEvent(mContext, "jzt__discover_topic__share_Wemoment");
						}
					} else {
						ToastHelper.ToastSht("尚未安装微信", mContext , R.layout.toast_layout,R.drawable.icon_waring);
					}
					break;
				case R.drawable.wechat_nor:
					if (isWeinInstall) {
						shearToWX(contentItem);
						if (flag == 1) {
							MobclickAgent.onEvent(mContext, "jzt_news_share_Wefriend");
						}else if(flag == 2){
							MobclickAgent.onEvent(mContext, "jzt__discover_topic__share_Wefriend");
						}
					} else {
						ToastHelper.ToastSht("尚未安装微信", mContext , R.layout.toast_layout,R.drawable.icon_waring);
					}

					break;
				case R.drawable.qq_nor:
					if (isQQInstall) {
						shareToQQ(contentItem);
						if (flag == 1) {
							MobclickAgent.onEvent(mContext, "jzt_news_share_qqfriend");
						}else if(flag == 2){
							MobclickAgent.onEvent(mContext, "jzt__discover_topic__share_qqfriend");
						}
					} else {
						ToastHelper.ToastSht("尚未安装QQ", mContext , R.layout.toast_layout,R.drawable.icon_waring);
					}

					break;
				case R.drawable.qq_zone_nor:
					if (isQQInstall) {
						shearToQQCircle(contentItem);
						if (flag == 1) {
							MobclickAgent.onEvent(mContext, "jzt_news_share_qzone");
						}else if(flag == 2){
							MobclickAgent.onEvent(mContext, "jzt__discover_topic__share_qzone");
						}
					} else {
						ToastHelper.ToastSht("尚未安装QQ", mContext , R.layout.toast_layout,R.drawable.icon_waring);
					}
					break;
				}
			}
		});

		// 实例化弹框--的点击事件(余下的为空像素)
		if (isOutsideDiss) {
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (menuWindow != null) {
						menuWindow.dismiss();
					}
				}
			});
		}
		
		//实例化取消选项的点击事件
		llCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The guard means the cancel event is logged only while a popup is actually
				// showing.
				if (menuWindow != null) {
					menuWindow.dismiss();
					if (flag == 1) {
						MobclickAgent.onEvent(mContext, "jzt_news_share_cancel");
					}else if(flag == 2){
						MobclickAgent.onEvent(mContext, "jzt__discover_topic__share_cancel");
					}
				}
			}
		});
		return menuWindow;
	}

	/**
	 * 加载GridView文本
	 */
	private static void populateShareActions(final List<ShareActionItem> mShareActionItems) {

		// The adapter reads the same list instance that the item click handler indexes, so grid
		// positions and list indexes match.
		gridview_share.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = mInflater.inflate(R.layout.item_share, null);
				ImageView mImageView = (ImageView) view.findViewById(R.id.imgFunctionPic);
				TextView tvFunctionName = (TextView) view.findViewById(R.id.tvFunctionName);
				ShareActionItem actionItem = mShareActionItems.get(position);
				tvFunctionName.setText(actionItem.mFunctionName);
				// The icon is set as the cell's background. The same drawable id later picks the
				// share branch in the click handler.
				mImageView.setBackgroundResource(actionItem.mFunctionImg);
				return view;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return mShareActionItems.get(position);
			}

			@Override
			public int getCount() {
				return mShareActionItems.size();
			}
		});
	}


	private static void shearToWX(final ShareContentItem contentItem) {
		// A null or empty picUrl skips the download and shares the launcher icon straight away.
		if (!TextUtils.isEmpty(contentItem.picUrl)) {
			// loadImage runs asynchronously, so this method returns before sharing begins. Both
			// the success and the failure callback go on to share, so a broken URL still shares
			// with the launcher icon.
			ImageLoader.getInstance().loadImage(contentItem.picUrl, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					image = new UMImage((Activity) mContext, loadedImage);
					shareAction(contentItem, SHARE_MEDIA.WEIXIN);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					image = new UMImage((Activity) mContext, R.drawable.ic_launcher);
					shareAction(contentItem, SHARE_MEDIA.WEIXIN);
				}

			});
		} else {
			image = new UMImage((Activity) mContext, R.drawable.ic_launcher);
			shareAction(contentItem, SHARE_MEDIA.WEIXIN);
		}
	}


	/**
	 * Same flow as shearToWX, sending to WeChat moments.
	 */
	private static void shareToCircle(final ShareContentItem contentItem) {
		if (!TextUtils.isEmpty(contentItem.picUrl)) {
			ImageLoader.getInstance().loadImage(contentItem.picUrl, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					image = new UMImage((Activity) mContext, loadedImage);
					shareAction(contentItem, SHARE_MEDIA.WEIXIN_CIRCLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					image = new UMImage((Activity) mContext, R.drawable.ic_launcher);
					shareAction(contentItem, SHARE_MEDIA.WEIXIN_CIRCLE);
				}

			});
		} else {
			image = new UMImage((Activity) mContext, R.drawable.ic_launcher);
			shareAction(contentItem, SHARE_MEDIA.WEIXIN_CIRCLE);
		}
	}
	
	//分享到qq空间
	private static void shearToQQCircle(final ShareContentItem contentItem) {
		if (!TextUtils.isEmpty(contentItem.picUrl)) {
			ImageLoader.getInstance().loadImage(contentItem.picUrl, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					image = new UMImage((Activity) mContext, loadedImage);
					shareAction(contentItem, SHARE_MEDIA.QZONE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					image = new UMImage((Activity) mContext, R.drawable.ic_launcher);
					shareAction(contentItem, SHARE_MEDIA.QZONE);
				}

			});
		} else {
			image = new UMImage((Activity) mContext, R.drawable.ic_launcher);
			shareAction(contentItem, SHARE_MEDIA.QZONE);
		}
	}
	
	//分享QQ
	protected static void shareToQQ(final ShareContentItem contentItem) {

		if (!TextUtils.isEmpty(contentItem.picUrl)) {
			ImageLoader.getInstance().loadImage(contentItem.picUrl, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					image = new UMImage((Activity) mContext, loadedImage);
					shareAction(contentItem, SHARE_MEDIA.QQ);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					image = new UMImage((Activity) mContext, R.drawable.ic_launcher);
					shareAction(contentItem, SHARE_MEDIA.QQ);
				}

			});
		} else {
			image = new UMImage((Activity) mContext, R.drawable.ic_launcher);
			shareAction(contentItem, SHARE_MEDIA.QQ);
		}
	}
	//分享通用函数
	private static void shareAction(ShareContentItem contentItem, SHARE_MEDIA platfrom) {
		// Builds one Umeng share from contentItem's text, title and target URL, plus the image
		// stored just before this call. An error shows a toast that starts with the platform
		// value's string form; results and cancels are ignored.
		new ShareAction((Activity) mContext).setPlatform(platfrom)
				.setCallback(new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA share_MEDIA) {
					}

					@Override
					public void onError(SHARE_MEDIA share_MEDIA, Throwable throwable) {
						ToastHelper.ToastSht(share_MEDIA + "分享失败,请稍候再试", mContext , R.layout.toast_layout,R.drawable.icon_waring);
					}

					@Override
					public void onCancel(SHARE_MEDIA share_MEDIA) {
					}
				}).withText(contentItem.content).withMedia(image)
				.withTitle(contentItem.title).withTargetUrl(contentItem.shareUrl)
				.share();
	}
	
}
