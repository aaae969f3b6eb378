/*
 * Shows one image row per item and loads each item's smallPicUrl through ImageLoaderManager, with
 * bg_no_pic passed for all three placeholder arguments. The final row is different: it always
 * loads a fixed drawable resource URI and shows the lastView overlay, which every other row hides.
 */
package com.melneza.mobile.bondapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.utils.ImageLoaderManager;
import com.melneza.mobile.bondapp.utils.OptionsUtils;
import com.melneza.mobile.model.DissertationModle;

public class DissertationAdapter extends BondBaseAdapter<DissertationModle> {

    private ViewHolder viewHolder;

    public DissertationAdapter(Context context) {
        super(context);
    }

    class ViewHolder {
        ImageView ivDissertation;
        View lastView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_dissertation, null);
            viewHolder.ivDissertation = (ImageView) view.findViewById(R.id.ivDissertation);
            viewHolder.lastView = view.findViewById(R.id.lastView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // This is read for every row but used only in the else branch, so the last item's own URL
        // is never loaded.
        DissertationModle mDissertationModle = mItemList.get(position);

        // With a single item, position 0 is also the last, so the list shows only the fixed image.
        if (position == mItemList.size() - 1) {
            ImageLoaderManager.LoadImgAlways(mContext,
                    "drawable://2130837798",
                    viewHolder.ivDissertation,
                    OptionsUtils.getImgOptionsWithCor(R.drawable.bg_no_pic,
                            R.drawable.bg_no_pic, R.drawable.bg_no_pic));
            // Visibility is set in both branches because a recycled view may come from either kind
            // of row.
            viewHolder.lastView.setVisibility(View.VISIBLE);
        } else {
            ImageLoaderManager.LoadImgAlways(mContext,
                    mDissertationModle.smallPicUrl, viewHolder.ivDissertation,
                    OptionsUtils.getImgOptionsWithCor(R.drawable.bg_no_pic,
                            R.drawable.bg_no_pic, R.drawable.bg_no_pic));
            viewHolder.lastView.setVisibility(View.GONE);
        }
        return view;
    }
}
