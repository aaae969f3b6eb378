/*
 * Binds one student's course sessions, taken from the inherited mItemList, to list rows that show
 * lesson number, date, time range, attendance icon and text. Depending on the session status, a
 * row shows either a leave-request label or the attendance line and a study-report link. Tapping
 * the label calls showConfirmDialog, whose submit button calls askForLeave; that method posts the
 * course fields and this adapter's student details through mAppActionContext. The callback passes
 * the server flag to showReturnTip, and on flag "1" it also marks the session's leaveFlag and
 * calls notifyDataSetChanged so getView redraws that row.
 */
package com.melneza.mobile.bondapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.activity.OriginalArticleActivity;
import com.melneza.mobile.bondapp.ui.LeaveConfirmDialog;
import com.melneza.mobile.bondapp.ui.SucceedTipDialog;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.AppActionContext;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.CourseEntity;
import com.melneza.mobile.model.LeaveEntity;

/**
 * 
 * @Package com.melneza.mobile.bondapp.adapters 
 * @Description: 我的学习adapters
 *
 */
public class MyLearningAdapter extends BondBaseAdapter<CourseEntity> {
	
	private String studentId;
	private String studentName;
	private String belongSchoolName;
	private String className;
	/**
	 * Reassigned on every getView call, so after binding it holds whichever row was bound last,
	 * not a chosen course.
	 */
	public  CourseEntity mCourseEntity;
	/**
	 * Hour and minute text shared by showConfirmDialog and showReturnTip; each resets it to empty
	 * before building it.
	 */
	private String time ="";
	private String phone ="";
	public AppActionContext mAppActionContext;
	
	
	/**
	 * Leaves mAppActionContext and the student details null, so askForLeave needs an adapter built
	 * with the longer constructor.
	 */
	public MyLearningAdapter(Context context) {
		super(context);
	}

	public MyLearningAdapter(Context context,AppActionContext mAppActionContext, String studentId, String studentName,
			String belongSchoolName, String className, String phone) {
		super(context);
		this.mAppActionContext = mAppActionContext;
		this.studentId = studentId;
		this.studentName = studentName;
		this.belongSchoolName = belongSchoolName;
		this.className = className;
		this.phone = phone;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder mViewHolder;
		if(view == null){
			mViewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_mylearning, null);
			mViewHolder.tvNumclass = (TextView) view.findViewById(R.id.tv_mylearing_numclass);
			mViewHolder.tvDatetime = (TextView) view.findViewById(R.id.tv_mylearing_datetime);
			mViewHolder.tvDate = (TextView) view.findViewById(R.id.tv_mylearing_date);
			mViewHolder.tvLeave = (TextView) view.findViewById(R.id.tvLeave);
			mViewHolder.ivHat = (ImageView) view.findViewById(R.id.iv_mylearning_hat);
			mViewHolder.tvPresent = (TextView) view.findViewById(R.id.tv_mylearning_present);
			mViewHolder.llLearnningReport = (LinearLayout) view.findViewById(R.id.llLearnningReport);
			mViewHolder.relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
			view.setTag(mViewHolder);
		} else{
			mViewHolder = (ViewHolder) view.getTag();
		}
		
		// A recycled row carries the visibility, text, colour and listeners of its previous item,
		// so each branch below has to set every widget it relies on.
		mCourseEntity = mItemList.get(i);
		
