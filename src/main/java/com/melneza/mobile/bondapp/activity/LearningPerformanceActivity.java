/*
 * Shows one student's learning records for a single course, built from the CourseEntity passed in
 * the launching Intent, with a scrolling header that holds course info, a call-teacher option and
 * an attendance count. initVariables must run before initViews, because initViews reads
 * mCourseEntity and identify, which initVariables fills in. loadData starts three independent
 * requests for the records, the teacher live URL and the interactive tutoring URLs. Their
 * callbacks share ptFlag, frontUrl and rearUrl and turn on the matching entry buttons. The
 * tutoring screen and the teacher live screen are opened for result with request codes 0 and 1,
 * and onActivityResult re-fetches only the data that matches the screen that returned.
 */
package com.melneza.mobile.bondapp.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.adapters.MyLearningAdapter;
import com.melneza.mobile.bondapp.ui.MyConfirmDialog;
import com.melneza.mobile.common.ui.EmptyView;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.CourseEntity;
import com.melneza.mobile.model.LoginModel;
import com.melneza.mobile.model.MyLeLiveUrl;
import com.melneza.mobile.model.MyLearning;
import com.melneza.mobile.model.MySSNUrl;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

/**
 * 学习表现
 */
public class LearningPerformanceActivity extends BaseScrollFinishActvity implements View.OnClickListener {
    /**
     * Taken from the course entity; sent with the live URL request and passed on to the review and
     * teacher live screens.
     */
    private String teacherEipId;
    /**
     * Replaced in initVariables by the course entity's classId.
     */
    private String classId = "";
    private ListView mLVLearning;
    private LinearLayout mRLLive;
    private LinearLayout mRLPtkc;
    private EmptyView mEmptyView;
    private RelativeLayout rl_record;
    /**
     * Live status from the live URL response; only "1" turns on the teacher live entry.
     */
    private String leStatus;
    private ImageView mLearningLogo;
    private TextView mLearningName;
    private TextView mTeacherName;
    private RelativeLayout mRLConn;
    private LinearLayout mReviewLive;
    /**
     * Read from the Intent and handed unchanged to both live screens.
     */
    boolean hasSkin;
    private String studentId = "",studentName,phone,userSig;

    /**
     * IM login identifier; it is set only when a non-empty ticket is stored, and stays null
     * otherwise.
     */
    private String identify;
    private String groupId;
    private String livename,classTime;

    /**
     * Inflated with no parent and added as the list header, so it scrolls with the records.
     */
    private View headerView;
    private MyLearningAdapter mAdapter;
    private CourseEntity mCourseEntity;
    private ImageView iv_connteacher;
    private TextView tvConnteacher;
    private TextView tvAttendTip;
    private ImageView iv_learingper_ptkc;
    private ImageView iv_teacherlive;
    private TextView tvPtkc;
    private TextView tvTeacherlive;
    String lePlayPath;
    /**
     * Set by the IM login callback; its value at click time is what goes to TeacherLiveActivity.
     */
    private boolean hasLoginIM;
    private LoginModel loginMode;
    private String ticket;
    private String nickName;
    /**
     * Flag from the course response; tutoring is enabled only when it is "1" and at least one
     * tutoring URL is non-null.
     */
    private String ptFlag;
    private String frontUrl,rearUrl;

    /**
     * Course classTime as an int, used as the list position to scroll to once records load.
     */
    private int classNum=0;
    /**
     * Request code for the CALL_PHONE permission request in connTeacher.
     */
    private final int REQUEST_PHONE_PERMISSIONS = 0;

    @Override
    protected void initVariables() {
        Intent intent = getIntent();
        hasSkin = intent.getBooleanExtra("hasSkin",false);
        studentId = intent.getStringExtra("studentId");
        studentName = intent.getStringExtra("studentName");
        userSig = intent.getStringExtra("userSig");
        phone = intent.getStringExtra("phone");



        // The course entity is required here; every field below comes from it.
        mCourseEntity = (CourseEntity) intent.getSerializableExtra("mCourseEntity");

        classId = mCourseEntity.classId;
        teacherEipId = mCourseEntity.teacherEipId;
        // classTime must hold a decimal integer string, because Integer.parseInt throws
        // NumberFormatException on anything else.
        classNum = Integer.parseInt(mCourseEntity.classTime);

        // The stored LoginModel is read only when a ticket is saved, so identify depends on a
        // prior login.
        ticket= (String) SharedPreferencesUtils.getParam(context,"ticket","");
        if(!TextUtils.isEmpty(ticket)){
            loginMode  = SharedPreferencesUtils.getObject(context, "LoginModel", LoginModel.class);
            identify =loginMode.userID;
        }
        nickName = (String) SharedPreferencesUtils.getParam(self,"userName","");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_learning);
        headerView= LayoutInflater.from(self).inflate(R.layout.layout_learning_top,null);
        headerView.setClickable(false);
        mLearningLogo = (ImageView) headerView.findViewById(R.id.iv_learning_logo);
        mLearningName = (TextView) headerView.findViewById(R.id.tv_learning_name);
        mTeacherName= (TextView) headerView.findViewById(R.id.tv_learning_teacher_name);
        mRLConn=(RelativeLayout) headerView.findViewById(R.id.ll_conn_teacher);
        iv_connteacher=(ImageView) headerView.findViewById(R.id.iv_phone_green);
        tvConnteacher=(TextView) headerView.findViewById(R.id.tv_conn_teacher);
        rl_record = (RelativeLayout) headerView.findViewById(R.id.rl_record);
        tvAttendTip= (TextView) headerView.findViewById(R.id.tvAttendTip);

