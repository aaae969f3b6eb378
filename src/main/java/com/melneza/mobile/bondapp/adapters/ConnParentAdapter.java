/*
 * Lists group entries and lets the user start joining one through an external app. getView fills
 * each row with the entity's name and group number. It also attaches a click handler that passes
 * the entity's group key to joinQQGroup, which builds a deep-link intent and launches it.
 */
package com.melneza.mobile.bondapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.model.ConnParentEntity;

public class ConnParentAdapter extends BondBaseAdapter<ConnParentEntity> {

    ViewHolder holder = null;

    class ViewHolder {

        ImageView mIvQqpic;
        TextView mTvQqgroudName;
        TextView mTvQqgroudNumber;
        TextView mTvEnjoyQqgroud;
        RelativeLayout mRlEnjoyQqgroud;
    }

    public ConnParentAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_connparent, null);
            holder.mIvQqpic = (ImageView) view.findViewById(R.id.iv_qqpic);
            holder.mRlEnjoyQqgroud = (RelativeLayout) view.findViewById(R.id.rl_enjoy_qqgroud);
            holder.mTvEnjoyQqgroud = (TextView) view.findViewById(R.id.tv_enjoy_qqgroud);
            holder.mTvQqgroudName = (TextView) view.findViewById(R.id.tv_qqgroud_name);
            holder.mTvQqgroudNumber = (TextView) view.findViewById(R.id.tv_qqgroud_number);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ConnParentEntity connParentEntity = (ConnParentEntity) getItem(i);
        // A fixed suffix is appended to the name, and the number gets a fixed label prefix.
        holder.mTvQqgroudName.setText(connParentEntity.getName() + "家长交流QQ群");
        holder.mTvQqgroudNumber.setText("群号:" + connParentEntity.getGroupNumber());
        // The listener is replaced on every bind and captures this position's entity, so a
        // recycled row joins the group it now shows.
        holder.mRlEnjoyQqgroud.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                joinQQGroup(connParentEntity.getGroupKey());
            }
        });
        return view;
    }

    /**
     * 发起添加群流程。
     *
     * @param key 群的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended as it is to the end of a query value that is already
        // percent-encoded, so it is not encoded here.
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + key));
        try {
            // startActivity throws ActivityNotFoundException when no installed app handles the URI
            // scheme. The catch turns that, or any other exception, into false instead of a crash.
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 无法呼起手Q
            return false;
        }
    }
}
