/*
 * Shows a pickable list of grades in which at most one row is checked. curGrade holds the
 * selection, and both taps and setCurGrade update it and redraw. getView checks the row whose
 * grade string equals curGrade.grade and paints it with the checked background, while all other
 * rows get white and no check mark. Taps also report the selection through CallBack.
 */
package com.melneza.mobile.bondapp.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.model.Grade;

public class GradeAdapter extends BondBaseAdapter<Grade> {

    private Context mContext;
    private CallBack mCallBack;
    /**
     * Rows are matched to this by the grade string, not by object identity, so a Grade passed to
     * setCurGrade from elsewhere still checks the row with the same grade.
     */
    private Grade curGrade;

    public interface CallBack {
        void handle(Grade grade);
    }

    class ViewHolder {

        TextView tvGrade;
        ImageView imgCheck;
    }

    public GradeAdapter(Context context, CallBack callBack) {
        super(context);
        this.mCallBack = callBack;
        this.mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_set_grade, null);
            viewHolder.tvGrade = (TextView) convertView.findViewById(R.id.tvGrade);
            viewHolder.imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Grade mGrade = (Grade) getItem(position);

        final int index = position;
        // The click checks the tapped grade before setting curGrade, and empty grades stop before the callback
        // and the refresh.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item is read again by index when tapped, so the value reflects the list at
                // tap time rather than at bind time.
                Grade tapped = (Grade) getItem(index);

                if (tapped == null || TextUtils.isEmpty(tapped.grade))
                    return;
                curGrade = tapped;

                if (mCallBack != null) {
                    mCallBack.handle(curGrade);
                }
                notifyDataSetChanged();

            }
        });

        // With no selection, or a selection with an empty grade, every row falls to the unchecked
        // style.
        if (curGrade != null && !TextUtils.isEmpty(curGrade.grade)) {
            if (curGrade.grade.equals(mGrade.grade)) {
                viewHolder.imgCheck.setVisibility(View.VISIBLE);
                // Background and check mark are set in every branch because a recycled row may
                // come from the checked row.
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.base_checked_bg));
            } else {
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                viewHolder.imgCheck.setVisibility(View.GONE);
            }
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            viewHolder.imgCheck.setVisibility(View.GONE);
        }

        viewHolder.tvGrade.setText(mGrade.gradeName);
        return convertView;
    }

    public Grade getCurGrade() {
        return curGrade;
    }

    /**
     * Passing null clears the check from every row after the redraw.
     */
    public void setCurGrade(Grade curGrade) {
        this.curGrade = curGrade;
        notifyDataSetChanged();
    }

}