        mRLPtkc = (LinearLayout) findViewById(R.id.ll_ptkc);
        mRLLive = (LinearLayout) findViewById(R.id.ll_live_teacher);
        mReviewLive=(LinearLayout) findViewById(R.id.ll_review_live);
        iv_learingper_ptkc=(ImageView) findViewById(R.id.iv_learingper_ptkc);
        iv_teacherlive=(ImageView) findViewById(R.id.iv_teacherlive);
        tvPtkc=(TextView) findViewById(R.id.tvPtkc);
        tvTeacherlive=(TextView) findViewById(R.id.tvTeacherlive);
        mLVLearning = (ListView) findViewById(R.id.lv_learning);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mEmptyView.retryClick(this,"loadData");

        // Maps classLevelNumber "1" to "4" to level logos, so for example "3" shows the improve
        // picture; any other value, null included, falls back to the general picture.
        if("2".equals(mCourseEntity.classLevelNumber)){
            mLearningLogo.setImageResource(R.drawable.pic_course_excellent_small);
        }else if("3".equals(mCourseEntity.classLevelNumber)){
            mLearningLogo.setImageResource(R.drawable.pic_course_improve_small);
        }else if("4".equals(mCourseEntity.classLevelNumber)){
            mLearningLogo.setImageResource(R.drawable.pic_course_basis_small);
        }else if("1".equals(mCourseEntity.classLevelNumber)){
            mLearningLogo.setImageResource(R.drawable.pic_course_special_small);
        }else{
            mLearningLogo.setImageResource(R.drawable.pic_course_rests_small);
        }

        // Calling is wired up only when the teacher has a phone number; otherwise the row keeps
        // its default look and gets no listener.
        if(!TextUtils.isEmpty(mCourseEntity.teacherPhone)){
            mRLConn.setClickable(true);
            tvConnteacher.setTextColor(context.getResources().getColor(R.color.green));
            iv_connteacher.setImageResource(R.drawable.icon_phone_green);
            mRLConn.setOnClickListener(this);
        }
        // Review is always clickable, because it needs only teacherEipId and classId.
        mReviewLive.setOnClickListener(this);

        mLearningName.setText(mCourseEntity.subjectName);
        mTeacherName.setText("上课老师：" + mCourseEntity.teacherName);
        mAdapter=new MyLearningAdapter(self,mAppActionContext,studentId,studentName,mCourseEntity.belongSchoolName,mCourseEntity.className,phone);
        // The header takes list position 0, so setSelection(classNum) with classNum 3 lands on the
        // third record.
        mLVLearning.addHeaderView(headerView);
        mLVLearning.setAdapter(mAdapter);

        // Logs in to the IM SDK with the stored identifier and the userSig from the Intent; the
        // app id and account type numbers are passed on unchanged.
        TIMUser user =new TIMUser();
        user.setIdentifier(identify);
        user.setAppIdAt3rd(String.valueOf(1400014546));
        user.setAccountType(String.valueOf(7403));
        TIMManager.getInstance().login(1400014546,user,userSig,new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtil.getLogger().d(i+"登录失败"+s);
                hasLoginIM = false;
            }

