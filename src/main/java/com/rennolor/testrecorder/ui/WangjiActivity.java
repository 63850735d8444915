/*
 * Handles password recovery by phone. A button fetches an SMS code from the server and starts a
 * 60-second countdown that locks the button. The received response is kept in the yanzhengma
 * field, and an EventBus message can also fill the code box. The submit button checks the inputs
 * and that a code response has arrived, then sends a JSON PUT request. On a 200 reply it opens the
 * login screen. Two eye icons switch each password field between hidden and visible text.
 */
package com.rennolor.testrecorder.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flag.lib.Log;
import com.flag.lib.OkCallback;
import com.flag.lib.OkHttp;
import com.google.gson.Gson;
import com.rennolor.testrecorder.App;
import com.rennolor.testrecorder.R;
import com.rennolor.testrecorder.ui.bean.Httpfanhui;
import com.rennolor.testrecorder.ui.bean.SmsMsg;
import com.rennolor.testrecorder.ui.bean.Yanzhengma;
import com.rennolor.testrecorder.utils.StrUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 找回密码
 */
@ContentView(R.layout.activity_wangji)
public class WangjiActivity extends Activity {

	@ViewInject(R.id.tv_login)
	TextView tv_login;
	@ViewInject(R.id.yanjing)
	ImageView yanjing;
	@ViewInject(R.id.yanjing2)
	ImageView yanjing2;
	@ViewInject(R.id.huoquyzm)
	Button huoquyzm;
	@ViewInject(R.id.et_pwd2)
	EditText et_pwd2;
	@ViewInject(R.id.et_pwd)
	EditText et_pwd;
	@ViewInject(R.id.yanzhengm)
	EditText yanzhengm;
	@ViewInject(R.id.dianhua)
	EditText dianhua;
	Yanzhengma yanzhengma;

	boolean zhengyan = false;
	boolean zhengyan2 = false;
	Context myContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// xUtils injection runs before super.onCreate, which sets the annotated layout and fills
		// the @ViewInject fields used below.
		x.view().inject(this);
		super.onCreate(savedInstanceState);
		myContext = this;
		
