/*
 * Shows the live room layout, reading no Intent data and loading nothing, so initVariables and
 * loadData stay empty.
 */
package com.melneza.mobile.bondapp.activity;

import com.melneza.mobile.bondapp.R;

/*
* 直播间
*/
public class LiveroomActivity extends BaseScrollFinishActvity {

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_liveroom);
    }

    @Override
    protected void loadData() {

    }

}
