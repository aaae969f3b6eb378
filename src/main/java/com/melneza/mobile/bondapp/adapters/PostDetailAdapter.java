/*
 * Binds post fragments, each with text and an optional image, into list rows whose image behaviour
 * depends on a mode passed at construction. In mode 1 every row shows its big image. In mode 2
 * rows start with a small image, and tapping it flags that item to show its big image. The first
 * row in mode 2 also offers a control that switches the whole adapter to mode 1. Tapping a big
 * image opens ImagePagerActivity on the list of all big-image URLs, positioned at the tapped one;
 * each mode change edits state and calls notifyDataSetChanged so getView redraws every row.
 */
package com.melneza.mobile.bondapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.activity.ImagePagerActivity;
import com.melneza.mobile.bondapp.utils.ImageLoaderManager;
import com.melneza.mobile.bondapp.utils.OptionsUtils;
import com.melneza.mobile.model.PostMixtureItemInfo;

import java.util.ArrayList;

public class PostDetailAdapter extends BondBaseAdapter<PostMixtureItemInfo> {
    /**
     * Shared across getView calls; it holds only the holder of the row being bound at that moment.
     */
    ViewHolder viewHolder = null;
    int loadImageWay;
    /**
     * Non-empty big-image URLs in list order; the image click listener reads this field at click
     * time, not at bind time.
     */
    ArrayList<String> images;

    public PostDetailAdapter(Context context, int loadImageWay) {
        super(context);
        this.loadImageWay = loadImageWay;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            viewHolder = new ViewHolder();
            // The list is rebuilt only when a new row view is inflated, so it reflects mItemList
            // as it stood at the most recent inflation.
            images = new ArrayList<String>();
            for (PostMixtureItemInfo info : mItemList) {
                if (!TextUtils.isEmpty(info.imageBigUrl)) images.add(info.imageBigUrl);
            }
            view = mInflater.inflate(R.layout.item_post, null);
            viewHolder.tvContent = (TextView) view.findViewById(R.id.tvContent);
            viewHolder.imageBig = (ImageView) view.findViewById(R.id.imageBig);
            viewHolder.tvShowBigImaege = (TextView) view.findViewById(R.id.tvShowBigImaege);
            viewHolder.imageSmall = (ImageView) view.findViewById(R.id.imageSmall);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.imageBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ImagePagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("IMG_LIST", images);
                // The pager index counts the earlier items that have a big image: with images on
                // items 0 and 2 and none on 1, tapping item 2 gives 1, the index of its URL in
                // images.
                int position = 0;
                for (int k = 0; k < i; k++) {
                    if (!TextUtils.isEmpty(mItemList.get(k).imageBigUrl)) position++;
                }
                bundle.putInt("IMG_POSITION", position);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        viewHolder.imageSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isSmallImage to true makes mode 2 show this item's big image instead of
                // the small one on the redraw.
                mItemList.get(i).isSmallImage = true;
                notifyDataSetChanged();
            }
        });
        viewHolder.tvShowBigImaege.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches every row to always-big mode; nothing in this adapter sets the mode
                // back to 2.
                loadImageWay = 1;
                notifyDataSetChanged();
            }
        });
        // 1: 总是显示大图；2: 先显示小图，点击后显示大图
        if (loadImageWay == 1) {
            viewHolder.tvContent.setText(mItemList.get(i).mixtureContent);
            if (!TextUtils.isEmpty(mItemList.get(i).imageBigUrl)) {
                ImageLoaderManager.LoadImgAlways(mContext, mItemList.get(i).imageBigUrl, viewHolder.imageBig,
                        OptionsUtils.getImgOptions());
                viewHolder.imageBig.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imageBig.setVisibility(View.GONE);
            }
            viewHolder.imageSmall.setVisibility(View.GONE);
            viewHolder.tvShowBigImaege.setVisibility(View.GONE);
        } else if (loadImageWay == 2) {
            // Only the first row carries the show-big-images control.
            if (i == 0) {
                viewHolder.tvShowBigImaege.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvShowBigImaege.setVisibility(View.GONE);
            }
            viewHolder.tvContent.setText(mItemList.get(i).mixtureContent);
            if (mItemList.get(i).isSmallImage) {
                if (!TextUtils.isEmpty(mItemList.get(i).imageBigUrl)) {
                    ImageLoaderManager.LoadImgAlways(mContext, mItemList.get(i).imageBigUrl, viewHolder.imageBig,
                            OptionsUtils.getImgOptions());
                    viewHolder.imageBig.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imageBig.setVisibility(View.GONE);
                }
                viewHolder.imageSmall.setVisibility(View.GONE);
            } else {
                viewHolder.imageBig.setVisibility(View.GONE);
                // The small view appears only when a big URL exists, yet it loads imageSmallUrl.
                if (!TextUtils.isEmpty(mItemList.get(i).imageBigUrl)) {
                    viewHolder.imageSmall.setVisibility(View.VISIBLE);
                    ImageLoaderManager.LoadImgAlways(mContext, mItemList.get(i).imageSmallUrl, viewHolder.imageSmall,
                            OptionsUtils.getImgOptions());
                } else {
                    viewHolder.imageSmall.setVisibility(View.GONE);
                }
            }
        }

        return view;
    }

    class ViewHolder {
        TextView tvContent;
        ImageView imageBig;
        TextView tvShowBigImaege;
        ImageView imageSmall;
    }
}
