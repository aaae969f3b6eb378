/*
 * Binds chat messages into single TextView rows and styles each one by its type value. getView
 * reuses a recycled row's ViewHolder from its tag, reads the ChatEntity at the position and builds
 * a colored SpannableStringBuilder. Type 1 colors only the sender name ahead of the content, while
 * types 2 and 3 color the whole content, each in its own color and size.
 */
package com.melneza.mobile.bondapp.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.model.ChatEntity;

public class ChatAdapter extends BondBaseAdapter<ChatEntity> {

	/**
	 * This is a field rather than a local, reassigned on every getView call, so it only means
	 * something during the current bind.
	 */
	private ViewHolder holder;

	public class ViewHolder {
		TextView mTvName; // 发送人
		TextView mTvContent; // 内容
	}

	public ChatAdapter(Context context) {
		super(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_chat, null);

			holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
			// Tagging the inflated row lets the else branch skip the findViewById lookups when the
			// row is recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ChatEntity mChatModle = (ChatEntity) getItem(position);
		int mType = mChatModle.getType();
		if (mType == 1) {
			// Two spaces separate name and content. For sender "Ann" and content "hi" the text is
			// "Ann  hi", and the span covers indices 0 to 3, coloring only "Ann".
			SpannableStringBuilder builder = new SpannableStringBuilder(mChatModle.getSenderName() + "  " + mChatModle.getContext());
			ForegroundColorSpan greenSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.bondlive));
			builder.setSpan(greenSpan, 0, mChatModle.getSenderName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.mTvContent.setText(builder);
			// COMPLEX_UNIT_PX is needed because getDimension already returns pixels; the default
			// unit would scale the value a second time.
			holder.mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.dimen_32_dip));
		} else if (mType == 2) {
			SpannableStringBuilder builder = new SpannableStringBuilder(mChatModle.getContext());
			ForegroundColorSpan greenSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.enterRoom));
			builder.setSpan(greenSpan, 0, mChatModle.getContext().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.mTvContent.setText(builder);
			// Type 2 lines use the smaller size dimension, while types 1 and 3 use the larger one.
			holder.mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.dimen_26_dip));
		} else if (mType == 3) {
			SpannableStringBuilder builder = new SpannableStringBuilder(mChatModle.getContext());
			ForegroundColorSpan greenSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.livingname));
			builder.setSpan(greenSpan, 0, mChatModle.getContext().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.mTvContent.setText(builder);
			holder.mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.dimen_32_dip));
		}

		return convertView;
	}

}