		mViewHolder.tvNumclass.setText("第"+mCourseEntity.classTime+"课");
		mViewHolder.tvDate.setText(mCourseEntity.date);
		mViewHolder.tvDatetime.setText(mCourseEntity.skTime+"-"+mCourseEntity.xkTime);
		// An attendance value other than the three compared strings leaves the icon and text
		// colour from the recycled row.
		if("出席".equals(mCourseEntity.kaoqin)){
			mViewHolder.ivHat.setImageResource(R.drawable.icon_coursestatus_green);
			mViewHolder.tvPresent.setTextColor(mContext.getResources().getColor(R.color.green));
		} else if ("缺席".equals(mCourseEntity.kaoqin)){
			mViewHolder.ivHat.setImageResource(R.drawable.icon_coursestatus_red);
			mViewHolder.tvPresent.setTextColor(mContext.getResources().getColor(R.color.red1));
		}else if("没有点名".equals(mCourseEntity.kaoqin)){
			mViewHolder.ivHat.setImageResource(R.drawable.icon_coursestatus_gray);
			mViewHolder.tvPresent.setTextColor(mContext.getResources().getColor(R.color.base_common_text_bg));
		}
		if("未上课".equals(mCourseEntity.status)){
			mViewHolder.tvPresent.setVisibility(View.GONE);
			mViewHolder.relativeLayout.setVisibility(View.GONE);
			// A leaveFlag of "0" or "-1" offers the request; the non-short-circuit | evaluates
			// both equals calls but gives the same result as ||.
			if("0".equals(mCourseEntity.leaveFlag)|"-1".equals(mCourseEntity.leaveFlag)){
				mViewHolder.tvLeave.setVisibility(View.VISIBLE);
				mViewHolder.tvLeave.setText("申请请假");
				mViewHolder.tvLeave.setTextColor(mContext.getResources().getColor(R.color.base_important_text_bg));
				mViewHolder.tvLeave.setClickable(true);
				//设置申请请假点击监听
				mViewHolder.tvLeave.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// i is captured when the row is bound, so the dialog refers to the session
						// at that position.
						showConfirmDialog(i);
					}
				});
			}else if("1".equals(mCourseEntity.leaveFlag)){
				mViewHolder.tvLeave.setVisibility(View.VISIBLE);
				mViewHolder.tvLeave.setClickable(false);
				mViewHolder.tvLeave.setText("请假成功");
				mViewHolder.tvLeave.setTextColor(mContext.getResources().getColor(R.color.base_common_text_bg));	
			}else if("2".equals(mCourseEntity.leaveFlag)){
				mViewHolder.tvLeave.setVisibility(View.VISIBLE);
				mViewHolder.tvLeave.setClickable(false);
				mViewHolder.tvLeave.setText("请假取消");
				mViewHolder.tvLeave.setTextColor(mContext.getResources().getColor(R.color.base_common_text_bg));	
			}else if("3".equals(mCourseEntity.leaveFlag)){
				mViewHolder.tvLeave.setClickable(false);
				mViewHolder.tvLeave.setVisibility(View.GONE);
			}
		}else if("已上课".equals(mCourseEntity.status)){
			// In-progress and finished sessions both show the attendance text and the report area
			// and hide the leave label; any other status changes none of the three.
			mViewHolder.tvPresent.setVisibility(View.VISIBLE);
			mViewHolder.relativeLayout.setVisibility(View.VISIBLE);
			mViewHolder.tvLeave.setVisibility(View.GONE);
		}else if("上课中".equals(mCourseEntity.status)){
			mViewHolder.tvPresent.setVisibility(View.VISIBLE);
			mViewHolder.relativeLayout.setVisibility(View.VISIBLE);
			mViewHolder.tvLeave.setVisibility(View.GONE);
		}
		// studentStatus "1" appends the leave suffix. "2" appends the teacher, so kaoqin A with
		// outTeacherName T reads A（老师T）, and reads plain A when the name is null or empty.
		if("1".equals(mCourseEntity.studentStatus)){
			mViewHolder.tvPresent.setText(mCourseEntity.kaoqin+"（请假）");
		}else if("2".equals(mCourseEntity.studentStatus)){
			if (TextUtils.isEmpty(mCourseEntity.outTeacherName)) {
				mViewHolder.tvPresent.setText(mCourseEntity.kaoqin);
			} else {
				mViewHolder.tvPresent.setText(mCourseEntity.kaoqin+"（老师"+mCourseEntity.outTeacherName+"）");
			}
		}else{
			mViewHolder.tvPresent.setText(mCourseEntity.kaoqin);
		}
		
		//学习报告
		if("1".equals(mCourseEntity.reportFlag)){
			
			mViewHolder.llLearnningReport.setVisibility(View.VISIBLE);
			mViewHolder.llLearnningReport.setClickable(true);
			mViewHolder.llLearnningReport.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the item when the link is tapped, not when the row is bound; the extra
					// key is spelled soruceUrl, and the receiving activity has to read that exact
					// key.
					Intent mIntent = new Intent(mContext,OriginalArticleActivity.class);
					String reportUrl = mItemList.get(i).reportStudyHtml5Url;
					mIntent.putExtra("soruceUrl", reportUrl);
					mContext.startActivity(mIntent);
				}
			});
		}else if("0".equals(mCourseEntity.reportFlag)){
			// Any reportFlag other than "1" or "0" leaves the report area as the recycled row had
			// it.
			mViewHolder.llLearnningReport.setClickable(false);
			mViewHolder.llLearnningReport.setVisibility(View.GONE);
		}
		return view;
	}
	
	class ViewHolder{
		TextView tvNumclass;
		TextView tvDatetime;
		TextView tvDate;
		TextView tvLeave;
		ImageView ivHat;
		TextView tvPresent;
		LinearLayout llLearnningReport;
		RelativeLayout relativeLayout;
	}
	
	/**
	 * @Description: 请假时候确认请假的对话框
	 * @param position
	 * @return void
	 */
	public void showConfirmDialog(final int position){
		final LeaveConfirmDialog leaveConfirmDialog = new LeaveConfirmDialog(mContext);
		leaveConfirmDialog.setCancelable(false);
		final CourseEntity courseEntity =  mItemList.get(position);
		// timeInterval is split into hours and minutes: "90" gives hour 1 and minute 30, so time
		// becomes 1小时30分钟; "120" gives 2小时 alone; "0" leaves it empty. A null or non-numeric value
		// throws NumberFormatException before the dialog is filled.
		int hour = Integer.parseInt(courseEntity.timeInterval)/60;
		int minute = Integer.parseInt(courseEntity.timeInterval)%60;
		time = "";
		if(hour!=0){
			time = hour+"小时";
		}
		if(minute!=0){
			time=time+minute+"分钟";
		}
		leaveConfirmDialog.setMessage("为了保证上课秩序，每节课开课前"+time+"不可以请假");
		leaveConfirmDialog.setTitle("确定申请第"+mItemList.get(position).classTime+"节课请假");
		// The positive button only dismisses the dialog; the button set through setCancelName and
		// setCancelClick is the one that submits the request.
		leaveConfirmDialog.setPositiveName("取消申请");
		leaveConfirmDialog.setCancelName("确定申请");
		leaveConfirmDialog.setPositiveClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leaveConfirmDialog.dissmiss();
			}
		});
		leaveConfirmDialog.setCancelClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the request first and then dismisses; the outcome arrives later through
				// the callback in askForLeave.
				askForLeave(position);
				leaveConfirmDialog.dissmiss();
			}
		});
		
	}
	
	/**
	 * @param courseEntity 
	 * @Description: 申请请假显示结果
	 * @param flag  0 失败，1成功，2请假时间已截止
	 * @return void
	 */
	public void showReturnTip(CourseEntity courseEntity,int flag){
		final SucceedTipDialog succeedTipDialog = new SucceedTipDialog(mContext);
		succeedTipDialog.setCancelable(false);
		if(flag == 0){
			succeedTipDialog.setTitle("请假申请失败");
			succeedTipDialog.setMessage("第"+courseEntity.classTime+"课请假申请失败，请稍候重试");
		}else if(flag == 1){
			succeedTipDialog.setTitle("请假申请成功");
			succeedTipDialog.setMessage("第"+courseEntity.classTime+"课请假申请成功");
		}else if(flag == 2){
			// Flag 2 rebuilds the same hour and minute text as showConfirmDialog, with the same
			// parsing rules. Any flag other than 0, 1 or 2 sets neither title nor message, only
			// the button.
			int hour = Integer.parseInt(courseEntity.timeInterval)/60;
			int minute = Integer.parseInt(courseEntity.timeInterval)%60;
			time = "";
			if(hour!=0){
				time = hour+"小时";
			}
			if(minute!=0){
				time=time+minute+"分钟";
			}
			succeedTipDialog.setTitle("第"+courseEntity.classTime+"课请假时间已截止");
			succeedTipDialog.setMessage("为保证上课秩序，每节课开课前"+time+"不可以请假");
		}
		succeedTipDialog.setBtnKnowName("我知道了");
		succeedTipDialog.setBtnKnowClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				succeedTipDialog.dissmiss();
			}
		});
		
	}
	
	/**
	 * @Description: 请假
	 * @param position
	 * @return void
	 */
	public void askForLeave(final int position){
		// courseEntity is captured for the result dialogs, while onSuccess writes leaveFlag
		// through mItemList.get(position); both refer to the same session only while the list
		// keeps its order.
		RequestParameters parameters = new RequestParameters();
		final CourseEntity courseEntity =  mItemList.get(position);
		parameters.put("classroomId",courseEntity.classroomId);
		parameters.put("classTime",courseEntity.classTime);
		parameters.put("teacherName",courseEntity.teacherName);
		parameters.put("className",className);
		parameters.put("studentId",studentId);
		parameters.put("studentName",studentName);
		parameters.put("belongSchoolName",belongSchoolName);
		parameters.put("skTime",courseEntity.skTime);
		parameters.put("xkTime",courseEntity.xkTime);
		parameters.put("phone",phone);
		parameters.put("startTime",courseEntity.startTime);
		
		mAppActionContext.getAppAction().askForLeave(parameters, new ActionCallbackListener<LeaveEntity>() {

			@Override
			public void onSuccess(LeaveEntity data) {
				// Only flag "1" changes local data: setting leaveFlag to "1" before
				// notifyDataSetChanged lets the row redraw as a non-clickable granted label
				// without reloading. Flags other than "0", "1" and "2" show no dialog.
				if("1".equals(data.flag)){
					mItemList.get(position).leaveFlag = "1";
					MyLearningAdapter.this.notifyDataSetChanged();
					showReturnTip(courseEntity, 1);
				}else if("0".equals(data.flag)){
					showReturnTip(courseEntity, 0);
				}else if("2".equals(data.flag)){
					showReturnTip(courseEntity, 2);
				}
			}

			@Override
			public void onFailure(String errCode, String message) {
				// Every failure reported through onFailure shows the same dialog as flag 0;
				// errCode and message are not displayed.
				showReturnTip(courseEntity, 0);
			}

			@Override
			public void onLoading() {
				
			}
		});
	}
	
	
}
