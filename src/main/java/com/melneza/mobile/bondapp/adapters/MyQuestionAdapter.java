/*
 * Binds the inherited list of questions to rows that show the question text, the reply count, a
 * relative creation time and a new-answer marker. Recycled rows are reused through a view holder
 * kept in each row's tag.
 */
package com.melneza.mobile.bondapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.common.utils.DateUtils;
import com.melneza.mobile.model.MyQuestionList;

/**
 * 
 * @Package com.melneza.mobile.bondapp.adapters 
 * @Description: 我的提问适配器
 *
 */
public class MyQuestionAdapter extends BondBaseAdapter<MyQuestionList> {

	public MyQuestionAdapter(Context context) {
		super(context);
	}
	/**
	 * A field rather than a local, but each getView call assigns it before reading it, so it
	 * always refers to the row being bound.
	 */
	private ViewHolder viewHolder;
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_my_question, null);
			viewHolder.tvQuestion = (TextView) view
					.findViewById(R.id.tvQuestion);
			viewHolder.tvAnswerNum = (TextView) view
					.findViewById(R.id.tvAnswerNum);
			viewHolder.tvUpDateTime = (TextView) view
					.findViewById(R.id.tvUpDateTime);
			viewHolder.ivNewAnswer = (ImageView) view
					.findViewById(R.id.ivNewAnswer);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		viewHolder.tvQuestion
				.setText(mItemList.get(position).questionContent);
		viewHolder.tvAnswerNum.setText(mItemList.get(position).replyCount);
		// DateUtils.fromToday2 formats createTime, and every "//" in its result is then replaced
		// with "-".
		viewHolder.tvUpDateTime.setText(DateUtils
				.fromToday2(mItemList.get(position).createTime).replace("//",
						"-"));
		// A status other than "0" or "1" leaves the marker's visibility as the recycled row had
		// it.
		if ("0".equals(mItemList.get(position).status)) {
			//隐藏新回答标记
			viewHolder.ivNewAnswer.setVisibility(View.GONE);
		} else if ("1".equals(mItemList.get(position).status)) {
			//显示新回答标记
			viewHolder.ivNewAnswer.setVisibility(View.VISIBLE);
		} 
		return view;
	}

	class ViewHolder {
		TextView tvQuestion;
		TextView tvAnswerNum;
		TextView tvUpDateTime;
		ImageView ivNewAnswer;
	}
}
