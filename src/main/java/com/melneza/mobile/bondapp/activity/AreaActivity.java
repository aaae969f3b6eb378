/*
 * Shows a fixed list of districts and, on a tap, opens SchoolListActivity with that district's id
 * under "areaId", waiting for a result with request code 4029. When that screen returns RESULT_OK,
 * the tapped district's name is added under "areaName" to the Intent it returned. That Intent is
 * passed back as this screen's own OK result and the screen finishes. areaArray and areaIdArray
 * are parallel: the tapped position indexes both lists, so the two must keep the same length and
 * order.
 */
package com.melneza.mobile.bondapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.adapters.AreaAdapter;

import java.util.ArrayList;
import java.util.List;

public class AreaActivity extends BaseScrollFinishActvity implements AdapterView.OnItemClickListener{

	private ListView lv_area;
	private AreaAdapter areaAdapter;
	private List<String> areaList;
	private String[] areaArray = new String[] { "罗湖区", "福田区", "南山区", "宝安区", "龙岗区", "盐田区", "光明新区", "龙华新区", "坪山新区", "大鹏新区" };
	private List<String> areaIdList;
	/**
	 * Each id belongs to the name at the same index in areaArray; for example, position 0 pairs
	 * "罗湖区" with "3278".
	 */
	private String[] areaIdArray = new String[] { "3278", "3279", "3280", "3281", "3282", "3283", "9182", "9183", "9184", "9185" };
	private String selectedAreaName;
	
	@Override
	protected void initVariables() {
		
		areaList = new ArrayList<String>();
		for (int i = 0; i < areaArray.length; i++) {
			areaList.add(areaArray[i]);
		}
		
		areaIdList = new ArrayList<String>();
		for (int i = 0; i < areaIdArray.length; i++) {
			areaIdList.add(areaIdArray[i]);
		}
	}

	@Override
	protected void initViews() {
		
		setContentView(R.layout.activity_area);
		
		lv_area = (ListView) findViewById(R.id.lv_area);
		
		areaAdapter = new AreaAdapter(self);
		
		lv_area.setAdapter(areaAdapter);
		
		areaAdapter.setItems(areaList);
		
		lv_area.setOnItemClickListener(this);
	}

	@Override
	protected void loadData() {

	}
	
	@Override
	public String getTopTitle() {

		return "区域";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent secondIntent = new Intent(self,SchoolListActivity.class);
		secondIntent.putExtra("areaId", areaIdList.get(position));
		// The name is kept in a field because it is only needed later, in onActivityResult, after
		// the child screen returns.
		selectedAreaName = areaList.get(position);
		startActivityForResult(secondIntent, 4029);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any other result, such as a cancel from the school list, leaves this screen open with
		// nothing returned.
		if(resultCode == Activity.RESULT_OK && requestCode == 4029){
			String areaName = selectedAreaName;
			new Intent(self,EditInformationActivity.class);
			// The name is written into the Intent the child returned, so that Intent's extras plus
			// "areaName" all reach this screen's caller.
			data.putExtra("areaName", areaName);
			setResult(Activity.RESULT_OK,data);
			finish();
		}
	}
	
}
