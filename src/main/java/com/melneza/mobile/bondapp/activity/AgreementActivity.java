/*
 * Shows the agreement text: initViews binds the single TextView that loadData then fills in one
 * call.
 */
package com.melneza.mobile.bondapp.activity;

import android.widget.TextView;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.common.utils.Utils;

/**
 * The user agreement, read from the asset agreement.txt.
 */
public class AgreementActivity extends BaseScrollFinishActvity {

	private static final String AGREEMENT_FILE = "agreement.txt";

	private TextView tvAgreement;

	@Override
	protected void initVariables() {

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_agreement);
		tvAgreement = (TextView) findViewById(R.id.tvAgreement);
	}

	@Override
	protected void loadData() {
		// The whole asset text is set at once, with no paging, so the view shows whatever
		// Utils.getJsonData returns for that name.
		tvAgreement.setText(Utils.getJsonData(this, AGREEMENT_FILE));
	}

	@Override
	public String getTopTitle() {
		return "用户协议";
	}
}
