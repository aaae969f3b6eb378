/*
 * Shows each RecommendEntity as a row with a title and content, and opens DetailsActivity for that
 * entity's newsId when the row's center area is tapped.
 */
package com.melneza.mobile.bondapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.activity.DetailsActivity;
import com.melneza.mobile.model.RecommendEntity;

public class RecommendMessageAdapter extends BondBaseAdapter<RecommendEntity> {
    /**
     * Shared field that holds only the holder of the row being bound at that moment.
     */
    ViewHolder holder = null;
    public RecommendMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null){
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_recommendmessage,null);
            holder.tvTitle = (TextView) view.findViewById(R.id.tv_recomm_title);
            holder.tvContent = (TextView) view.findViewById(R.id.tv_recomm_content);
            holder.llMessageCenter = (LinearLayout) view.findViewById(R.id.ll_message_center);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // Final so the click listener captures the entity of this bind; the listener is replaced
        // on each bind, so a recycled row opens the news it now shows.
        final RecommendEntity entity = (RecommendEntity) getItem(i);
        holder.tvTitle.setText(entity.title);
        holder.tvContent.setText(entity.content);
        holder.llMessageCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only newsId is passed; no channelId extra is added here.
                Intent intent = new Intent(mContext, DetailsActivity.class);
                intent.putExtra("newsId",entity.newsId);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder{
        TextView tvTitle;
        TextView tvContent;
        LinearLayout llMessageCenter;
    }
}
