/*
 * Shows the parent's bound students and each student's courses in an always-expanded two-level
 * list, and keeps a fixed-name phone contact in sync with numbers from the server. initVariables
 * reads the stored ticket and login model to get userID. loadData then fires the bind-info and
 * IM-signature requests side by side. When bind info carries a mobile phone, courses are fetched
 * by that phone and rendered. About 100 ms later, numbers are fetched and merged into an existing
 * contact or written to a new one. A push event of type "9" reloads courses directly, and finish
 * logs out of the IM session.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneza.mobile.api.ListResponse;
import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.adapters.MyBondAdapter;
import com.melneza.mobile.common.entity.PushEvent;
import com.melneza.mobile.common.ui.EmptyView;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.common.utils.Utils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.BindAccountInfo;
import com.melneza.mobile.model.CourseEntity;
import com.melneza.mobile.model.GradeInfo;
import com.melneza.mobile.model.LoginModel;
import com.melneza.mobile.model.MyBondEntity;
import com.melneza.mobile.model.PhoneNumberEntity;
import com.melneza.mobile.model.StudentEntity;
import com.melneza.mobile.model.UserSigInfo;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 已绑定学生及其课程的界面
 * 
 */
public class MyBondActivity extends BaseScrollFinishActvity  implements View.OnClickListener{
	/**
	 * Bound to llAll, it switches the screen between loading, error and success states; its retry
	 * click is given the method name "loadData" as a string.
	 */
	private EmptyView mEmptyView;
	//正常显示视图
	private LinearLayout llAll;
	private ExpandableListView mELVMybond;
    /**
     * Replaced wholesale by each successful course response; the child-click handler reads groups
     * and children from it by position.
     */
    private List<MyBondEntity> myBondEntityList=new ArrayList<MyBondEntity>();
    /**
     * students and couresLists are rebuilt in parallel from myBondEntityList, one entry per bond
     * entity, so index i in each refers to the same student.
     */
    private List<StudentEntity> students=new ArrayList<StudentEntity>();
	private List<List<CourseEntity>> couresLists=new ArrayList<List<CourseEntity>>();
	protected String studentName;
    private String phone;
	private String userID;
	/**
	 * Stays empty until a course row is clicked.
	 */
	private String studentId="";
	private Button btnSubmit;
	/**
	 * Guards loadData against starting a new round; it is set true when the bind or course request
	 * starts and set false in the failure callbacks shown.
	 */
	private boolean isLoadding = false;
	private List<GradeInfo> myGradeList = new ArrayList<GradeInfo>();
	/**
	 * Holds the grade of every bound student in list order and is passed to ConnParentActivity by
	 * btnSubmit; it is null until courses load.
	 */
	private GradeInfo gradeInfo;
	//未绑定视图
	private LinearLayout llUnBind;
	
	//暂无课程的视图
	private LinearLayout llNoCourse;
	private TextView tvTip,tvTurnToBind;
	/**
	 * Filled asynchronously by getTencentSig, so it can still be null when a course row is clicked
	 * before that request succeeds.
	 */
	private String userSig;
	private LoginModel loginMode;
	private String ticket;
	private String fixPhone;
	/**
	 * Numbers parsed from the address-book response; queryOrAddContact reads it, so it must be set
	 * before that call, as onSuccess does.
	 */
	private List<String> list;
	private String[] strsPhone;
	/**
	 * 读取登录信息
	 */
	@Override
	protected void initVariables() {
		// With no stored ticket the login model is not read and userID stays null for both
		// requests.
		ticket = (String) SharedPreferencesUtils.getParam(context, "ticket", "");
		if(!TextUtils.isEmpty(ticket)){
			loginMode=SharedPreferencesUtils.getObject(context,"LoginModel",LoginModel.class);
			userID=loginMode.userID;
		}
	}
	
