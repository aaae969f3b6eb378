/*
 * Shows a list of entries for the grade passed in the launching intent, fetched once through the
 * app action layer and added to a ListView adapter. A footer row under the list copies a fixed
 * number to the clipboard and confirms with a toast. The gradeInfo read in initVariables is what
 * loadData sends, and a failed request leaves the list empty with no message or retry.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melneza.mobile.api.ListResponse;
import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.adapters.ConnParentAdapter;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.model.ConnParentEntity;
import com.melneza.mobile.model.GradeInfo;

import java.util.List;

/**
 * 类描述：家长交流扣扣群
 */
public class ConnParentActivity extends BaseScrollFinishActvity {

    private RelativeLayout mCopy;
    private ListView mLVConn;
    private View footerView;
    private GradeInfo gradeInfo;
    private ConnParentAdapter adapter;
    @Override
    protected void initVariables() {
        // Null when the intent has no "gradeInfo" extra; getQqList passes it on without a check.
        gradeInfo= (GradeInfo) getIntent().getSerializableExtra("gradeInfo");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_connparent);
        footerView = LayoutInflater.from(self).inflate(R.layout.layout_connparent_bottom, null);
        // The copy row is looked up in the inflated footer rather than with the activity's
        // findViewById, because the footer is not part of the content view.
        mCopy = (RelativeLayout) footerView.findViewById(R.id.rl_copy_enjoy_qqgroud);
        mLVConn = (ListView)findViewById(R.id.lv_connparent);
        // The footer is added before setAdapter, which older ListView versions require.
        mLVConn.addFooterView(footerView);
        adapter = new ConnParentAdapter(self);
        mLVConn.setAdapter(adapter);
        initEvent();
    }

    private void initEvent() {
        mCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) self.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText("100000001");
                ToastHelper.ToastSht("复制QQ号成功",self, R.layout.toast_layout,R.drawable.icon_gou);
            }
        });
    }

    @Override
    protected void loadData() {
      getQqList(gradeInfo);
    }

    private void getQqList(GradeInfo grade){
        // onLoading and onFailure are empty, so only a successful response changes the screen.
        mAppActionContext.getAppAction().getQqList(grade, new ActionCallbackListener<ListResponse<ConnParentEntity>>() {
            @Override
            public void onLoading() {

            }

            @Override
            public void onSuccess(ListResponse<ConnParentEntity> data) {
                final List<ConnParentEntity> list = data.list;
                adapter.addItems(list);
                LogUtil.getLogger().d("success!---");
            }

            @Override
            public void onFailure(String errCode, String message) {

            }
        });


    }
    @Override
    public String getTopTitle() {
        return "家长交流QQ群";
    }
}