            @Override
            public void onSuccess() {
                LogUtil.getLogger().d("登录成功");
                hasLoginIM = true;
                // The nickname is set only after a successful login, since it depends on the
                // logged-in session.
                setNickName();
            }
        });

    }
    /**
     * Pushes the stored userName as the IM nickname; both outcomes are only logged.
     */
    private void setNickName(){
        TIMFriendshipManager.getInstance().setNickName(nickName, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                LogUtil.getLogger().e(code+"set name failed:"+desc);
            }
            @Override
            public void onSuccess() {
                LogUtil.getLogger().d(nickName+"set succ");
            }
        });
    }

    @Override
    protected void loadData() {
        // loadType 0 lets the empty view show loading and error states; a refresh from
        // onActivityResult passes 1 and updates the list without them.
        getCourseByClassId(studentId,classId,0);
        getLeLiveUrl(teacherEipId,classId);
        getSSNUrl(classId);
    }
    /***
     * 获取互动辅导进入课堂地址
     * */
    private void getSSNUrl(String classsn) {
        // Stores the front and rear URLs, then enables tutoring only if ptFlag has already arrived
        // from the course request; getCourseByClassId repeats the same check, so whichever
        // response comes second turns the button on.
        RequestParameters requestParameters=new RequestParameters();
        requestParameters.put("classId", classsn);
        mAppActionContext.getAppAction().getSSNUrl(requestParameters, new ActionCallbackListener<MySSNUrl>() {
            @Override
            public void onSuccess(MySSNUrl mySSNUrl) {
                frontUrl=mySSNUrl.front;
                rearUrl=mySSNUrl.rear;
                if("1".equals(ptFlag)){
                    // One non-null URL is enough to enable the entry.
                    if(frontUrl!=null||rearUrl!=null){
                        mRLPtkc.setOnClickListener(LearningPerformanceActivity.this);
                        iv_learingper_ptkc.setImageResource(R.drawable.icon_listen_green);
                        tvPtkc.setTextColor(context.getResources().getColor(R.color.green));
                    }
                }
            }
            // On failure the URLs stay as they were and the tutoring entry is not enabled here.
            @Override
            public void onFailure(String errCode, String message) {

            }

            @Override
            public void onLoading() {

            }
        });
    }

    /**
     * 获取直播信息
     */
    private void getLeLiveUrl(String teacherEip,String classId) {
        // Stores the play path, group id and live name whatever the status, then makes the live
        // entry clickable and green when the status is "1".
        RequestParameters requestParameters = new RequestParameters();
        requestParameters.put("teacherEipId", teacherEip);
        requestParameters.put("classId", classId);
        mAppActionContext.getAppAction().getLeLiveUrl(requestParameters, new ActionCallbackListener<MyLeLiveUrl>() {
            @Override
            public void onSuccess(MyLeLiveUrl myUrls) {
                lePlayPath = myUrls.url;
                leStatus= myUrls.status;
                groupId=myUrls.groupId;
                livename=myUrls.livename;
                if ("1".equals(leStatus)) {
                    mRLLive.setOnClickListener(LearningPerformanceActivity.this);
                    iv_teacherlive.setImageResource(R.drawable.icon_live_green);
                    tvTeacherlive.setTextColor(context.getResources().getColor(R.color.green));
                    }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
            }

            @Override
            public void onLoading() {
            }
        });
    }
    private void getCourseByClassId(String studentId,String classId, final int loadType){
        RequestParameters requestParameters=new RequestParameters();
        requestParameters.put("studentId",studentId);
        requestParameters.put("classId",classId);
        mAppActionContext.getAppAction().getCourseByClassId(requestParameters, new ActionCallbackListener<MyLearning>() {
            @Override
            public void onSuccess(MyLearning myLearning) {
                // Only the initial load hides the empty view, because refreshes never showed it.
                if(loadType == 0){
                    mEmptyView.setVisibility(View.GONE);
                }
                ptFlag = myLearning.ptFlag;
                // Replaces the adapter's items with the records from this response.
                mAdapter.setItems(myLearning.list);
                if(classNum>0){
                    // For example, with classTime "5", once the delay ends the list jumps to list
                    // position 5, which is the fifth record.
                    new Handler().postDelayed(new Runnable() {       //为了定位到最正确的位置。
                        public void run() {
                            mLVLearning.setSelection(classNum);
                        }
                    }, 80);
                }
                rl_record.setVisibility(View.VISIBLE);
                // cxnum is shown as the attendance count.
                tvAttendTip.setText("出席"+myLearning.cxnum+"次");
                /***
                * 互动辅导进入课堂
                * */
                if("1".equals(ptFlag)){
                    // Same check as in getSSNUrl, for when the SSN URLs arrived before ptFlag.
                    if(frontUrl!=null||rearUrl!=null){
                        mRLPtkc.setOnClickListener(LearningPerformanceActivity.this);
                        iv_learingper_ptkc.setImageResource(R.drawable.icon_listen_green);
                        tvPtkc.setTextColor(context.getResources().getColor(R.color.green));
                    }
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // Error code "4" shows the network message; any other code shows the no-records
                // message, which invites a tap to retry; refresh failures change nothing on
                // screen.
                if(loadType == 0){
                    mEmptyView.setVisibility(View.VISIBLE);
                    if (errorEvent.equals("4")) {
                        mEmptyView.setEmptyStat("网络不给力，请稍候再试", 1);
                    }else{
                        mEmptyView.setEmptyStat("暂无学习表现，点击屏幕重试", 0);
                    }
                }
            }

            @Override
            public void onLoading() {
                // Only the initial load shows the loading state.
                if(loadType == 0){
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setLoadingStat();
                }
            }
        });
    }

    @Override
    public String getTopTitle() {
        return "学习表现";
    }


    @Override
    public void onClick(View v) {
        // The tutoring and live rows reach this only after their data callbacks have attached this
        // listener.
        switch (v.getId()){
            case R.id.ll_ptkc:  //互动辅导
                startPTKCLeCloudMobileLive();
                break;
            case R.id.ll_live_teacher://直播
                startTeacherLeCloudMobileLive();
                break;
            case R.id.ll_review_live://直播回顾
                // Review needs no loaded data, only the two ids read in initVariables.
                Intent intent = new Intent(self,ReviewLiveActivity.class);
                intent.putExtra("teacherEipId",teacherEipId);
                intent.putExtra("classId",classId);
                startActivity(intent);
                break;
            case R.id.ll_conn_teacher: //联系老师
                connTeacher();
                break;
        }
    }
    private void connTeacher(){
        final MyConfirmDialog myConfirmPop = new MyConfirmDialog(self);
        // The dialog message is the teacher name and phone number, separated by spaces.
        myConfirmPop.setMessage(mCourseEntity.teacherName+"      "+mCourseEntity.teacherPhone);
        // The labels are crossed, so the button labeled call fires the cancel click and the button
        // labeled cancel fires the positive click.
        myConfirmPop.setPositiveName("取消");
        myConfirmPop.setCancelName("呼叫");
        myConfirmPop.setCancelClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the teacher's number directly with ACTION_CALL, which needs CALL_PHONE at
                // run time.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mCourseEntity.teacherPhone));
                // Without CALL_PHONE granted, the tap asks for it and the dialog stays open.
                if (ActivityCompat.checkSelfPermission(LearningPerformanceActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(LearningPerformanceActivity.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_PERMISSIONS);
                    return;
                }else{
                    startActivity(intent);
                    myConfirmPop.dissmiss();
                }
            }
        });
        myConfirmPop.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button labeled cancel only closes the dialog.
                myConfirmPop.dissmiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a refresh; code 0 from the tutoring screen reloads the records
        // without touching the empty view, and code 1 from the teacher live screen re-fetches the
        // live URL.
        if(resultCode == RESULT_OK){
            if(requestCode == 0){
                getCourseByClassId(studentId, classId, 1);
            }else if(requestCode == 1){
                getLeLiveUrl(teacherEipId,classId);
            }

        }
    }

    // 启动老师直播方法
    private void startTeacherLeCloudMobileLive() {
        // Every extra is wrapped in one Bundle under the key "data", unlike the tutoring launch,
        // which spreads its extras onto the Intent.
        Intent intent = new Intent(this, TeacherLiveActivity.class);
        Bundle mBundle = new Bundle();
        // The play mode number is passed on unchanged for TeacherLiveActivity to read.
        mBundle.putInt("playMode", 10003);
        mBundle.putString("path",lePlayPath);
        mBundle.putBoolean("hasLoginIM",hasLoginIM);
        LogUtil.getLogger().d(hasLoginIM+"--登录状态----");
        mBundle.putBoolean("hasSkin",hasSkin);
        mBundle.putString("teacherEipId",teacherEipId);
        mBundle.putString("groupId",groupId);
        mBundle.putString("liveName",livename);
        mBundle.putString("classId",classId);

        intent.putExtra("data", mBundle);
        // Request code 1 makes onActivityResult re-fetch the live URL.
        startActivityForResult(intent,1);
    }

    private void startPTKCLeCloudMobileLive() {
        Intent intent = new Intent(self, MyLiveActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putInt("playMode", 10001);
        mBundle.putString("front",frontUrl);
        mBundle.putString("rear",rearUrl);
        System.out.println(frontUrl+"---什么鬼-----"+rearUrl);
        mBundle.putSerializable("courseEntity",mCourseEntity);
        System.out.println(mCourseEntity.toString()+"-------woc-----");
        mBundle.putBoolean("hasSkin",hasSkin);
        // putExtras copies the Bundle's entries straight onto the Intent, so MyLiveActivity reads
        // them as top-level extras.
        intent.putExtras(mBundle);
        // Request code 0 makes onActivityResult reload the records.
        startActivityForResult(intent,0);
    }
}
