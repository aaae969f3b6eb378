/*
 * Renders school names from mItemList, inflating item_school once per new row and reusing its
 * TextView through the ViewHolder kept in the row's tag.
 */
package com.melneza.mobile.bondapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.model.SchoolEntity;

/**
 * School names, one per row. Row clicks are left to the list's OnItemClickListener.
 */
public class SchoolAdapter extends BondBaseAdapter<SchoolEntity> {

    public SchoolAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_school, null);
            holder.tvSchoolName = (TextView) convertView.findViewById(R.id.tvSchoolName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the name field of each SchoolEntity is shown; every bind sets it, so a recycled row
        // never keeps another school's name.
        holder.tvSchoolName.setText(mItemList.get(position).name);
        return convertView;
    }

    class ViewHolder {
        TextView tvSchoolName;
    }
}
