package com.melneza.mobile.bondapp.activity;

import android.widget.TextView;

import com.melneza.mobile.bondapp.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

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
		tvAgreement.setText(readAsset(AGREEMENT_FILE));
	}

	@Override
	public String getTopTitle() {
		return "用户协议";
	}

	private String readAsset(String fileName) {
		InputStream is = null;
		try {
			is = getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
	}
}
