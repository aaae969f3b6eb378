/*
 * Lists the schools for the area given by the areaId extra and saves the tapped school as the
 * child's school. querySchool fills schoolList and the adapter. onItemClick reads the tapped entry
 * from that same schoolList and sends it through modifyParentInfo. On success, the school name
 * goes back to the caller in a "schoolName" extra with RESULT_OK. A failed query leaves a retry
 * state in the EmptyView, and turnToFeedBack opens the feedback screen with a flag marking where
 * it came from.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melneza.mobile.api.ListResponse;
import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.adapters.SchoolAdapter;
import com.melneza.mobile.common.ui.EmptyView;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.ParentInfo;
import com.melneza.mobile.model.SchoolEntity;

import java.util.ArrayList;
import java.util.List;

public class SchoolListActivity extends BaseScrollFinishActvity implements AdapterView.OnItemClickListener {

    private ListView lv_scholl;
    private String areaId;
    private Intent intent;
    private SchoolAdapter schoolAdapter;
    /**
     * Starts as an empty list and is replaced by the response list, so the adapter and the click
     * handler read the same entries.
     */
    private List<SchoolEntity> schoolList = new ArrayList<>();
    private EmptyView mEmptyView;
    private RelativeLayout rlSchoolList;

    @Override
    protected void initVariables() {
        intent = getIntent();
        areaId = intent.getStringExtra("areaId");

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_school_list);
        lv_scholl = (ListView) findViewById(R.id.lv_scholl);
        rlSchoolList = (RelativeLayout) findViewById(R.id.rlSchoolList);
        schoolAdapter = new SchoolAdapter(self);
        lv_scholl.setAdapter(schoolAdapter);
        lv_scholl.setOnItemClickListener(this);

        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        // The EmptyView covers the whole container rlSchoolList, not only the ListView.
        mEmptyView.bindView(rlSchoolList);
        // The retry action is given the method name as a string, so renaming loadData means
        // changing this argument too.
        mEmptyView.retryClick(this, "loadData");

    }

    @Override
    protected void loadData() {
        querySchool();
    }


    @Override
    public String getTopTitle() {
        return "就读学校";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              /* 修改宝贝家长信息*/
        final ParentInfo mParentInfo = new ParentInfo("", "", "", "", "", "", "", "", "", schoolList.get(position).name, "");
        // mParentInfo carries only the tapped school's name; the other ten constructor arguments
        // are empty strings.
        requestModifyParentInfo(mParentInfo);
    }

    /**
     * 根据区域Id查询学校
     */
    private void querySchool() {
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.put("areaId", areaId);
        mAppActionContext.getAppAction().getSchoolList(requestParameters, new ActionCallbackListener<ListResponse<SchoolEntity>>() {
            @Override
            public void onSuccess(ListResponse<SchoolEntity> data) {
                // Closes the progress dialog that onLoading opened for this query.
                cancelRequestDialog();
                mEmptyView.SetSuccess();
                // The response list replaces schoolList, so later clicks index into the newly
                // loaded entries.
                schoolList = data.list;
                schoolAdapter.setItems(schoolList);
            }

            @Override
            public void onLoading() {
                showRequestDialog("正在获取中...");
            }

            @Override
            public void onFailure(String errCode, String message) {
                // A failed query closes the dialog and shows the retry state; a tap loads again.
                cancelRequestDialog();
                mEmptyView.setEmptyStat("网络不给力，请点击屏幕重试", 1);
            }
        });
    }

    /**
     * 修改家长宝贝信息
     */
    private void requestModifyParentInfo(final ParentInfo mParentInfo) {
        // No dialog is opened in onLoading here, so the cancelRequestDialog calls in the result
        // callbacks close nothing this request opened.
        mAppActionContext.getAppAction().modifyParentInfo(mParentInfo, new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                cancelRequestDialog();
                Intent intent = getIntent();
                // The name is taken from the ParentInfo that was sent, and the launching intent is
                // returned with it so the caller can show the new school.
                intent.putExtra("schoolName", mParentInfo.childSchool);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onLoading() {
            }

            @Override
            public void onFailure(String errCode, String message) {
                cancelRequestDialog();
                // On failure the screen stays open, so the user can tap another school or the same
                // one again.
                ToastHelper.ToastSht("修改学校信息失败，请重试", self,R.layout.toast_layout,R.drawable.icon_waring);
            }
        });
    }
    /**
     * 去提问
     */
    public void turnToFeedBack(View v) {
        Intent intent = new Intent(self, SuggestionFeedbackActivity.class);
        intent.putExtra("flag", 3);//标识从就读学校也提问过来
        startActivity(intent);
    }
}