	@Override
	protected void initViews() {
		this.setContentView(R.layout.activity_mybond);
		llAll=(LinearLayout) findViewById(R.id.llAll);
		mELVMybond=(ExpandableListView) findViewById(R.id.elv_mybond);
		mELVMybond.setOverScrollMode(View.OVER_SCROLL_NEVER);
		btnSubmit=(Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		btnSubmit.setText("家长交流");
		llUnBind=(LinearLayout) findViewById(R.id.llUnBind);
		llNoCourse=(LinearLayout) findViewById(R.id.llNoCourse);
		tvTip=(TextView) findViewById(R.id.tvTip);
		tvTurnToBind=(TextView) findViewById(R.id.tvTurnToBind);
		tvTurnToBind.setOnClickListener(this);
		mEmptyView = (EmptyView) findViewById(R.id.empty_view);
		mEmptyView.bindView(llAll);
		// Retry calls loadData again, which is skipped while isLoadding is true.
		mEmptyView.retryClick(this, "loadData");

		//点击一级列表不能收缩
		mELVMybond.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the group click, so groups stay expanded as
				// getCourseByPhone left them and cannot be collapsed.
				return true;
			}
		});
		
		//设置二级列表点击事件
		mELVMybond.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Group positions index myBondEntityList, so it must stay in the same order as the
				// students and course lists given to the adapter.
				studentId=myBondEntityList.get(groupPosition).studentId;
				studentName = myBondEntityList.get(groupPosition).studentName;
				CourseEntity mCourseEntity=myBondEntityList.get(groupPosition).courseArray.get(childPosition);
				
				// phone is the number last taken from bind info or a push event; userSig is read
				// inside the method at click time.
				startLearningPerformanceActivity(true,mCourseEntity,studentId,studentName,phone);
				
				return false;
			}
		});
	}

	protected void startLearningPerformanceActivity(boolean hasSkin,
			CourseEntity mCourseEntity, String selectedStudentId, String selectedStudentName,String phone) {
		// LearningPerformanceActivity receives the flag, student, signature and phone as extras,
		// with the course as a Serializable under "mCourseEntity".
		Intent mIntent=new Intent(this, LearningPerformanceActivity.class);
		mIntent.putExtra("hasSkin", hasSkin);
		mIntent.putExtra("studentId", selectedStudentId);
		mIntent.putExtra("studentName", selectedStudentName);
		mIntent.putExtra("userSig", userSig);
		mIntent.putExtra("phone", phone);
		Bundle mBundle=new Bundle();
		mBundle.putSerializable("mCourseEntity", mCourseEntity);	
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
	}
	
	@Override
	protected synchronized void loadData() {
		if(!isLoadding){
			// Both requests start together; the signature request does not wait for bind info.
			getAccountBindInfo();
			getTencentSig(userID);
		}
	}

	/**
	 * 获取要写入通讯录的电话号码
	 */
	private void getAddressBook() {
		RequestParameters requestParameters = new RequestParameters();
		mAppActionContext.getAppAction().getAddressBook(requestParameters,
				new ActionCallbackListener<PhoneNumberEntity>() {

					@Override
					public void onLoading() {
		
					}

					@Override
					public void onSuccess(PhoneNumberEntity data) {
						// list is rebuilt on every success, one entry per element of the converted
						// array, in the same order.
						list = new ArrayList<String>();
						fixPhone = data.xinyouFixPhone;
						strsPhone = Utils.convertStrToArray(fixPhone);
						for (int i = 0; i < strsPhone.length; i++) {
							list.add(strsPhone[i]);
						}
						LogUtil.getLogger().d(fixPhone);
						// Any exception from the contacts provider is caught and logged, so a
						// failed write does not escape the network callback.
						try {
							queryOrAddContact();
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.getLogger().d(e.getMessage());
						}
					}

					@Override
					public void onFailure(String errCode, String message) {
						
					}
		});
	}
	
	/** 分为两步
	 * 1. 第一步：首先查询是否已存在存在则插入号码到该联系人
	 * 2. 第二步： 不存在，则插入新的联系人
	 */
	private void queryOrAddContact() {
		String searchName = "示例学堂";// 查询该名字
		// The filter URI matches contacts by name, and only the first matching row's id is used.
		Uri uri = Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, searchName);
		String[] projection = new String[] { BaseColumns._ID };
		Cursor cursor = getContentResolver().query(uri, projection, null, null,
				null);

		// If the query returns null, nothing is written.
		if (cursor != null) { // 如果存在查询该联系人的id并插入该联系人的电话
			String id = null;
			if (cursor.moveToFirst()) {
				id = cursor.getString(cursor.getColumnIndexOrThrow(BaseColumns._ID));
			}
			cursor.close();

			if (id != null) {// 根据id查到该联系人的他的所有电话号码
				Cursor phone = getContentResolver().query(Phone.CONTENT_URI,
						null, Phone.CONTACT_ID + " = " + id, null, null);
				// Existing numbers are compared as exact strings, so a number stored with
				// different formatting counts as new and is inserted again.
				Set<String> set = new HashSet<String>();
				while (phone.moveToNext()) { // 把查询的所有数据添加到SET中
					String phoneNumber = phone.getString(phone.getColumnIndex(Phone.NUMBER));
					set.add(phoneNumber);
				}
				phone.close();
				List<String> insertPhones = new ArrayList<String>();
				// 遍历所有要添加的电话 跟据在SET中的查询判断是否存在
				for (int i = 0; i < list.size(); i++) {
					if (!set.contains(list.get(i))) {
						insertPhones.add(list.get(i));
					}
				}
				// Data rows attach to a raw contact, not the aggregate contact id, so the first
				// raw contact of the match is looked up.
				Cursor raw = getContentResolver().query(RawContacts.CONTENT_URI,
						new String[] { BaseColumns._ID }, RawContacts.CONTACT_ID + " = ?", new String[] { id }, null);
				if (raw.moveToFirst()) {
					// When every number already exists, insertPhones is empty and nothing is
					// inserted.
					insertNum(insertPhones, raw.getLong(0));
				}
				raw.close();
			} else {
				AddContact(list);
			}
		}
	}

	/**
	 * 添加一个联系人到手机通讯录
	 * @param strs 电话号码
	 */
	public void AddContact(List<String> strs)
	{
			    ContentValues values = new ContentValues();
			    // An empty ContentValues creates a raw contact with no account fields; the id is
			    // parsed from the last segment of the returned URI.
			    Uri rawContactUri = this.getContentResolver().insert(RawContacts.CONTENT_URI, values);
			    if(rawContactUri != null)
			    {
			        long rawContactId = ContentUris.parseId(rawContactUri);
			        values.clear();

			        values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
			        values.put(android.provider.ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			        // DATA2 of StructuredName is the given-name column, so the fixed name is
			        // stored as a given name.
			        values.put(StructuredName.DATA2, "示例学堂");
			        getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, values);

			        insertNum(strs, rawContactId);
			    }
	
	}

	/**
	 * Inserts one Data row per number, each typed as a mobile phone on the given raw contact;
	 * values is cleared on each pass so no column leaks between rows.
	 */
	private void insertNum(List<String> strs,long rawContactId){
		ContentValues values = new ContentValues();
		for(int i=0;i<strs.size();i++){
		    values.clear();
		    values.put(Phone.RAW_CONTACT_ID, rawContactId);
		    values.put(android.provider.ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		    values.put(Phone.NUMBER, strs.get(i));
		    values.put(Phone.TYPE,Phone.TYPE_MOBILE);
		    getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, values);
		}
	}
	/**
	 * 获取腾讯签名参数
	 * @param userID
	 */
	private void getTencentSig(String userID){
		RequestParameters parameters=new RequestParameters();
		parameters.put("userId", userID);
		mAppActionContext.getAppAction().getTencentSig(parameters, new ActionCallbackListener<UserSigInfo>() {
			
			@Override
			public void onSuccess(UserSigInfo data) {
				// Failures are ignored, leaving userSig at its previous value.
				userSig=data.getUserSig();
				LogUtil.getLogger().d("-----签名---");
			}
			
			@Override
			public void onLoading() {
				
			}
			@Override
			public void onFailure(String errCode, String message) {
				
			}
		});
	}
	
	@Override
	public void finish() {
		// The IM logout runs before super.finish on every call; its result is only logged and does
		// not delay closing.
		loginOutIM();
		super.finish();
	}
	
	private void loginOutIM(){
		TIMManager.getInstance().logout(new TIMCallBack() {
			
			@Override
			public void onSuccess() {
				LogUtil.getLogger().d("退出IM成功！");
			}
			
			@Override
			public void onError(int i, String s) {
				LogUtil.getLogger().d("error code"+i+"info"+s);
			}
		});
	}
	
	@Override
	public String getTopTitle() {
		return "我的示例学堂";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTurnToBind:
			MobclickAgent.onEvent(MyBondActivity.this,"jzt_me_bond_bindphone");
			Intent intent=new Intent(self, RegisterActivity.class);
			// operateType 4 is passed unchanged to RegisterActivity.
			intent.putExtra("operateType", 4);
			startActivity(intent);
			break;
		case R.id.btnSubmit:
			Intent conn = new Intent(self, ConnParentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("gradeInfo", gradeInfo);
			conn.putExtras(bundle);
			startActivity(conn);
			break;
		default:
			break;
		}
	}
	/**
	 * 获取家长绑定的信息
	 */
	private void getAccountBindInfo() {
		isLoadding = true;
		RequestParameters requestParameters = new RequestParameters();
		// The account is identified by type "3" with userID as its value.
		requestParameters.put("accountType", "3");
		requestParameters.put("accountValue", userID);
		mAppActionContext.getAppAction().getBindAccountInfo(requestParameters, new ActionCallbackListener<BindAccountInfo>() {
			
			@Override
			public void onSuccess(BindAccountInfo data) {
				// 判断手机号是否为空，为空则转至绑定界面，反之请求课程数据
					if (!TextUtils.isEmpty(data.mobilePhone)){
						mELVMybond.setVisibility(View.VISIBLE);
						llUnBind.setVisibility(View.GONE);
						// Saved for course-row clicks; getCourseByPhone is chained here, so
						// courses load only after a bound phone is known.
						phone = data.mobilePhone;
						getCourseByPhone(data.mobilePhone);
					}else{
						// No bound phone: the empty view is cleared and the bind prompt is shown
						// in place of the list.
						mEmptyView.SetSuccess();
						mELVMybond.setVisibility(View.GONE);
						llUnBind.setVisibility(View.VISIBLE);
					}
			}
			
			@Override
			public void onLoading() {
				mEmptyView.setLoadingStat();
			}
			
			@Override
			public void onFailure(String errCode, String message) {
				isLoadding = false;
				// Code "100011" shows the server's message with state 0; any other error shows the
				// retry text with state 1.
				if("100011".equals(errCode)) {
					mEmptyView.setEmptyStat(message,0);
				}else{
					mEmptyView.setEmptyStat("网络不给力，请点击屏幕重试", 1);
				}
			}
		});
	}

	protected void getCourseByPhone(String mobilePhone) {
		isLoadding = true;
		RequestParameters requestParameters=new RequestParameters();
		requestParameters.put("phone", mobilePhone);
		mAppActionContext.getAppAction().getCourseByPhone(requestParameters,new ActionCallbackListener<ListResponse<MyBondEntity>>() {
			
			@Override
			public void onSuccess(ListResponse<MyBondEntity> data) {
				mEmptyView.SetSuccess();
				myBondEntityList=data.list;
			// An empty list shows the no-course view and leaves the previous adapter in place.
			if(myBondEntityList.size()==0){
				mELVMybond.setVisibility(View.GONE);
				llNoCourse.setVisibility(View.VISIBLE);
			}else{
				gradeInfo =new GradeInfo();
				// Cleared first so a reload does not append to the previous round's groups.
				students.clear();
				couresLists.clear();
				for (MyBondEntity myBondEntity : myBondEntityList) {
					StudentEntity mStudentEntity=new StudentEntity();
					mStudentEntity.studentName=myBondEntity.studentName;
					mStudentEntity.gender=myBondEntity.gender;
					mStudentEntity.grade=myBondEntity.grade;
					gradeInfo.grades.add(myBondEntity.grade);
					myGradeList.add(gradeInfo);
					students.add(mStudentEntity);
					couresLists.add(myBondEntity.courseArray);
				}
				// A new adapter is built on every load from the freshly rebuilt lists.
				MyBondAdapter mBondAdapter=new MyBondAdapter(context,students,couresLists);
				mELVMybond.setAdapter(mBondAdapter);
				mELVMybond.setVisibility(View.VISIBLE);
				llNoCourse.setVisibility(View.GONE);
				
				// All groups are expanded here because group clicks are consumed and cannot expand
				// them.
				for(int i=0;i<mBondAdapter.getGroupCount();i++){
					mELVMybond.expandGroup(i);
				}
				
				btnSubmit.setVisibility(View.VISIBLE);
				// The contact sync is posted 100 ms later through a Handler created on the current
				// thread's looper, after the list has been set up.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getAddressBook();
					}
				}, 100);
			 }
			}
			
			@Override
			public void onLoading() {
				
			}

			@Override
			public void onFailure(String errCode, String message) {
				isLoadding = false;
				// 错误代码300010时显示暂无课程
				if("300010".equals(errCode)){
					// Treated as a loaded-but-empty result: the error state is cleared and the
					// no-course view is shown.
					mEmptyView.SetSuccess();
					mELVMybond.setVisibility(View.GONE);
					llNoCourse.setVisibility(View.VISIBLE);
				}else{
					mEmptyView.setEmptyStat("网络不给力，请点击屏幕重试", 1);
				}
			}
		});
	}

	public void onEventMainThread(PushEvent event){
		LogUtil.getLogger().i("onEventMainThread收到了消息：" + event.type);
		// Type "9" carries a phone number in msg; the screen hides the bind prompt and loads
		// courses for it without requesting bind info again.
		if("9".equals(event.type)) {
			mEmptyView.setLoadingStat();
			llUnBind.setVisibility(View.GONE);
			phone = event.msg;
			getCourseByPhone(phone);
		}
	}
}
