/*
 * Lets the user pick a school grade from three grids and saves it to the server and to local
 * preferences. Each grid's adapter reports taps through a callback that clears the other two
 * adapters and stores the pick in curGrade, so at most one grid shows a selection. On submit up to
 * two requests run: a parent-info update carrying only the grade (sent only when a ticket is
 * stored) and a device bonding request. requestNum counts their successes, and the screen closes
 * once the count reaches 2. The "flag" extra decides between opening MainActivity (1) and handing
 * a result back to the caller (any other value).
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.adapters.GradeAdapter;
import com.melneza.mobile.common.entity.PushEvent;
import com.melneza.mobile.common.ui.AutoFitGridView;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.common.utils.Utils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.RequestParameters;
import com.melneza.mobile.model.BondDevice;
import com.melneza.mobile.model.Grade;
import com.melneza.mobile.model.ParentInfo;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SetGradeActivity extends BaseScrollFinishActvity {

	private Button btnSubmit;
	private AutoFitGridView gridview1;
	private AutoFitGridView gridview2;
	private AutoFitGridView gridview3;
	private List<Grade> list1;
	private List<Grade> list2;
	private List<Grade> list3;
	private GradeAdapter adapter1;
	private GradeAdapter adapter2;
	private GradeAdapter adapter3;
	/**
	 * Grade selected in any grid; null until a tap or a stored grade sets it, and submit refuses
	 * to go on while it is null.
	 */
	private Grade curGrade;
	/**
	 * Read from the "flag" extra with default 0; the value 1 selects the path that opens
	 * MainActivity, any other value the path that changes an existing grade.
	 */
	private int flag;
	private Intent intent;
	private String ticket;
	/**
	 * Successful requests in the current submit; reset to 0 there, or preset to 1 when the
	 * parent-info update is skipped, so the close checks that wait for 2 still fire after a single
	 * bonding success.
	 */
	private int requestNum = 0;
	/**
	 * Grade code and name last stored in preferences, empty when none; used to preselect a grid
	 * and to skip bonding when the choice is unchanged.
	 */
	private String oldGrade = "";
	private String oldGradeName = "";

	@Override
	protected void initVariables() {
		// The codes decide grid placement in loadData: 1 to 9 go to the first grid, 10 to 12 to
		// the second, and 0, 13 and 14 to the third.
		list1 = new ArrayList<Grade>();
		list1.add(new Grade("1", "一年级"));
		list1.add(new Grade("2", "二年级"));
		list1.add(new Grade("3", "三年级"));
		list1.add(new Grade("4", "四年级"));
		list1.add(new Grade("5", "五年级"));
		list1.add(new Grade("6", "六年级"));
		list1.add(new Grade("7", "七年级"));
		list1.add(new Grade("8", "八年级"));
		list1.add(new Grade("9", "九年级"));

		list2 = new ArrayList<Grade>();
		list2.add(new Grade("10", "高一"));
		list2.add(new Grade("11", "高二"));
		list2.add(new Grade("12", "高三"));

		list3 = new ArrayList<Grade>();
		list3.add(new Grade("14", "育儿启蒙"));
		list3.add(new Grade("0", "幼儿园"));
		list3.add(new Grade("13", "高四"));

		intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		// An empty ticket makes submit skip the parent-info update.
		ticket = (String) SharedPreferencesUtils.getParam(self, "ticket", "");
		LogUtil.getLogger().w("设置年级flag == " + flag);
		oldGrade = (String) SharedPreferencesUtils.getParam(self, "mGrade", "");
		oldGradeName = (String) SharedPreferencesUtils.getParam(self,
				"gradeName", "");

		LogUtil.getLogger().w("当前年级 -> oldGrade == " + oldGrade + " , oldGradeName == " + oldGradeName);

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_set_grade);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		gridview1 = (AutoFitGridView) findViewById(R.id.gridview1);
		gridview2 = (AutoFitGridView) findViewById(R.id.gridview2);
		gridview3 = (AutoFitGridView) findViewById(R.id.gridview3);

		// Each of the three callbacks clears the other two adapters before storing the pick, which
		// keeps the selection exclusive across grids.
		adapter1 = new GradeAdapter(self, new GradeAdapter.CallBack() {
			@Override
			public void handle(Grade mGrade) {
				adapter2.setCurGrade(null);
				adapter3.setCurGrade(null);
				curGrade = mGrade;
			}
		});
		adapter2 = new GradeAdapter(self, new GradeAdapter.CallBack() {
			@Override
			public void handle(Grade mGrade) {
				adapter1.setCurGrade(null);
				adapter3.setCurGrade(null);
				curGrade = mGrade;
			}
		});
		adapter3 = new GradeAdapter(self, new GradeAdapter.CallBack() {
			@Override
			public void handle(Grade mGrade) {
				adapter1.setCurGrade(null);
				adapter2.setCurGrade(null);
				curGrade = mGrade;
			}
		});

		gridview1.setAdapter(adapter1);
		gridview2.setAdapter(adapter2);
		gridview3.setAdapter(adapter3);
	}

	@Override
	protected void loadData() {
		adapter1.setItems(list1);
		adapter2.setItems(list2);
		adapter3.setItems(list3);
		// Rebuilds the selection from the stored code and name, or clears every grid when none is
		// stored.
		if (!TextUtils.isEmpty(oldGrade)) {
			curGrade = new Grade(oldGrade, oldGradeName);
			int grade = 0;
			// A non-numeric stored code leaves grade at 0 and lands in the third grid; for example
			// "11" parses to 11 and is highlighted in the second grid.
			try {
				grade = Integer.parseInt(oldGrade);
			} catch (Exception e) {
			}
			// A value outside 0 to 14 matches no branch, so curGrade is set but no grid shows it.
			if (grade == 0 || grade == 13 || grade == 14) {
				adapter1.setCurGrade(null);
				adapter2.setCurGrade(null);
				adapter3.setCurGrade(curGrade);
			} else if (grade >= 10 && grade <= 12) {
				adapter1.setCurGrade(null);
				adapter2.setCurGrade(curGrade);
				adapter3.setCurGrade(null);
			} else if (grade >= 1 && grade <= 9) {
				adapter1.setCurGrade(curGrade);
				adapter2.setCurGrade(null);
				adapter3.setCurGrade(null);
			}
		} else {
			adapter1.setCurGrade(null);
			adapter2.setCurGrade(null);
			adapter3.setCurGrade(null);
		}
	}

	@Override
	public String getTopTitle() {
		return "设置年级";
	}

	@Override
	public boolean handleBackInBase() {
		if (flag == 1) {
			return false;
		} else {
			return true;
		}
	}

	public void onSubmitClick(View v) {
		if (curGrade == null) {
			ToastHelper.ToastSht("请选择年级", self, R.layout.toast_layout,
					R.drawable.icon_waring);
			return;
		} else {
			requestNum = 0;
			if(!TextUtils.isEmpty(ticket)){
				// Only the last argument, the selected grade code, carries data; the ten other
				// fields are empty strings.
				ParentInfo mParentInfo = new ParentInfo("", "", "", "", "", "", "", "", "", "",curGrade.grade);
				requestModifyParentInfo(mParentInfo);
			}else{
				requestNum = 1;//清空ticket的时候，不需要修改
			}
			// With flag 1 the choice is written to preferences and MainActivity opens at once,
			// without waiting for the update request and without calling bondingDeviceTask;
			// shouldBondingDeviceTask is set to true instead.
			if (flag == 1) {
				SharedPreferencesUtils.setParam(self, "refreshFlag", "1", false);
				SharedPreferencesUtils.setParam(self, "hasSetGrade", true, false);
				SharedPreferencesUtils.setParam(self, "gradeName", curGrade.gradeName, false);
				SharedPreferencesUtils.setParam(self, "mGrade", curGrade.grade, false);
				SharedPreferencesUtils.setParam(context, "hasPopGradeUpdate", false, false);
				SharedPreferencesUtils.setParam(context, "shouldBondingDeviceTask", true, false);
				startActivity(new Intent(self, MainActivity.class));
				finish();
			} else {
				// An unchanged grade sends no bonding request and closes the screen at once, even
				// if the parent-info update has just been sent.
				if(!oldGrade.equals(curGrade.grade)){
					bondingDeviceTask(curGrade.grade);
				}else{
					finish();
				}
			}
		}
	}

	/**
	 * Sends the grade with operType "add"; on success it writes the same preference keys as the
	 * flag-1 submit path.
	 */
	private void bondingDeviceTask(final String grade) {
		RequestParameters params = new RequestParameters();
		params.put("grade", grade);
		params.put("operType", "add");
		mAppActionContext.getAppAction().bondingDevice(params,
				new ActionCallbackListener<BondDevice>() {

					@Override
					public void onLoading() {
						showRequestDialog("请稍候...");
					}

					@Override
					public void onSuccess(BondDevice data) {
						SharedPreferencesUtils.setParam(self, "refreshFlag", "1", false);
						SharedPreferencesUtils.setParam(self, "hasSetGrade", true, false);
						SharedPreferencesUtils.setParam(self, "gradeName", curGrade.gradeName, false);
						SharedPreferencesUtils.setParam(self, "mGrade", grade, false);
						SharedPreferencesUtils.setParam(context, "hasPopGradeUpdate", false, false);
						// With a ticket, both this callback and the update's must succeed, in
						// either order, before requestNum reaches 2; without one it started at 1,
						// so this success alone closes the screen.
						requestNum++;
						LogUtil.getLogger().w("设置年级flag == " + flag);
						SharedPreferencesUtils.setParam(context, "shouldBondingDeviceTask", true, false);
						if (flag == 1) {
							startActivity(new Intent(self, MainActivity.class));
							cancelRequestDialog();
							finish();
						} else {
							// Posted on every success in this path, even when the screen stays
							// open waiting for the other request.
							EventBus.getDefault().post(
									new PushEvent("4", ""));
							if (requestNum == 2) {
								cancelRequestDialog();
								finish();
							}
						}
					}

					@Override
					public void onFailure(String errCode, String message) {
						// The message depends first on the network state, then on errCode:
						// "888888" shows the server's message as is, any other code a retry text
						// that differs for flag 1.
						cancelRequestDialog();
						if (Utils.isNetworkAvailable(self)) {
							if ("888888".equals(errCode)) {
								ToastHelper.ToastSht(message, self,
										R.layout.toast_layout,
										R.drawable.icon_waring);
							} else {
								if (flag == 1) {
									ToastHelper.ToastSht("设置就读年级失败，请重试",
											self, R.layout.toast_layout,
											R.drawable.icon_waring);
								} else {
									ToastHelper.ToastSht("修改就读年级失败，请重试",
											self, R.layout.toast_layout,
											R.drawable.icon_waring);
								}
								
							}
						} else {
							ToastHelper.ToastSht("网络不给力，请稍候再试", self,
									R.layout.toast_layout,
									R.drawable.icon_waring);
						}
					}
				});
	}

	private void requestModifyParentInfo(final ParentInfo mParentInfo) {
		mAppActionContext.getAppAction().modifyParentInfo(mParentInfo,
				new ActionCallbackListener<Void>() {
					@Override
					public void onSuccess(Void data) {
						// Shares requestNum with the bonding request, so whichever of the two
						// finishes second closes the screen.
						requestNum++;
						if (flag == 1) {
							if(requestNum == 2){
								startActivity(new Intent(self, MainActivity.class));
								cancelRequestDialog();
								finish();
							}
							
						} else {
							// The result extras are set before the counter check, so they are in
							// place whenever the screen later finishes.
							intent.putExtra("gradeName",
									curGrade.gradeName).putExtra("grade", curGrade.grade);
							setResult(RESULT_OK, intent);
							if (requestNum == 2) {
								cancelRequestDialog();
								finish();
							}
						}
						// Runs in both branches, after finish may already have been called.
						SharedPreferencesUtils.setParam(self, "mGrade", curGrade.grade, false);
					}

					// Left empty, so the wait dialog comes only from the bonding request.
					@Override
					public void onLoading() {
					}

					@Override
					public void onFailure(String errCode, String message) {
						// The failure text depends only on whether the network is available.
						cancelRequestDialog();
						ToastHelper.ToastSht(Utils.isNetworkAvailable(self) ? "修改就读年级失败，请重试" : "网络不给力，请稍候再试",
								self, R.layout.toast_layout, R.drawable.icon_waring);
					}
				});
	}
	
}
