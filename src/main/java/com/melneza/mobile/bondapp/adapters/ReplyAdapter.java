/*
 * Renders reply rows from mItemList. A new row inflates item_reply and caches its five views in a
 * ViewHolder, while a recycled row reuses them. Every bind refills all five from the ReplyInfo at
 * that position, the avatar through ImageLoaderManager and the time through DateUtils.
 */
package com.melneza.mobile.bondapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.utils.ImageLoaderManager;
import com.melneza.mobile.bondapp.utils.OptionsUtils;
import com.melneza.mobile.common.ui.CircleImageView;
import com.melneza.mobile.common.utils.DateUtils;
import com.melneza.mobile.model.ReplyInfo;

/**
 * Comments of an article, one per row: avatar, nickname, time, praise count and text. Rows set
 * no click listener, so a tap reaches the list's OnItemClickListener.
 */
public class ReplyAdapter extends BondBaseAdapter<ReplyInfo> {

    public ReplyAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // convertView is null only when the list has no recycled row to offer; then the views are
        // looked up once and kept in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_reply, null);
            holder.imgHead = (CircleImageView) convertView.findViewById(R.id.imgHead);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvPraiseNum = (TextView) convertView.findViewById(R.id.tvPraiseNum);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReplyInfo reply = mItemList.get(position);
        // Called on every bind, recycled rows included, so a reused avatar view is pointed at the
        // new reply's url; one drawable is passed in all three option slots.
        ImageLoaderManager.LoadImgAlways(mContext, reply.headUrl, holder.imgHead,
                OptionsUtils.getImgOptions(R.drawable.icon_me_logout, R.drawable.icon_me_logout, R.drawable.icon_me_logout));
        // Name, praise count and content are set as received, with no formatting.
        holder.tvName.setText(reply.nickName);
        // createDate comes as "yyyy-MM-dd HH:mm:ss".
        holder.tvTime.setText(DateUtils.fromToday2(reply.createDate));
        holder.tvPraiseNum.setText(reply.praiseCount);
        holder.tvContent.setText(reply.replyContent);
        return convertView;
    }

    class ViewHolder {
        CircleImageView imgHead;
        TextView tvName;
        TextView tvTime;
        TextView tvPraiseNum;
        TextView tvContent;
    }
}
