/*
 * Lets a parent edit their profile: loadData shows the profile cached in SharedPreferences at
 * once, then replaces it with the server copy through requestPersonInfo and setParentInfo. The
 * nickname, signature, grade, school and city rows each start a picker activity for result, and
 * onActivityResult writes the returned value into the matching view. The avatar runs as a chain of
 * steps: camera or gallery (4022/4023), then compression on a worker thread, then doCropPic and
 * the crop screen (4024), then upload, then requestModifyParentInfo. The tempPhoto field is shared
 * along that chain, so a capture must set it before any later result reads it. headUrl carries the
 * uploaded address until the modify request succeeds and it is saved.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.utils.ImageLoaderManager;
import com.melneza.mobile.bondapp.utils.OptionsUtils;
import com.melneza.mobile.common.entity.PopActionItem;
import com.melneza.mobile.common.ui.CircleImageView;
import com.melneza.mobile.common.ui.MenuPopup;
import com.melneza.mobile.common.utils.BitmapHelper;
import com.melneza.mobile.common.utils.CityUtils;
import com.melneza.mobile.common.utils.GradeUtils;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.SharedPreferencesUtils;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.common.utils.Utils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.Extras;
import com.melneza.mobile.core.utils.UpLoadFileTask;
import com.melneza.mobile.model.HeadUrl;
import com.melneza.mobile.model.ParentInfo;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class EditInformationActivity extends BaseScrollFinishActvity implements View.OnClickListener {
	private LinearLayout llSchool;
    //头像布局
    private CircleImageView headImageView;
    //跳转意图的返回标志
    private static final  boolean return_data = false;
    //选择头像的弹出菜单
    private MenuPopup popupWin;

    /**
     * 定义Log日志输出对象
     */
    private static LogUtil mylogger = LogUtil.getLogger();
    
	//拍照的临时文件
    private static final String TEMP_PHOTO_FILE = "head.jpg";
    /**
     * Set together with tempPhoto by getTempUri. The camera writes its full-size image to this URI
     * rather than returning it in the result intent.
     */
    private Uri mPhotoUri;
    /**
     * Holds the camera's output, then is overwritten with the compressed image and later the
     * cropped one. The cropped file is the one that gets uploaded, so every avatar branch of
     * onActivityResult depends on it being set first.
     */
    private File tempPhoto;
    private TextView etNickName;

    private TextView etPersonalizedSignature;
    private TextView tvClass;
    private TextView tvSchool;
    private TextView tvCity;
    private Button btnSubmit;

    private String nickName;

    private String cityName;

    private String school;
    /**
     * Grade code returned by the grade picker. Only its display name is shown, in tvClass.
     */
    private String grade="";

    private String personalizedSignature;
    /**
     * Current avatar address: filled by setParentInfo, replaced by the upload result, and written
     * to preferences once the modify request succeeds.
     */
    private String headUrl="";

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_edit_information);

        headImageView = (CircleImageView) findViewById(R.id.headImageView);
        etNickName = (TextView) findViewById(R.id.tvNickName);
        etPersonalizedSignature = (TextView)findViewById(R.id.tvPersonalizedSignature);
        tvClass = (TextView) findViewById(R.id.tvClass);
        tvSchool = (TextView)findViewById(R.id.tvSchool);
        tvCity = (TextView)findViewById(R.id.tvCity);
        llSchool= (LinearLayout)findViewById(R.id.llSchool);
       	//初始化popwindow
        popupWin=new MenuPopup(self,-1,-1,getResources().getColor(android.R.color.black),R.layout.mypop_menu,null);
        
		// The "1", "2" and "3" types are what the item listener below matches on; the visible
		// labels play no part in the choice.
		popupWin.addAction(new PopActionItem(self, "拍照", "1"));
		popupWin.addAction(new PopActionItem(self, "从相册选择", "2"));
		popupWin.addAction(new PopActionItem(self, "取消", "3"));
		
		popupWin.setItemOnClickListener(new MenuPopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(PopActionItem item, int position) {
				// Both captures go through a temp file on the SD card, so without one neither starts.
				if (("1".equals(item.mType) || "2".equals(item.mType)) && !Utils.isSDCardMounted()) {
					ToastHelper.ToastSht("图片处理失败", self, R.layout.toast_layout, R.drawable.icon_waring);
				} else if ("1".equals(item.mType)) {
					// The request codes chosen here select the camera (4022) or gallery (4023)
					// branch when onActivityResult runs.
					doTakePhoto(4022);
				} else if ("2".equals(item.mType)) {
					doPickPhotoFromGallery(4023);
				}else{
					/**
					 * umen统计
					 */
					MobclickAgent.onEvent(EditInformationActivity.this,
							"jzt_me_edit_photocancel");
				}
			}
		});
    }

    
    /** 点击空白区域，隐藏键盘 */
    public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a finger-down touch can hide the keyboard; moves and lifts pass straight through.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (Utils.isShouldHideKeyboard(v, ev)) {

				hideKeyboard(v.getWindowToken());
			}
		}
		// The event is always handed on, so hiding the keyboard never swallows the tap the user
		// meant for a view.
		return super.dispatchTouchEvent(ev);
	}

    @Override
    protected void loadData() {

        // 获取用户信息
		ParentInfo mInfo = SharedPreferencesUtils.getObject(context,
				"parentInfo", ParentInfo.class);
		// With nothing cached the fields stay blank until the server answers; with a cache they
		// are shown now and overwritten when requestPersonInfo succeeds.
		if (mInfo != null) {
			setParentInfo(mInfo);
		}
		 //请求获取信息
        requestPersonInfo();
    }


    @Override
    public String getTopTitle() {
        return "编辑个人资料";
    }


	protected void doTakePhoto(final int requestCode) {
		mylogger.i("拍照requestCode：" + requestCode);
		/**
		 * umen统计
		 */
		MobclickAgent.onEvent(this, "jzt_me_edit_takephoto");

		try {
			// 利用系统自带的相机应用:拍照 需要通过指定文件名称作为输入/输出。
			mPhotoUri = getTempUri();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			intent.putExtra("return-data", return_data);
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			mylogger.e("拍照出错：" + e.toString());
		}
	}

	protected void doPickPhotoFromGallery(final int requestCode) {
		mylogger.i("相册选择requestCode：" + requestCode);
		/**
		 * umen统计
		 */
		MobclickAgent.onEvent(this, "jzt_me_edit_photoalbum");
		try {
			// The gallery returns its own URI, but tempPhoto is still set here so the 4024 branch
			// has a file to save the cropped image into.
			mPhotoUri = getTempUri();
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			intent.putExtra("return-data", return_data);
			startActivityForResult(intent, requestCode);

		} catch (ActivityNotFoundException e) {
			Toast.makeText(self, "图片处理失败", Toast.LENGTH_LONG).show();
		}
	}

	private Uri getTempUri() {
		tempPhoto = getTempFile();
		return Uri.fromFile(tempPhoto);
	}

	private File getTempFile() {
		// The name is the current time in whole seconds plus "_head.jpg"; for example, 1234567 ms
		// gives "1234_head.jpg". Returns null when storage is not mounted, which is why the popup
		// listener checks mounting before either capture starts.
		if (Utils.isSDCardMounted()) {
			return new File(
					Environment.getExternalStorageDirectory(),
					String.valueOf(System.currentTimeMillis()/1000)+"_"+TEMP_PHOTO_FILE);
		}
		return null;
	}

    public void onPhotoChangeClick(View v) {
    	/**
		 * umen统计
		 */
		MobclickAgent.onEvent(this, "jzt_me_edit_head");
		
        // The popup's items lead to doTakePhoto, doPickPhotoFromGallery, or only an analytics
        // event for cancel.
        popupWin.showAtBottom(v);
    }

    public void onNickNameClick(View v) {
    	/**
		 * umen统计
		 */
		MobclickAgent.onEvent(this, "jzt_me_edit_name");
		
        Intent intent = new Intent(self, SetUserNameActivity.class);
        intent.putExtra("userName", etNickName.getText().toString());
        intent.setFlags(1);
        startActivityForResult(intent, 4045);
    }

    public void onPersonalizedSignatureClick(View v) {
    	/**
		 * umen统计
		 */
		MobclickAgent.onEvent(this, "jzt_me_edit_signature");
		
        Intent intent = new Intent(self, SignatureActivity.class);
        intent.putExtra("signature", etPersonalizedSignature.getText().toString());
        startActivityForResult(intent, 4046);
    }

    public void onClassClick(View v) {
    	/**
		 * umen统计
		 */
		MobclickAgent.onEvent(this, "jzt_me_edit_grade");
		
        Intent intent = new Intent(self, SetGradeActivity.class);
        startActivityForResult(intent, 4033);
    }

    public void onSchoolClick(View v) {
    	/**
		 * umen统计
		 */
		MobclickAgent.onEvent(this, "jzt_me_edit_school");
		
        Intent intent = new Intent(self, AreaActivity.class);
        startActivityForResult(intent, 4028);
    }


    public void onCityClick(View v) {
    	/**
		 * umen统计
		 */
		MobclickAgent.onEvent(this, "jzt_me_edit_city");
		
        Intent intent = new Intent(self, CityActivity.class);
        startActivityForResult(intent, 4027);
    }


	@Override
	protected void onActivityResult(final int requestCode,final int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Any other result code, such as a cancelled picker, is ignored, so the views keep their
		// earlier values.
		if (resultCode == RESULT_OK) {
			final Intent data=intent;
			if (requestCode == 4023) {
				if (intent == null) {
					ToastHelper.ToastSht("图片处理失败", self,
							R.layout.toast_layout, R.drawable.icon_waring);
				} else {
					//显示请求的Dialog
					showRequestDialog("图片处理中...");
					// Decoding and compressing the image happen off the main thread. doCropPic is
					// then called from this worker thread, and it starts the crop screen.
					new Thread(new Runnable() {

						@Override
						public void run() {
							ContentResolver resolver = self
									.getContentResolver();
							try {
								// 得到原图
								Uri originalUri = data.getData();
								Bitmap bm = MediaStore.Images.Media.getBitmap(
										resolver, originalUri);
								mylogger.i("从相册得到照片，并裁切");
								bm = BitmapHelper.comp(bm);
								doCropPic(bm);
							} catch (IOException e) {
								e.printStackTrace();
							}

						}
					}).start();

				}

			} else if (requestCode == 4022) {
				//显示请求的Dialog
				showRequestDialog("图片处理中...");
				new Thread(new Runnable() {

					@Override
					public void run() {
						mylogger.i("拍照图片压缩中...");
						// Decodes the file the camera wrote to tempPhoto and saves the compressed
						// result back over that same file.
						Bitmap photo = BitmapHelper.getimage(tempPhoto.getAbsolutePath());// 压缩
						BitmapHelper.saveBitmap(photo, tempPhoto);
						mylogger.i("拍照图片压缩完毕");
						// If decoding fails, no crop screen is started.
						if (photo != null) {
							photo = BitmapHelper.comp(photo);
							doCropPic(photo);
						}
					}

				}).start();

			} else if (requestCode == 4024) {
				mylogger.d("得到裁切后的图片");
				if (intent != null) {
					// The crop screen returns the cropped image as JPEG bytes under "bitmap", the
					// same key doCropPic uses to send it.
					byte[] bis = intent.getByteArrayExtra("bitmap");
					mylogger.d("-------裁切后的图片大小  bis length="+bis.length);

					final Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
					// Overwrites tempPhoto with the crop, so the upload below sends the cropped
					// image and not the original.
					BitmapHelper.saveBitmap(bitmap, tempPhoto);
                    // The avatar view is updated only when the upload returns a non-empty result,
                    // so a failed upload leaves the old picture on screen.
                    final Bitmap headBitmap = bitmap;

                    Log.i("hahhahahahhah",tempPhoto.getAbsolutePath());
                    Map<String, String> mParams = new HashMap<String, String>();
                  new UpLoadFileTask(self, tempPhoto.getAbsolutePath(), mParams) {
						protected void onPreExecute() {
							showRequestDialog("正在保存...");
						}

						protected void onPostExecute(String result) {
							cancelRequestDialog();
							mylogger.i("图片在oss中的地址为 " + result);
							if (!TextUtils.isEmpty(result)) {
                                headImageView.setImageBitmap(headBitmap);
                                Gson gson = new Gson();
                                // The upload result is JSON whose data.url holds the stored
                                // image's address.
                                HeadUrl headUrlBean = gson.fromJson(result, HeadUrl.class);
                                headUrl = headUrlBean.data.url;
                                Log.i("jkakaka", headUrl);
                                // Every argument except headUrl is empty, so this modify request
                                // carries only the new avatar address.
                                ParentInfo mParentInfo = new ParentInfo("", "",
										"", "", headUrl, "", "", "",
										"","", "");
								// 发送修改头像请求
								requestModifyParentInfo(mParentInfo);

							}
						}

					}.execute();

				}

			}else if (requestCode == 4027) {
                tvCity.setText(intent.getStringExtra("cityName"));
                // The single | evaluates both comparisons but gives the same result as ||. The
                // school row is shown only for these two spellings: "深圳市" makes it visible, "广州"
                // hides it.
                if("深圳".equals(intent.getStringExtra("cityName"))|"深圳市".equals(intent.getStringExtra("cityName"))){
                    llSchool.setVisibility(View.VISIBLE);
                }else{
                    llSchool.setVisibility(View.GONE);
                }
			}else if(requestCode == 4028){
                String schollName=intent.getStringExtra("schoolName");
                tvSchool.setText(schollName);
            }else if (requestCode == 4033) {
                String gradeName=intent.getStringExtra("gradeName");
                // The display name goes to the view while the grade code is kept in the field.
                grade=intent.getStringExtra("grade");
                tvClass.setText(gradeName);
			}else if(requestCode == 4045){
				etNickName.setText(intent.getStringExtra("userName"));
			}else if(requestCode==4046){
                etPersonalizedSignature.setText(intent.getStringExtra("signature"));
            }

		}

	}
	
	
	/**
	 * Called on a worker thread from both the camera and gallery branches. It encodes the bitmap
	 * as JPEG at quality 90, hands the bytes to ClipPictureActivity, and the crop comes back as
	 * request 4024. The passed bitmap is recycled here, so callers must not touch it after this
	 * call.
	 */
	private void doCropPic(Bitmap bm){
		cancelRequestDialog();
		mylogger.i("调用裁切功能");
        Bitmap bitmap =bm;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        byte[] bitmapByte = baos.toByteArray();

        Intent i = new Intent(self, ClipPictureActivity.class);
        
        i.putExtra("bitmap", bitmapByte);

        i.putExtra(Extras.CROPPIC_TYPE, 0);

        startActivityForResult(i, 4024);
        // bm and bitmap are the same object; it is recycled only after compress has copied its
        // pixels into bitmapByte.
        bm.recycle();
        bitmap.recycle();
        mylogger.i("调用裁切功能-end");
	}


	@Override
	public void onClick(View v) {
		
	}
	
	 /**
     * 请求修改头像
     */
    private void requestModifyParentInfo(final ParentInfo mParentInfo) {
    	// onLoading shows the saving dialog, and both success and failure close it.
    	mAppActionContext.getAppAction().modifyParentInfo(mParentInfo, new ActionCallbackListener<Void>() {
			
			@Override
			public void onSuccess(Void data) {
				cancelRequestDialog();
				ToastHelper.ToastLg("修改头像成功", self, R.layout.toast_layout,
                        R.drawable.icon_gou);
                // Persists the new URL so it outlives this screen, in the cached profile too.
                SharedPreferencesUtils.setParam(context, "headUrl",headUrl, false);
                ParentInfo cached = SharedPreferencesUtils.getObject(context, "parentInfo", ParentInfo.class);
                // Without a cached profile, only the separate "headUrl" key is updated.
                if (cached != null) {
                    cached.headUrl = headUrl;
                    SharedPreferencesUtils.setObject(context, "parentInfo", cached);
                }
			}
			
			@Override
			public void onLoading() {
				showRequestDialog("正在保存...");
			}
			
			@Override
			public void onFailure(String errCode, String message) {
				//取消请求Dialog的显示
				cancelRequestDialog();
				
				ToastHelper.ToastSht("修改头像失败，请重试", self, R.layout.toast_layout,
						R.drawable.icon_waring);
			}
		});
    }
    
    private void requestPersonInfo(){
    	// A failed refresh is ignored, so the cached values that loadData showed remain on screen.
    	mAppActionContext.getAppAction().getParentInfo(new ActionCallbackListener<ParentInfo>() {
				@Override
				public void onSuccess(ParentInfo data) {
					
					setParentInfo(data);
				}
				@Override
				public void onFailure(String errCode, String message) {
					
				}
				@Override
				public void onLoading() {
					
				}
			});
    
    }//end requestPersonInfo

    /**
     * Fills every row from one profile. The city name comes from homeAddress through CityUtils,
     * and the grade text comes from the "mGrade" preference rather than from data. It also resets
     * the headUrl field.
     */
    public void setParentInfo(ParentInfo data){
		etNickName.setText(data.userName);
		String cityName=CityUtils.getCityName(data.homeAddress);
		etPersonalizedSignature.setText(data.signature);
		tvClass.setText(GradeUtils.getGradeName((String) SharedPreferencesUtils.getParam(context, "mGrade", "")));
		tvCity.setText(cityName);
		tvSchool.setText(data.childSchool);;
        headUrl=data.headUrl;

        // An empty address skips loading, so the view keeps whatever image it already had.
        if(!TextUtils.isEmpty(data.headUrl)){

            ImageLoaderManager.LoadImgAlways(self, data.headUrl, headImageView, OptionsUtils
                    .getImgOptions(R.drawable.icon_me_logout,
                            R.drawable.icon_me_logout,
                            R.drawable.icon_me_logout));
        }
        // Uses the same city rule as the 4027 result branch, so the school row matches the city no
        // matter which path set it.
        if("深圳".equals(cityName)|"深圳市".equals(cityName)){
            llSchool.setVisibility(View.VISIBLE);
        }else{
            llSchool.setVisibility(View.GONE);
        }

	}
}
