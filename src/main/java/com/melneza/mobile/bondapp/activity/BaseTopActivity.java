/*
 * Fills in a shared top bar (rlay_top holding ll_back and tvTopTitle) on every resume. It uses the
 * hooks showTopBar, getTopTitle and handleBackInBase, so each screen only overrides what differs.
 * Any view missing from the layout is skipped. The hardware Back key always finishes the screen.
 */
package com.melneza.mobile.bondapp.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melneza.mobile.bondapp.R;

/**
 * 存在Top
* Activity基础类 用来统一activity  有top
 */
public abstract class BaseTopActivity extends BaseActivity{

	protected RelativeLayout rlay_top;
	protected LinearLayout ll_back;
	protected TextView tvTopTitle;
	
	public boolean showTopBar(){
		return true;
	}
	
	public boolean handleBackInBase(){
		return true;
	}
	
	public String getTopTitle(){
		return "";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Run in onResume, after onCreate's initViews has set the content view, so the bar's views
		// can be found; it repeats on every resume.
		initTopLayout();
	}
	
	private void initTopLayout() {

		if (showTopBar()) {
			rlay_top = (RelativeLayout) findViewById(R.id.rlay_top);
			if (rlay_top != null) {
				ll_back = (LinearLayout) rlay_top.findViewById(R.id.ll_back);
				tvTopTitle = (TextView) rlay_top.findViewById(R.id.tvTopTitle);
				if (tvTopTitle != null) {
					tvTopTitle.setVisibility(View.VISIBLE);
					// A null or empty title keeps whatever text the layout already gives.
					if (getTopTitle() != null && !"".equals(getTopTitle())) {
						tvTopTitle.setText(getTopTitle());
					}

				}
				if (ll_back != null) {
					if(handleBackInBase()){
						ll_back.setVisibility(View.VISIBLE);
						ll_back.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
					} else {
						// INVISIBLE hides the button but keeps its space in the bar.
						ll_back.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean result = false;
		switch(keyCode){
		// Back always finishes and consumes the key; all other keys go to the default handling.
		case KeyEvent.KEYCODE_BACK:
			finish();
			result = true;
			break;
		default:
			
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
}
