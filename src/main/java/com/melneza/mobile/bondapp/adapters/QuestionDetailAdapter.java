/*
 * Lists the replies to one question, each with avatar, author, content and a praise toggle, and
 * opens QuestionAnswerDetailActivity when a row is tapped. The praise toggle updates the item's
 * count and status in place and redraws. It then records a pending add or delete request, keyed by
 * reply id, in a map supplied by the caller and saves that map as JSON to shared preferences. Each
 * request carries the user id read from the stored LoginModel in the constructor. The detail
 * screen receives the reply, the question text and the row position.
 */
package com.melneza.mobile.bondapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.activity.QuestionAnswerDetailActivity;
import com.melneza.mobile.bondapp.utils.ImageLoaderManager;
import com.melneza.mobile.bondapp.utils.OptionsUtils;
import com.melneza.mobile.common.ui.CircleImageView;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.core.utils.JsonUtils;
import com.melneza.mobile.model.LoginModel;
import com.melneza.mobile.model.MyQuestionAnswerDetail;
import com.melneza.mobile.model.NextPraiseRequest;

import java.util.Map;

public class QuestionDetailAdapter extends BondBaseAdapter<MyQuestionAnswerDetail> {

    private ViewHolder viewHolder;
    /**
     * Map of pending praise changes owned by the caller, holding at most one request per reply id;
     * the single-argument constructor leaves it null, and the praise listener writes into it.
     */
    private Map<String, NextPraiseRequest> nextPraiseRequestMap;
    private LoginModel loginMode;
    private String userId;
    private String questionContent;
    private String replyCount;
    private String questionId;

    public QuestionDetailAdapter(Context context) {
        super(context);
    }

    public QuestionDetailAdapter(Context context, String questionId, String questionContent, String replyCount,
                                 Map<String, NextPraiseRequest> nextPraiseRequestMap) {
        super(context);
        this.questionId = questionId;
        this.questionContent = questionContent;
        this.replyCount = replyCount;
        this.nextPraiseRequestMap = nextPraiseRequestMap;
        // With no stored LoginModel, userId stays null and is sent as null in praise requests.
        loginMode = SharedPreferencesUtils.getObject(mContext, "LoginModel", LoginModel.class);
        if (loginMode != null) {
            userId = loginMode.userID;
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_question_detail, null);
            viewHolder.imgHead = (CircleImageView) view.findViewById(R.id.imgHead);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tvName);
            viewHolder.llPraise = (LinearLayout) view.findViewById(R.id.llPraise);
            viewHolder.ivPraise = (ImageView) view.findViewById(R.id.ivPraise);
            viewHolder.tvPraiseNum = (TextView) view.findViewById(R.id.tvPraiseNum);
            viewHolder.tvContent = (TextView) view.findViewById(R.id.tvContent);
            viewHolder.line1 = view.findViewById(R.id.line1);
            viewHolder.line2 = view.findViewById(R.id.line2);
            // The praise icon's tag points at its own row's count view, so the click handler
            // updates the right row even though the shared viewHolder field may by then refer to
            // another row.
            viewHolder.ivPraise.setTag(viewHolder.tvPraiseNum);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ImageLoaderManager.LoadImgAlways(mContext, mItemList.get(position).headImage, viewHolder.imgHead,
                OptionsUtils.getImgOptions(R.drawable.icon_me_logout, R.drawable.icon_me_logout, R.drawable.icon_me_logout));
        viewHolder.tvName.setText(mItemList.get(position).author);
        viewHolder.tvContent.setText(mItemList.get(position).replyContent);
        viewHolder.tvPraiseNum.setText(mItemList.get(position).praiseCount);
        // The last row shows line2 instead of line1, giving it a different bottom divider.
        if (position != mItemList.size() - 1) {
            viewHolder.line1.setVisibility(View.VISIBLE);
            viewHolder.line2.setVisibility(View.GONE);
        } else {
            viewHolder.line1.setVisibility(View.GONE);
            viewHolder.line2.setVisibility(View.VISIBLE);
        }
        // "0" means not praised; any other value, including null, shows the selected icon.
        if ("0".equals(mItemList.get(position).praiseStatus)) {
            viewHolder.ivPraise.setImageResource(R.drawable.icon_zan_nor);
        } else {
            viewHolder.ivPraise.setImageResource(R.drawable.icon_zan_sel);
        }

        viewHolder.ivPraise.setOnClickListener(new View.OnClickListener() {
            // Built fresh on every click in either branch, so it is set before the map put below.
            private NextPraiseRequest mNextPraiseRequest;

            @Override
            public void onClick(View view) {
                // praiseCount is a numeric string: "5" becomes "6" here and returns to "5" on a
                // second tap; a non-numeric value makes Integer.parseInt throw
                // NumberFormatException.
                if ("0".equals(mItemList.get(position).praiseStatus)) {// 未点赞
                    ((ImageView) view).setImageResource(R.drawable.icon_zan_sel);
                    TextView tvPraiseNum = (TextView) view.getTag();
                    tvPraiseNum.setText("" + (Integer.parseInt(mItemList.get(position).praiseCount) + 1));
                    mItemList.get(position).praiseCount = "" + (Integer.parseInt(mItemList.get(position).praiseCount) + 1);
                    mItemList.get(position).praiseStatus = "1";
                    // The redraw rebinds from the updated item fields, so the direct icon and text
                    // changes only bridge the moment before it.
                    notifyDataSetChanged();
                    mNextPraiseRequest = new NextPraiseRequest();
                    mNextPraiseRequest.replyId = mItemList.get(position).replyId;
                    mNextPraiseRequest.operType = "add";
                    mNextPraiseRequest.userId = userId;
                } else {
                    ((ImageView) view).setImageResource(R.drawable.icon_zan_nor);
                    TextView tvPraiseNum = (TextView) view.getTag();
                    tvPraiseNum.setText("" + (Integer.parseInt(mItemList.get(position).praiseCount) - 1));
                    mItemList.get(position).praiseCount = "" + (Integer.parseInt(mItemList.get(position).praiseCount) - 1);
                    mItemList.get(position).praiseStatus = "0";
                    notifyDataSetChanged();
                    mNextPraiseRequest = new NextPraiseRequest();
                    mNextPraiseRequest.replyId = mItemList.get(position).replyId;
                    mNextPraiseRequest.operType = "delete";
                    mNextPraiseRequest.userId = userId;
                }
                // Keyed by replyId, so praising and then unpraising the same reply leaves only the
                // later delete request; the whole map is then saved to preferences as JSON.
                nextPraiseRequestMap.put(mNextPraiseRequest.replyId, mNextPraiseRequest);
                SharedPreferencesUtils.setParam(mContext, "nextPraiseRequestMap",
                        JsonUtils.getJsonStr(nextPraiseRequestMap), false);
            }
        });
        // The whole row opens the reply detail; the position extra is sent as a string, not an
        // int.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, QuestionAnswerDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("myQuestionAnswerDetail", mItemList.get(position));
                intent.putExtras(bundle);
                intent.putExtra("questionContent", questionContent);
                intent.putExtra("position", "" + position);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        CircleImageView imgHead;
        TextView tvName;
        LinearLayout llPraise;
        ImageView ivPraise;
        TextView tvPraiseNum;
        TextView tvContent;
        View line1;
        View line2;
    }
}
