/*
 * Shows each ReviewInfo as a list row with its name as the title and its creation time beside it,
 * reusing a cached ViewHolder on recycled views.
 */
package com.melneza.mobile.bondapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.model.ReviewInfo;

public class ReViewAdapter extends BondBaseAdapter<ReviewInfo> {
   /**
    * Shared field that holds only the holder of the row being bound at that moment.
    */
   ViewHolder holder = null;

    public ReViewAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View covertView, ViewGroup viewGroup) {
           if(covertView == null){
               holder = new ViewHolder();
               covertView = mInflater.inflate(R.layout.item_list_review,null);
               holder.tv_review_title = (TextView) covertView.findViewById(R.id.tv_review_title);
               holder.tv_review_time = (TextView) covertView.findViewById(R.id.tv_review_time);
               covertView.setTag(holder);
           }else{
               holder = (ViewHolder) covertView.getTag();
           }

        // Every bind overwrites both text views, so a recycled row never keeps an earlier review's
        // text.
        ReviewInfo reviewInfo = mItemList.get(position);
        holder.tv_review_title.setText(reviewInfo.getName());
        holder.tv_review_time.setText(reviewInfo.getCreateTime());
        return covertView;
    }

    class ViewHolder{
        TextView tv_review_title;
        TextView tv_review_time;

    }

}
