/*
 * Feeds an ExpandableListView from two parallel lists: category entries become group headers, and
 * the news list at the same index becomes that group's children. getChildType turns each news
 * item's showType string into one of seven layout codes, and getChildView uses that code to
 * inflate or reuse a row and fill it from the item. A view holder stored with setTag caches the
 * row's subviews. Clicking a news row marks the item read and opens DetailsActivity through
 * startInfoDetail, while clicking a refresh row calls mCallback. The fields viewType,
 * shouldLoadImg and showTime are shared by every bind.
 */
package com.melneza.mobile.bondapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.activity.DetailsActivity;
import com.melneza.mobile.bondapp.utils.ImageLoaderManager;
import com.melneza.mobile.bondapp.utils.OptionsUtils;
import com.melneza.mobile.common.ui.CircleImageView;
import com.melneza.mobile.common.utils.DateUtils;
import com.melneza.mobile.common.utils.Utils;
import com.melneza.mobile.model.ClassifyEntity;
import com.melneza.mobile.model.NewsListEntity;

import java.util.List;

/**
 * Supplies both group and child rows itself, and overrides the child type hooks so the list view
 * can keep separate recycle pools per layout code.
 */
public class TopicDetailAdapter extends BaseExpandableListAdapter {

	/**
	 * When false, non-forum rows show newsTagContent in place of the create time if that tag is
	 * non-empty. Nothing in this class assigns it, so as shown the branch with showTime true is
	 * the one taken.
	 */
	private boolean showTime = true;
	/**
	 * Starts true. Clicking any news row sets it to false, and startInfoDetail sets it back to
	 * true once the detail screen has been launched.
	 */
	private boolean shouldLoadImg = true;
	/** 不显示图片 */
	public static final int NoImg_ITEM = 4;
	/** 一张大图 */
	public static final int LargeImg_ITEM = 1;
	/** 多图 */
	public static final int MultiImg_ITEM = 2;
	/** 单张图的图片 */
	public static final int SingleImg_ITEM = 3;
	/** 聚焦 */
	public static final int Focus_ITEM = 5;
	/** 刷新 */
	public static final int Refresh_ITEM = 6;
	/** 单图的图片分低配 */
	public static final int SingleImg_ITEM_3 = 7;
	/**
	 * Refresh rows call its refresh() on click. The null check there means such a click does
	 * nothing while this field is null.
	 */
	private InformationAdapter.RefreshCallBack mCallback = null;
	private Context context;
	/**
	 * Drives getGroupCount; its order must match newsLists, because group i takes its children
	 * from newsLists.get(i).
	 */
	private List<ClassifyEntity> classifyLists;
	/**
	 * Must have an entry for every group index, or getChildrenCount and getChild throw
	 * IndexOutOfBoundsException for the missing group.
	 */
	private List<List<NewsListEntity>> newsLists;

	/**
	 * Keeps the given list references as they are, so later changes the caller makes to those
	 * lists show up on the next call that reads them.
	 */
	public TopicDetailAdapter(Context context,List<ClassifyEntity> classifyLists,List<List<NewsListEntity>> newsLists) {
		this.context = context;
		this.classifyLists = classifyLists;
		this.newsLists = newsLists;
	}

	/**
	 * The body is empty, so the observer handed in is not stored and notifyDataSetChanged on this
	 * adapter reaches no observer.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public int getGroupCount() {
		return classifyLists.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Reads the inner list for the group, so a null inner list here would throw a
		// NullPointerException.
		return newsLists.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return classifyLists.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return newsLists.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the positions themselves; child ids repeat across groups, e.g. the first child
		// of every group has id 0.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// Inflates the header layout only when no recycled view is offered; otherwise it reuses
		// the holder cached in the view's tag.
		if (convertView == null) {
			holder = new GroupViewHolder();
			// Inflated with a null parent, so layout parameters from the layout's root element are
			// not applied to the returned view.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_group_topicdetail, null);
			holder.tv_group = (TextView) convertView
					.findViewById(R.id.tv_group);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		ClassifyEntity mClassifyEntity = (ClassifyEntity) getGroup(groupPosition);
		// The header text is the category name of the group at this position.
		holder.tv_group.setText(mClassifyEntity.getClassifyName());
		// setPadding takes raw pixels, so this 20-pixel top gap is applied on every bind and is
		// not scaled by screen density.
		convertView.setPadding(0, 20, 0, 0);
		return convertView;
	}

	/**
	 * Written at the start of every getChildView call and read only later in that same call, so
	 * its value from a previous row never matters.
	 */
	private int viewType;