		initListener();
		// Any earlier registration is cleared first so that this instance is subscribed only once.
		// onDestroy removes it again.
		EventBus.getDefault().unregister(this);
		EventBus.getDefault().register(this);
		// The initial icon and input type match the flag, which starts false, so the field opens
		// hidden. Visible uses the visible-password variation alone, and hidden combines the
		// password variation with the text class.
		if (zhengyan) {
			yanjing.setImageResource(R.drawable.zhengyan);
			et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

		} else {
			yanjing.setImageResource(R.drawable.biyan);
			et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT);

		}
		yanjing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (zhengyan) {

					yanjing.setImageResource(R.drawable.biyan);
					zhengyan = false;
					et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				} else {

					yanjing.setImageResource(R.drawable.zhengyan);
					zhengyan = true;
					et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});
		if (zhengyan2) {
			yanjing2.setImageResource(R.drawable.zhengyan);
			et_pwd2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

		} else {
			yanjing2.setImageResource(R.drawable.biyan);
			et_pwd2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT);

		}
		yanjing2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (zhengyan2) {

					yanjing2.setImageResource(R.drawable.biyan);
					zhengyan2 = false;
					et_pwd2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				} else {

					yanjing2.setImageResource(R.drawable.zhengyan);
					zhengyan2 = true;
					et_pwd2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});

	}

	protected void initListener() {
		// A single timer is shared by every click. With 60000 ms and 1000 ms ticks, the button
		// shows about 59 down to 1 seconds and then the retry text.
		final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000, 1000);// 构造CountDownTimer对象
	
		huoquyzm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = dianhua.getText().toString().trim();
				// With an empty phone number only a toast is shown, and neither the timer nor the
				// request is started.
				if (StrUtil.isEmpty(phone)) {
					Toast.makeText(WangjiActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
					
				}else{
					myCountDownTimer.start();// 调用CountDownTimer对象的start()方法开始倒计时，也是在此处设置按钮显示内容的
					getyanzhengma(phone);
				}
			}
		});
		tv_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String password = et_pwd.getText().toString().trim();
				String phone = dianhua.getText().toString().trim();
				// The checks run in this order and stop at the first failure: password, repeat,
				// phone, match, then code. The checks read the raw text, while password and phone
				// above are trimmed.
				if (StrUtil.isEmpty(et_pwd.getText().toString())) {
					Toast.makeText(myContext, "请输入密码", Toast.LENGTH_SHORT).show();
					return;
				}
				if (StrUtil.isEmpty(et_pwd2.getText().toString())) {
					Toast.makeText(myContext, "请再次输入密码", Toast.LENGTH_SHORT).show();
					return;
				}
				if (StrUtil.isEmpty(dianhua.getText().toString())) {
					Toast.makeText(myContext, "电话不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!et_pwd.getText().toString()
						.equals(et_pwd2.getText().toString())) {
					Toast.makeText(myContext, "两次密码不一致", Toast.LENGTH_SHORT).show();
					return;
				}
				// yanzhengma is set only by a successful sendSms response, so submitting before
				// the code request has returned is blocked here.
				if (yanzhengma == null || yanzhengma.getData() == null) {
					Toast.makeText(myContext, "请先获取验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				retrievePassword(password, phone);

			}
		});
	}

	/**
	 * 网络请求
	 * 
	 * 
	 * @param password
	 * @param phone
	 */

	public void retrievePassword(String password, String phone) {

		JSONObject jsonObject = new JSONObject();
		String json = "";
		try {
			jsonObject.put("code", yanzhengm.getText().toString().trim());
			// This reads the uuid from the stored SMS response, so it relies on the null check in
			// the submit handler.
			jsonObject.put("uuid", yanzhengma.getData().getUuid());
			jsonObject.put("phone", dianhua.getText().toString());
			jsonObject.put("password", et_pwd.getText().toString());
			jsonObject.put("passwordTwo", et_pwd.getText().toString());
			json = jsonObject.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// On a JSONException the partly built body is not used and json stays empty, which is
		// still sent.
		OkHttp.putJson(App.BASEURL+"RetrievePassword", json, null, new OkCallback() {

			@Override
			public void onResponse(String result) {
				Log.e("onResponse", result);
				Gson gson = new Gson();
				Httpfanhui httpfanhui=gson.fromJson(result,Httpfanhui.class);
				Toast.makeText(myContext, httpfanhui.getMsg(), Toast.LENGTH_SHORT).show();
				// The server message is shown whatever the outcome, and only code 200 leads to the
				// login screen and closes this one.
				if (httpfanhui.getCode()==200) {
					// 界面跳转
					Intent intent = new Intent(myContext, LoginActivity.class);
					
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void onFailure(String error) {

				Log.e("onFailure", error);
				Toast.makeText(myContext, error, Toast.LENGTH_SHORT).show();

			}
		});
	}

	public void getyanzhengma(String phone) {
		OkHttp.get(App.BASEURL+"sendSms/"+phone, null, null, new OkCallback() {

			@Override
			public void onResponse(String result) {
				Gson gson = new Gson();
				// Each successful reply replaces the earlier stored response, so the latest code
				// request decides the uuid that is submitted.
				yanzhengma=gson.fromJson(result, Yanzhengma.class);
				yanzhengma.getCode();
			}

			@Override
			public void onFailure(String error) {
				Log.e("onFailure", error);
				Toast.makeText(WangjiActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}


	private class MyCountDownTimer extends CountDownTimer {
		/**
	     * 
	     * @param millisInFuture    表示以毫秒为单位 倒计时的总数
	     *                          例如 millisInFuture=1000 表示1秒
	     * 
	     * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick
	     *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
	     * 
	     */
	    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
	        super(millisInFuture, countDownInterval);
	    }
	    @Override
	    public void onTick(long millisUntilFinished) {
	    	huoquyzm.setClickable(false);
	    	// Integer division drops the fraction. For example, 58700 ms left shows 58 seconds.
	    	huoquyzm.setText(millisUntilFinished/1000+"秒");
	    }

	    @Override
	    public void onFinish() {
	    	huoquyzm.setText("重新获取");
	    	// The button becomes clickable again only once the whole countdown has ended.
	    	huoquyzm.setClickable(true);
	    }
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGetMessage(SmsMsg msg) {
		// Runs on the main thread. Only messages tagged with this exact string fill the code field
		// with their data.
		if (msg.getMsg().equals("yanzhengma")) {
			yanzhengm.setText(msg.getData());
		}
		

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}

}
