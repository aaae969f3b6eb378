/*
 * Full-screen launch screen that waits 2.5 seconds and then opens the next screen. If the saved
 * versionName differs from the installed version, it saves the new version and goes to the guide.
 * Otherwise it goes to the main screen when a grade has been set, or to grade setup if not. The
 * delayed task runs on the handler field, and onDestroy clears it so leaving early does not start
 * another screen. It also clears the read records at start and passes pause and resume to JPush.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.utils.RecordUtils;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.common.utils.Utils;

import java.util.concurrent.atomic.AtomicInteger;

public class SplashActivity extends BaseActivity{
    // 延迟2.5秒
    private static final int Duration = 2500;
    private boolean isFirstIn,hasSetGrade;
    private String versionName,curVersionName;

    private AtomicInteger counter = new AtomicInteger(0);

    /**
     * Runs the delayed routing task; its pending callbacks are removed in onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    protected boolean changeBar() {
        return false;
    }

    @Override
    protected void initVariables() {
        isFirstIn = (Boolean)SharedPreferencesUtils.getParam(self,"isFisrtIn",true);
        //判断是否设置过年级
        hasSetGrade = (Boolean) SharedPreferencesUtils.getParam(self, "hasSetGrade", false);
        // An empty default means no version was ever saved, so the first launch always differs
        // from the installed version and shows the guide.
        versionName = (String)(SharedPreferencesUtils.getParam(self,"versionName",""));
        RecordUtils.getReadRecordUtils(self).clearReadRecord();//清理阅读记录
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void loadData() {
        curVersionName = Utils.getLocalVersion(self);

        // TextUtils.equals accepts nulls. For example, saved "1.0" and installed "1.1" saves "1.1"
        // and opens the guide after 2500 ms.
        if (!TextUtils.equals(curVersionName,versionName)) {
            // The new version is saved before the delay, so the guide is not shown again even if
            // the splash is left early.
            SharedPreferencesUtils.setParam(self,"versionName",curVersionName,false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //跳转到引导页
                    startAct(2);
                }
            }, Duration);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Codes passed to startAct: 0 opens the main screen, 1 opens grade setup, 2
                    // opens the guide.
                    if(hasSetGrade){
                        //跳转到主页面
                        startAct(0);
                    }else {
                        startAct(1);
                    }

                }
            }, Duration);
        }
    }


    //打开下一个界面
    private void startAct(int type){
        switch (type){
            case 0:   //MainActivity
                Intent intent_main = new Intent(self, MainActivity.class);
                startActivity(intent_main);
                finish();
                break;
            case 1://SetGradeActivity
                Intent intent_SetGrade = new Intent(self, SetGradeActivity.class);
                // Flag 1 is passed to the grade screen as an extra.
                intent_SetGrade.putExtra("flag",1);
                startActivity(intent_SetGrade);
                // Only this case finishes after a 200 ms delay. It uses a new Handler rather than
                // the field, so onDestroy does not cancel it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },200);
                break;
            case 2:   //GuideActivity
                Intent intent_guide = new Intent(self, GuideActivity.class);
                startActivity(intent_guide);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Removing every pending callback stops the delayed startAct from running after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