	@Override
	public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// Only the holder matching viewType is assigned below; the others stay null for this call.
		ViewHolderSingleImg holderSingle = null;
		ViewHolderLargeImg holderLarge = null;
		ViewHolderMultiImg holderMulti = null;
		ViewHolderFocusImg holderRecommend = null;
		ViewHolderRefresh holderRefresh = null;
		ViewHolderNoImg holderNoimg = new ViewHolderNoImg();
		// The item for this row, used for the binding below and captured by the click listeners.
		final NewsListEntity mInformation = (NewsListEntity) getChild(groupPosition,childPosition);
		// The list view offers a convertView from the pool of the same child type, which lets the
		// else branch below cast the tag to that type's holder.
		viewType = getChildType(groupPosition, childPosition);
		// A showType outside the seven codes matches no branch here, so convertView stays null and
		// that null is what the method returns.
		if (convertView == null) {
			if (viewType == NoImg_ITEM) {
				holderNoimg = new ViewHolderNoImg();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_information_no_img, null, false);
				holderNoimg.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holderNoimg.tvCreator = (TextView) convertView
						.findViewById(R.id.tvCreator);
				holderNoimg.tvCommentNum = (TextView) convertView
						.findViewById(R.id.tvCommentNum);
				holderNoimg.tvCreateTime = (TextView) convertView
						.findViewById(R.id.tvCreateTime);
				holderNoimg.tvNewsTagContent = (TextView) convertView
						.findViewById(R.id.tvNewsTagContent);
				holderNoimg.imgLabel = (ImageView) convertView
						.findViewById(R.id.imgLabel);
				holderNoimg.layDividerLine = convertView
						.findViewById(R.id.layDividerLine);
				holderNoimg.layReply = convertView.findViewById(R.id.layReply);
				holderNoimg.tvBestReply = (TextView) convertView
						.findViewById(R.id.tvBestReply);
				holderNoimg.imgTopLabel = (ImageView) convertView
						.findViewById(R.id.imgTopLabel);
				convertView.setTag(holderNoimg);
			} else if (viewType == SingleImg_ITEM) {
				holderSingle = new ViewHolderSingleImg();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_information_single_img, null, false);
				holderSingle.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holderSingle.tvCreator = (TextView) convertView
						.findViewById(R.id.tvCreator);
				holderSingle.tvCommentNum = (TextView) convertView
						.findViewById(R.id.tvCommentNum);
				holderSingle.tvCreateTime = (TextView) convertView
						.findViewById(R.id.tvCreateTime);
				holderSingle.tvNewsTagContent = (TextView) convertView
						.findViewById(R.id.tvNewsTagContent);
				holderSingle.imgLabel = (ImageView) convertView
						.findViewById(R.id.imgLabel);
				holderSingle.imgSingleImg = (ImageView) convertView
						.findViewById(R.id.imgSingleImg);
				holderSingle.layDividerLine = convertView
						.findViewById(R.id.layDividerLine);
				holderSingle.layReply = convertView.findViewById(R.id.layReply);
				holderSingle.tvBestReply = (TextView) convertView
						.findViewById(R.id.tvBestReply);
				holderSingle.imgTopLabel = (ImageView) convertView
						.findViewById(R.id.imgTopLabel);
				holderSingle.tvCreator2 = (TextView) convertView
						.findViewById(R.id.tvCreator2);
				holderSingle.tvCommentNum2 = (TextView) convertView
						.findViewById(R.id.tvCommentNum2);
				holderSingle.tvCreateTime2 = (TextView) convertView
						.findViewById(R.id.tvCreateTime2);
				holderSingle.imgLabel2 = (ImageView) convertView
						.findViewById(R.id.imgLabel2);
				// Shows the placeholder drawable until an image load replaces it.
				holderSingle.imgSingleImg.setImageResource(R.drawable.bg_no_pic);
				holderSingle.layComment1 = convertView
						.findViewById(R.id.layComment1);
				holderSingle.layComment2 = convertView
						.findViewById(R.id.layComment2);
				convertView.setTag(holderSingle);
			} else if (viewType == SingleImg_ITEM_3) {
				holderSingle = new ViewHolderSingleImg();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_information_single_img_3, null, false);
				holderSingle.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holderSingle.tvCreator = (TextView) convertView
						.findViewById(R.id.tvCreator);
				holderSingle.tvCommentNum = (TextView) convertView
						.findViewById(R.id.tvCommentNum);
				holderSingle.tvCreateTime = (TextView) convertView
						.findViewById(R.id.tvCreateTime);
				holderSingle.tvNewsTagContent = (TextView) convertView
						.findViewById(R.id.tvNewsTagContent);
				holderSingle.imgLabel = (ImageView) convertView
						.findViewById(R.id.imgLabel);
				holderSingle.imgSingleImg = (ImageView) convertView
						.findViewById(R.id.imgSingleImg);
				holderSingle.layDividerLine = convertView
						.findViewById(R.id.layDividerLine);
				holderSingle.layReply = convertView.findViewById(R.id.layReply);
				holderSingle.tvBestReply = (TextView) convertView
						.findViewById(R.id.tvBestReply);
				holderSingle.imgTopLabel = (ImageView) convertView
						.findViewById(R.id.imgTopLabel);
				holderSingle.imgSingleImg.setImageResource(R.drawable.bg_no_pic);
				convertView.setTag(holderSingle);
			} else if (viewType == MultiImg_ITEM) {
				holderMulti = new ViewHolderMultiImg();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_information_multi_img, null, false);
				holderMulti.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holderMulti.tvCreator = (TextView) convertView
						.findViewById(R.id.tvCreator);
				holderMulti.tvCommentNum = (TextView) convertView
						.findViewById(R.id.tvCommentNum);
				holderMulti.tvCreateTime = (TextView) convertView
						.findViewById(R.id.tvCreateTime);
				holderMulti.tvNewsTagContent = (TextView) convertView
						.findViewById(R.id.tvNewsTagContent);
				holderMulti.imgLabel = (ImageView) convertView
						.findViewById(R.id.imgLabel);
				holderMulti.imgMultiImg1 = (ImageView) convertView
						.findViewById(R.id.imgMultiImg1);
				holderMulti.imgMultiImg2 = (ImageView) convertView
						.findViewById(R.id.imgMultiImg2);
				holderMulti.imgMultiImg3 = (ImageView) convertView
						.findViewById(R.id.imgMultiImg3);
				holderMulti.layDividerLine = convertView
						.findViewById(R.id.layDividerLine);
				holderMulti.layReply = convertView.findViewById(R.id.layReply);
				holderMulti.tvBestReply = (TextView) convertView
						.findViewById(R.id.tvBestReply);
				holderMulti.imgTopLabel = (ImageView) convertView
						.findViewById(R.id.imgTopLabel);
				// All three slots start on the placeholder, which remains when fewer than three
				// images exist.
				holderMulti.imgMultiImg1.setImageResource(R.drawable.bg_no_pic);
				holderMulti.imgMultiImg2.setImageResource(R.drawable.bg_no_pic);
				holderMulti.imgMultiImg3.setImageResource(R.drawable.bg_no_pic);
				convertView.setTag(holderMulti);
			} else if (viewType == LargeImg_ITEM) {
				holderLarge = new ViewHolderLargeImg();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_information_large_img, null, false);
				holderLarge.layBottomComment = convertView
						.findViewById(R.id.layBottomComment);
				holderLarge.layBottomLine = convertView
						.findViewById(R.id.layBottomLine);
				holderLarge.layLargeImg = convertView
						.findViewById(R.id.layLargeImg);
				holderLarge.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holderLarge.tvCreator = (TextView) convertView
						.findViewById(R.id.tvCreator);
				holderLarge.tvCommentNum = (TextView) convertView
						.findViewById(R.id.tvCommentNum);
				holderLarge.tvCreateTime = (TextView) convertView
						.findViewById(R.id.tvCreateTime);
				holderLarge.tvNewsTagContent = (TextView) convertView
						.findViewById(R.id.tvNewsTagContent);
				holderLarge.imgLabel = (ImageView) convertView
						.findViewById(R.id.imgLabel);
				holderLarge.imgLargeImg = (ImageView) convertView
						.findViewById(R.id.imgLargeImg);
				holderLarge.layDividerLine = convertView
						.findViewById(R.id.layDividerLine);
				holderLarge.layReply = convertView.findViewById(R.id.layReply);
				holderLarge.tvBestReply = (TextView) convertView
						.findViewById(R.id.tvBestReply);
				holderLarge.imgLargeImg.setImageResource(R.drawable.bg_no_pic);
				convertView.setTag(holderLarge);
			} else if (viewType == Focus_ITEM) {
				// The focus layout needs only a title and one image view.
				holderRecommend = new ViewHolderFocusImg();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_information_focus_img, null, false);
				holderRecommend.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holderRecommend.imgLargeImg = (ImageView) convertView
						.findViewById(R.id.imgLargeImg);
				holderRecommend.imgLargeImg.setImageResource(R.drawable.bg_no_pic);
				convertView.setTag(holderRecommend);
			} else if (viewType == Refresh_ITEM) {
				// The refresh row holds only the date tip.
				holderRefresh = new ViewHolderRefresh();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_information_refresh, null, false);
				holderRefresh.tvPositionTipDate = (TextView) convertView
						.findViewById(R.id.tvPositionTipDate);
				convertView.setTag(holderRefresh);
			}
		} else {
			// The cast matches the holder that the creating branch above stored with setTag for
			// the same viewType.
			if (viewType == NoImg_ITEM) {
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
				holderRecommend = (ViewHolderFocusImg) convertView.getTag();
			} else if (viewType == Refresh_ITEM) {
				holderRefresh = (ViewHolderRefresh) convertView.getTag();
			}
		}
		// Stays 0 when imageList is null or empty, which keeps the get(0) calls below from running
		// on an empty list.
		int imgCount = 0;
		if (mInformation.imageList != null && mInformation.imageList.size() > 0) {
			imgCount = mInformation.imageList.size();
		}
		String forumPraise;
		// TextUtils.isEmpty covers both null and "", so either one shows "0" in the comment count
		// views.
		if (TextUtils.isEmpty(mInformation.forumPraise)) {
			forumPraise = "0";
		} else {
			forumPraise = mInformation.forumPraise;
		}
		// Each case fills only the views its layout provides; the click listeners set in the cases
		// replace any listener a recycled view still carries.
		switch (viewType) {
		case NoImg_ITEM:
			holderNoimg.tvTitle.setText(mInformation.title);
			// A null or empty author falls back to the fixed name in the string literal.
			if (TextUtils.isEmpty(mInformation.author)) {
				holderNoimg.tvCreator.setText("小编");
			} else {
				holderNoimg.tvCreator.setText(mInformation.author);
			}
			holderNoimg.tvCommentNum.setText(forumPraise);
			// releaseDate is formatted by DateUtils.fromToday4 before display.
			holderNoimg.tvCreateTime.setText(DateUtils
					.fromToday4(mInformation.releaseDate));
			// imgLabel is hidden on every bind of this type.
			holderNoimg.imgLabel.setVisibility(View.GONE);
			// The item's own flag decides the divider, so each row can hide or show it
			// independently of its neighbours.
			if (mInformation.shouldHideLine) {
				holderNoimg.layDividerLine.setVisibility(View.GONE);
			} else {
				holderNoimg.layDividerLine.setVisibility(View.VISIBLE);
			}
			// Read items get the common text color and unread items the important text color; both
			// branches set a color, so a recycled row never keeps the previous item's color.
			if (mInformation.hasRead) {
				holderNoimg.tvTitle.setTextColor(context.getResources().getColor(
								R.color.base_common_text_bg));
			} else {
				holderNoimg.tvTitle.setTextColor(context.getResources().getColor(
								R.color.base_important_text_bg));
			}
			if (mInformation.hasRead) {
				holderNoimg.tvTitle.setTextColor(context.getResources().getColor(
								R.color.base_common_text_bg));
			} else {
				holderNoimg.tvTitle.setTextColor(context.getResources().getColor(
								R.color.base_important_text_bg));
			}
			// 17685为论坛帖子
			if ("17685".equals(mInformation.newsSourceType)) {
				// Forum rows show the corner label and reply bar and hide both the create time and
				// the tag text; the best-reply mark shows only when forumIsbest is exactly "1".
				holderNoimg.imgTopLabel.setVisibility(View.VISIBLE);
				holderNoimg.layReply.setVisibility(View.VISIBLE);
				holderNoimg.tvCreateTime.setVisibility(View.GONE);
				holderNoimg.tvNewsTagContent.setVisibility(View.GONE);
				if ("1".equals(mInformation.forumIsbest)) {
					holderNoimg.tvBestReply.setVisibility(View.VISIBLE);
				} else {
					holderNoimg.tvBestReply.setVisibility(View.GONE);
				}
			} else {
				// Hides the forum-only views, so a recycled row that last showed a forum post does
				// not keep them.
				holderNoimg.imgTopLabel.setVisibility(View.GONE);
				holderNoimg.layReply.setVisibility(View.GONE);
				// With showTime false, a non-empty newsTagContent replaces the create time.
				// Otherwise the create time shows and the tag view is hidden.
				if (!showTime) {
					if (!TextUtils.isEmpty(mInformation.newsTagContent)) {
						holderNoimg.tvCreateTime.setVisibility(View.GONE);
						holderNoimg.tvNewsTagContent.setVisibility(View.VISIBLE);
						holderNoimg.tvNewsTagContent
								.setText(mInformation.newsTagContent);
					} else {
						holderNoimg.tvCreateTime.setVisibility(View.VISIBLE);
						holderNoimg.tvNewsTagContent.setVisibility(View.GONE);
					}
				} else {
					holderNoimg.tvCreateTime.setVisibility(View.VISIBLE);
				}
			}
			// A new listener is set on every bind and captures this bind's mInformation, so a
			// recycled row opens the item it now shows rather than an earlier one.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the entity is changed here; the title color updates the next time the
					// row is bound.
					mInformation.hasRead = true;
					// Image loading is skipped until startInfoDetail has launched the detail
					// screen.
					shouldLoadImg = false;
					startInfoDetail(mInformation);
				}
			});
			break;
		case LargeImg_ITEM:
			holderLarge.tvTitle.setText(mInformation.title);
			if (TextUtils.isEmpty(mInformation.author)) {
				holderLarge.tvCreator.setText("小编");
			} else {
				holderLarge.tvCreator.setText(mInformation.author);
			}
			holderLarge.tvCommentNum.setText(forumPraise);
			holderLarge.tvCreateTime.setText(DateUtils
					.fromToday4(mInformation.releaseDate));
			holderLarge.imgLabel.setVisibility(View.GONE);
			if (mInformation.shouldHideLine) {
				holderLarge.layDividerLine.setVisibility(View.GONE);
			} else {
				holderLarge.layDividerLine.setVisibility(View.VISIBLE);
			}
			// Resetting to the placeholder before any load means a recycled row does not keep the
			// previous item's picture when this item has no images or loading is skipped.
			holderLarge.imgLargeImg.setImageResource(R.drawable.bg_no_pic);
			if (imgCount > 0) {
				// When loading is skipped, the image view shows bg_no_pic, set just above on
				// every bind.
				if (shouldLoadImg) {
					// Inside this check shouldLoadImg is always true, so the last argument passed
					// here is true.
					ImageLoaderManager.LoadImgByCondition(context, mInformation.imageList
							.get(0).imageUrl,
							holderLarge.imgLargeImg,
							OptionsUtils.getImgOptions(-1, -1, -1),
							shouldLoadImg);
				}
			}
			// 17685为论坛帖子
			if ("17685".equals(mInformation.newsSourceType)) {
				// The forum branch of this type does not touch imgTopLabel, since the large holder
				// has none.
				holderLarge.layReply.setVisibility(View.VISIBLE);
				holderLarge.tvCreateTime.setVisibility(View.GONE);
				holderLarge.tvNewsTagContent.setVisibility(View.GONE);
				if ("1".equals(mInformation.forumIsbest)) {
					holderLarge.tvBestReply.setVisibility(View.VISIBLE);
				} else {
					holderLarge.tvBestReply.setVisibility(View.GONE);
				}
			} else {
				holderLarge.layReply.setVisibility(View.GONE);
				if (!showTime) {
					if (!TextUtils.isEmpty(mInformation.newsTagContent)) {
						holderLarge.tvCreateTime.setVisibility(View.GONE);
						holderLarge.tvNewsTagContent.setVisibility(View.VISIBLE);
						holderLarge.tvNewsTagContent
								.setText(mInformation.newsTagContent);
					} else {
						holderLarge.tvCreateTime.setVisibility(View.VISIBLE);
						holderLarge.tvNewsTagContent.setVisibility(View.GONE);
					}
				} else {
					holderLarge.tvCreateTime.setVisibility(View.VISIBLE);
				}
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mInformation.hasRead = true;
					shouldLoadImg = false;
					startInfoDetail(mInformation);
				}
			});
			break;
		case MultiImg_ITEM:
			// The multi-image row is bound like the no-image row: title, author fallback, praise
			// count, date, divider and read color.
			holderMulti.tvTitle.setText(mInformation.title);
			if (TextUtils.isEmpty(mInformation.author)) {
				holderMulti.tvCreator.setText("小编");
			} else {
				holderMulti.tvCreator.setText(mInformation.author);
			}
			holderMulti.tvCommentNum.setText(forumPraise);
			holderMulti.tvCreateTime.setText(DateUtils
					.fromToday4(mInformation.releaseDate));
			holderMulti.imgLabel.setVisibility(View.GONE);
			if (mInformation.shouldHideLine) {
				holderMulti.layDividerLine.setVisibility(View.GONE);
			} else {
				holderMulti.layDividerLine.setVisibility(View.VISIBLE);
			}
			if (mInformation.hasRead) {
				holderMulti.tvTitle.setTextColor(context.getResources().getColor(
								R.color.base_common_text_bg));
			} else {
				holderMulti.tvTitle.setTextColor(context.getResources().getColor(
								R.color.base_important_text_bg));
			}
			// Needs at least three images because indexes 0, 1 and 2 are read. With fewer, none of
			// the three slots is loaded and each shows its placeholder.
			if (imgCount > 2) {
				// Loads imageList indexes 0, 1 and 2 into the three slots in order.
				if (shouldLoadImg) {
					ImageLoaderManager.LoadImgByCondition(context,
							mInformation.imageList.get(0).imageUrl,
							holderMulti.imgMultiImg1,
							OptionsUtils.getImgOptions(-1, -1, -1),
							shouldLoadImg);
					ImageLoaderManager.LoadImgByCondition(context,
							mInformation.imageList.get(1).imageUrl,
							holderMulti.imgMultiImg2,
							OptionsUtils.getImgOptions(-1, -1, -1),
							shouldLoadImg);
					ImageLoaderManager.LoadImgByCondition(context,
							mInformation.imageList.get(2).imageUrl,
							holderMulti.imgMultiImg3,
							OptionsUtils.getImgOptions(-1, -1, -1),
							shouldLoadImg);
				}
			} else {
				// Runs only for fewer than three images. With three or more images and
				// shouldLoadImg false, the slots keep what they already showed.
				holderMulti.imgMultiImg1.setImageResource(R.drawable.bg_no_pic);
				holderMulti.imgMultiImg2.setImageResource(R.drawable.bg_no_pic);
				holderMulti.imgMultiImg3.setImageResource(R.drawable.bg_no_pic);
			}
			// 17685为论坛帖子
			if ("17685".equals(mInformation.newsSourceType)) {
				holderMulti.imgTopLabel.setVisibility(View.VISIBLE);
				holderMulti.layReply.setVisibility(View.VISIBLE);
				holderMulti.tvCreateTime.setVisibility(View.GONE);
				holderMulti.tvNewsTagContent.setVisibility(View.GONE);
				if ("1".equals(mInformation.forumIsbest)) {
					holderMulti.tvBestReply.setVisibility(View.VISIBLE);
				} else {
					holderMulti.tvBestReply.setVisibility(View.GONE);
				}
			} else {
				holderMulti.imgTopLabel.setVisibility(View.GONE);
				holderMulti.layReply.setVisibility(View.GONE);
				if (!showTime) {
					if (!TextUtils.isEmpty(mInformation.newsTagContent)) {
						holderMulti.tvCreateTime.setVisibility(View.GONE);
						holderMulti.tvNewsTagContent.setVisibility(View.VISIBLE);
						holderMulti.tvNewsTagContent
								.setText(mInformation.newsTagContent);
					} else {
						holderMulti.tvCreateTime.setVisibility(View.VISIBLE);
						holderMulti.tvNewsTagContent.setVisibility(View.GONE);
					}
				} else {
					holderMulti.tvCreateTime.setVisibility(View.VISIBLE);
				}
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mInformation.hasRead = true;
					shouldLoadImg = false;
					startInfoDetail(mInformation);
				}
			});
			break;
		case SingleImg_ITEM:
			// The title is passed through Utils.ToDBC, and that converted string is both displayed
			// and measured below, so the measured text matches the shown text.
			final String title = Utils.ToDBC(mInformation.title);
			holderSingle.tvTitle.setText(title);
			// Final copies let the posted Runnable reach these views after getChildView has
			// returned.
			final TextView tvTitle = holderSingle.tvTitle;
			final View layContent1 = holderSingle.layComment1;
			final View layContent2 = holderSingle.layComment2;
			final View imgSingleImg=holderSingle.imgSingleImg;
			// Posting defers the check until after layout, when getWidth and getHeight return
			// measured sizes. If the title height plus the first comment row's height exceeds the
			// image height, the comment row under the image is used. For example, a 120px title
			// and a 40px row against a 150px image give 160 > 150, so layComment2 is shown.
			holderSingle.tvTitle.post(new Runnable() {
				@Override
				public void run() {
					// Use tvTitle to compute the title length, get the line number
					float textleng = tvTitle.getPaint().measureText(title);
					// A zero width here would make the float division below yield Infinity rather
					// than throw.
					int textWidth = tvTitle.getWidth();
					// The number of lines the title occupies
					float lines = textleng / textWidth;
					// Exactly one of the two comment rows ends up visible after this runs.
					if ((tvTitle.getHeight() + layContent1.getHeight()) > imgSingleImg.getHeight()) {
						layContent1.setVisibility(View.GONE);// 隐藏第一个layContent
						layContent2.setVisibility(View.VISIBLE);// 显示第二个layContent
					} else {
						layContent1.setVisibility(View.VISIBLE);// 显示第一个layContent
						layContent2.setVisibility(View.GONE);// 隐藏第二个layContent
					}
				}
			});
			// Both author views are filled because the posted check may show either comment row.
			if (TextUtils.isEmpty(mInformation.author)) {
				holderSingle.tvCreator.setText("小编");
				holderSingle.tvCreator2.setText("小编");
			} else {
				holderSingle.tvCreator.setText(mInformation.author);
				holderSingle.tvCreator2.setText(mInformation.author);
			}
			holderSingle.tvCommentNum.setText(forumPraise);
			holderSingle.tvCreateTime.setText(DateUtils
					.fromToday4(mInformation.releaseDate));
			// The second comment row mirrors the first: the same praise count and date.
			holderSingle.tvCommentNum2.setText(forumPraise);
			holderSingle.tvCreateTime2.setText(DateUtils
					.fromToday4(mInformation.releaseDate));
			// Both video labels are hidden on every bind of this type.
			holderSingle.imgLabel.setVisibility(View.GONE);
			holderSingle.imgLabel2.setVisibility(View.GONE);
			if (mInformation.shouldHideLine) {
				holderSingle.layDividerLine.setVisibility(View.GONE);
			} else {
				holderSingle.layDividerLine.setVisibility(View.VISIBLE);
			}
			if (mInformation.hasRead) {
				holderSingle.tvTitle.setTextColor(context.getResources().getColor(
								R.color.base_common_text_bg));
			} else {
				holderSingle.tvTitle.setTextColor(context.getResources().getColor(
								R.color.base_important_text_bg));
			}
			// Only imageList index 0 is loaded into the single image view.
			if (imgCount > 0) {
				if (shouldLoadImg) {
					ImageLoaderManager.LoadImgByCondition(context, mInformation.imageList
							.get(0).imageUrl,
							holderSingle.imgSingleImg,
							OptionsUtils.getImgOptions(-1, -1, -1),
							shouldLoadImg);
				}
			}
			// 17685为论坛帖子
			if ("17685".equals(mInformation.newsSourceType)) {
				holderSingle.imgTopLabel.setVisibility(View.VISIBLE);
				holderSingle.layReply.setVisibility(View.VISIBLE);
				holderSingle.tvCreateTime.setVisibility(View.GONE);
				holderSingle.tvNewsTagContent.setVisibility(View.GONE);
				if ("1".equals(mInformation.forumIsbest)) {
					holderSingle.tvBestReply.setVisibility(View.VISIBLE);
				} else {
					holderSingle.tvBestReply.setVisibility(View.GONE);
				}
			} else {
				holderSingle.imgTopLabel.setVisibility(View.GONE);
				holderSingle.layReply.setVisibility(View.GONE);
				if (!showTime) {
					if (!TextUtils.isEmpty(mInformation.newsTagContent)) {
						holderSingle.tvCreateTime.setVisibility(View.GONE);
						holderSingle.tvNewsTagContent.setVisibility(View.VISIBLE);
						holderSingle.tvNewsTagContent
								.setText(mInformation.newsTagContent);
					} else {
						holderSingle.tvCreateTime.setVisibility(View.VISIBLE);
						holderSingle.tvNewsTagContent.setVisibility(View.GONE);
					}
				} else {
					holderSingle.tvCreateTime.setVisibility(View.VISIBLE);
				}
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mInformation.hasRead = true;
					shouldLoadImg = false;
					startInfoDetail(mInformation);
				}
			});
			break;
		case SingleImg_ITEM_3:// 单图的图片分低配
			// The low-config single-image row uses the raw title, with no Utils.ToDBC conversion
			// and no posted height check, and binds only the first-row views that its holder
			// looked up.
			holderSingle.tvTitle.setText(mInformation.title);
			if (TextUtils.isEmpty(mInformation.author)) {
				holderSingle.tvCreator.setText("小编");
			} else {
				holderSingle.tvCreator.setText(mInformation.author);
			}
			holderSingle.tvCommentNum.setText(forumPraise);
			holderSingle.tvCreateTime.setText(DateUtils
					.fromToday4(mInformation.releaseDate));
			holderSingle.imgLabel.setVisibility(View.GONE);
			if (mInformation.shouldHideLine) {
				holderSingle.layDividerLine.setVisibility(View.GONE);
			} else {
				holderSingle.layDividerLine.setVisibility(View.VISIBLE);
			}
			if (mInformation.hasRead) {
				holderSingle.tvTitle.setTextColor(context.getResources().getColor(
								R.color.base_common_text_bg));
			} else {
				holderSingle.tvTitle.setTextColor(context.getResources().getColor(
								R.color.base_important_text_bg));
			}
			if (imgCount > 0) {
				if (shouldLoadImg) {
					ImageLoaderManager.LoadImgByCondition(context, mInformation.imageList
							.get(0).imageUrl,
							holderSingle.imgSingleImg,
							OptionsUtils.getImgOptions(-1, -1, -1),
							shouldLoadImg);
				}
			}
			// 17685为论坛帖子
			if ("17685".equals(mInformation.newsSourceType)) {
				holderSingle.imgTopLabel.setVisibility(View.VISIBLE);
				holderSingle.layReply.setVisibility(View.VISIBLE);
				holderSingle.tvCreateTime.setVisibility(View.GONE);
				holderSingle.tvNewsTagContent.setVisibility(View.GONE);
				if ("1".equals(mInformation.forumIsbest)) {
					holderSingle.tvBestReply.setVisibility(View.VISIBLE);
				} else {
					holderSingle.tvBestReply.setVisibility(View.GONE);
				}
			} else {
				holderSingle.imgTopLabel.setVisibility(View.GONE);
				holderSingle.layReply.setVisibility(View.GONE);
				if (!showTime) {
					if (!TextUtils.isEmpty(mInformation.newsTagContent)) {
						holderSingle.tvCreateTime.setVisibility(View.GONE);
						holderSingle.tvNewsTagContent.setVisibility(View.VISIBLE);
						holderSingle.tvNewsTagContent
								.setText(mInformation.newsTagContent);
					} else {
						holderSingle.tvCreateTime.setVisibility(View.VISIBLE);
						holderSingle.tvNewsTagContent.setVisibility(View.GONE);
					}
				} else {
					holderSingle.tvCreateTime.setVisibility(View.VISIBLE);
				}
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mInformation.hasRead = true;
					shouldLoadImg = false;
					startInfoDetail(mInformation);
				}
			});
			break;
		case Focus_ITEM:
			// Focus rows show only a title and the first image. Author, date, divider and read
			// color are not set for this type.
			holderRecommend.tvTitle.setText(mInformation.title);
			if (imgCount > 0) {
				if (shouldLoadImg) {
					ImageLoaderManager.LoadImgByCondition(context, mInformation.imageList
							.get(0).imageUrl,
							holderRecommend.imgLargeImg,
							OptionsUtils.getImgOptions(-1, -1, -1),
							shouldLoadImg);
				}
			}
			// The item is marked read here too, although this case does not color the title by
			// hasRead.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mInformation.hasRead = true;
					shouldLoadImg = false;
					startInfoDetail(mInformation);
				}
			});
			break;
		case Refresh_ITEM:
			// Shows refreshDate formatted by DateUtils.fromToday3.
			final String dateStr = DateUtils
					.fromToday3(mInformation.refreshDate);
			holderRefresh.tvPositionTipDate.setText(dateStr);
			// Unlike news rows, a refresh row opens nothing and does not change hasRead or
			// shouldLoadImg.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCallback != null) {
						mCallback.refresh();
					}
				}
			});
			break;
		// Unknown types leave convertView as it came in, either null or the recycled view
		// unchanged.
		default:
			break;
		}
		return convertView;
	}

	/**
	 * 跳转到详情页面
	 */
	private void startInfoDetail(NewsListEntity mInformation) {
		// Passes only channelId and newsId, so DetailsActivity has to load the rest of the item
		// from those two values.
		Intent intent = new Intent(context, DetailsActivity.class);
		intent.putExtra("channelId", mInformation.channelId);
		intent.putExtra("newsId", mInformation.newsId);
		// context should be an Activity, because this intent carries no FLAG_ACTIVITY_NEW_TASK and
		// Android requires that flag when starting an activity from a non-Activity context.
		context.startActivity(intent);
		// Runs in the same call chain as the click that cleared the flag, right after
		// startActivity returns, so shouldLoadImg is false only while that call runs.
		shouldLoadImg = true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children count as selectable; the actual click handling comes from the listeners set on
		// each row view in getChildView.
		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false tells the list view to ask isChildSelectable per row, which here always
		// answers true.
		return false;
	}

	@Override
	public boolean isEmpty() {
		// Always false, even when classifyLists is empty.
		return false;
	}

	/**
	 * No action on expand; group state is kept by the list view itself.
	 */
	@Override
	public void onGroupExpanded(int groupPosition) {

	}

	@Override
	public void onGroupCollapsed(int groupPosition) {

	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		// Every child shares the combined id 0, whatever its group and position.
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		// Every group shares the combined id 0 as well.
		return 0;
	}

	/**
	 * 大图 多图 单图 无图 聚焦 刷新 单图低配 7种类型
	 */
	@Override
	public int getChildTypeCount() {
		// Child types run from 1 up to 7 (SingleImg_ITEM_3), so the count is 8.
		return 8;
	}

	/**
	 * The list view expects a result from 0 to getChildTypeCount() minus one. A null or
	 * non-numeric showType throws NumberFormatException inside the try and leaves NoImg_ITEM. "0"
	 * is also mapped to NoImg_ITEM, and other numbers pass through unchanged. For example, "2"
	 * gives MultiImg_ITEM, while both "abc" and null give 4.
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// 根据inFormation judge to display the different layout
		NewsListEntity mInformation = (NewsListEntity) getChild(groupPosition,
				childPosition);
		int infotype = NoImg_ITEM;
		// Integer.parseInt throws NumberFormatException for null as well as for text that is not a
		// number, so one catch covers both.
		try {
			infotype = Integer.parseInt(mInformation.showType);
			if (infotype == 0) {
				infotype = NoImg_ITEM;
			}
		} catch (NumberFormatException e) {

		}

		return infotype;
	}

	class GroupViewHolder {
		/**
		 * Holds the category name view of a group header.
		 */
		TextView tv_group;
	}

	/**
	 * 没有图片的ItemView
	 */
	class ViewHolderNoImg {
		/**
		 * These base fields are inherited by the multi, single and large holders, so one set of
		 * binding code shapes applies across those types.
		 */
		TextView tvTitle;
		TextView tvCreator;
		TextView tvCommentNum;
		TextView tvCreateTime;
		TextView tvNewsTagContent;
		ImageView imgLabel;
		View layDividerLine;
		/**
		 * Shown only for forum rows; the other rows hide it in their bind.
		 */
		View layReply; // 帖子的评论楼
		TextView tvBestReply; // 帖子的精华标记
		/**
		 * Left unset by the large-image branch, which never looks it up.
		 */
		ImageView imgTopLabel; // 论坛的角标
	}

	/**
	 * 多张图片的ItemView
	 */
	class ViewHolderMultiImg extends ViewHolderNoImg {
		/**
		 * Filled from imageList indexes 0, 1 and 2 in order.
		 */
		ImageView imgMultiImg1;
		ImageView imgMultiImg2;
		ImageView imgMultiImg3;
	}

	/**
	 * 单张图的ItemView
	 */
	class ViewHolderSingleImg extends ViewHolderNoImg {
		/**
		 * Gets its placeholder when created and imageList index 0 when loading runs.
		 */
		ImageView imgSingleImg;
		TextView tvTitle2;// 低配版title
		TextView tvCreator2;// 低配版作者
		TextView tvCommentNum2;// 低配版回复数
		TextView tvCreateTime2;// 低配版回复时间
		TextView tvBestReply2;// 低配版精作标签
		ImageView imgTopLabel2;// 低配版论坛标签
		ImageView imgLabel2;// 低配版视频标签
		/**
		 * The posted check in the SingleImg_ITEM case shows exactly one of layComment1 and
		 * layComment2, choosing by the title, comment row and image heights.
		 */
		View layComment1; // 第一个评论布局
		View layComment2; // 第二个评论布局
	}

	/**
	 * 一大张图的ItemView
	 */
	class ViewHolderLargeImg extends ViewHolderNoImg {
		/**
		 * Reset to the placeholder on every bind before the first image is loaded.
		 */
		ImageView imgLargeImg;
		View layLargeImg;
		View layBottomComment;
		View layBottomLine;
	}

	/**
	 * 推荐的ItemView
	 */
	class ViewHolderRecommend {
		CircleImageView imgHead;
		TextView tvTeacherNmae;
		TextView tvIntro;
		Button btnOperate;
	}

	/**
	 * 聚焦的ItemView
	 */
	class ViewHolderFocusImg {
		/**
		 * The focus row binds only this title and the image below it.
		 */
		TextView tvTitle;
		ImageView imgLargeImg;
	}

	/**
	 * 刷新的ItemView
	 */
	class ViewHolderRefresh {
		/**
		 * Receives refreshDate formatted by DateUtils.fromToday3.
		 */
		TextView tvPositionTipDate;
	}
}
