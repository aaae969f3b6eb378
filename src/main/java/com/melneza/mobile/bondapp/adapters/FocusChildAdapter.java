/*
 * Lists one channel's articles from the list given to the constructor. Each bind fills a new or
 * recycled row's title and formatted read count from the item at that position.
 */
package com.melneza.mobile.bondapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.common.utils.Utils;
import com.melneza.mobile.model.InformationTopDetail;

import java.util.List;

/**
 * Articles of one channel: title and read count per row. Row clicks are left to the list.
 */
public class FocusChildAdapter extends BondBaseAdapter<InformationTopDetail> {

    /**
     * A null list shows no rows.
     */
    public FocusChildAdapter(List<InformationTopDetail> list, Context context) {
        super(context);
        if (list != null) {
            // The caller's list is kept by reference, not copied, so later changes to it appear
            // after notifyDataSetChanged.
            mItemList = list;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_focus_child, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvReadNum = (TextView) convertView.findViewById(R.id.tvReadNum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InformationTopDetail news = mItemList.get(position);
        holder.tvTitle.setText(news.title);
        // Both texts are set on every bind, so a recycled row never keeps the previous article's
        // values.
        holder.tvReadNum.setText(Utils.formatReadNum(news.readTotal));
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvReadNum;
    }
}
