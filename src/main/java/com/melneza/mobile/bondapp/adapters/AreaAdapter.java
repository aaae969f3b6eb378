/*
 * Renders a list of district name strings, reusing each row view through a ViewHolder stored in
 * its tag.
 */
package com.melneza.mobile.bondapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;

/**
 * District names, one per row. Row clicks are left to the list's OnItemClickListener.
 */
public class AreaAdapter extends BondBaseAdapter<String> {

    public AreaAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root layout_ attributes of item_area are not
            // applied to the row.
            convertView = mInflater.inflate(R.layout.item_area, null);
            holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind, so a recycled row always gets the text of its new position.
        holder.tvArea.setText(mItemList.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView tvArea;
    }
}
