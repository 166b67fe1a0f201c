/*
 * Lets a user sign in with an email and password, then opens the screen the caller asked for.
 * Input is checked on the UI thread, the API call runs on a worker thread, and the result goes
 * back through mHandler so toasts and navigation happen on the thread that built the activity. A
 * successful login clears and rewrites the "account" preferences, saves the user through the DAOs
 * and sets the global login flag before the success message is sent. Both DAOs are closed in
 * onDestroy.
 */
package com.alsavex.jkys.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mobclick.android.MobclickAgent;
import com.alsavex.framework.util.SharedPreferencesUtil;
import com.alsavex.jkys.ActivityManager;
import com.alsavex.jkys.Api;
import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;
import com.alsavex.jkys.data.GlobalData;
import com.alsavex.jkys.data.dao.UpdatedDao;
import com.alsavex.jkys.data.dao.UserDao;
import com.alsavex.jkys.data.pojo.User;
import com.alsavex.jkys.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

private static final String Tag = "LoginActivity";

private static final int LOGIN_SUCCESS = 0;

private static final int LOGIN_FAIL = 1;

public static final int TO_HEALTHRECORD_ACTIVITY = 0;

public static final int TO_BBS_ACTIVITY = 1;

public static final int TO_PUBLISH_POSTS_ACTIVITY = 2;

private EditText mailEdit;

private EditText pwdEdit;

private Button registerBtn;

private Button findPwdBtn;

private SharedPreferencesUtil util;

private UserDao userDao = new UserDao(this);

private UpdatedDao updatedDao = new UpdatedDao(this);

private int toWhere;

/**
 * Bound to the thread that constructs the activity, which is the UI thread. The worker thread
 * therefore only posts a message here and never touches views itself.
 */
private Handler mHandler = new Handler() {
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case LOGIN_SUCCESS:
			showShortToast(getString(R.string.login_success));
			toActivity(toWhere);
			break;

		case LOGIN_FAIL:
		    Bundle date = msg.getData();
		    showShortToast(date.getString("msg"));
			break;
		}
	};
};

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	mainView.addView(LayoutInflater.from(this).inflate(R.layout.login, null));
	// Chooses where to go after a successful login, and defaults to the health record. For
	// example, an extra of 1 leads to the BBS screen.
	toWhere = getIntent().getIntExtra("toActivity",
			TO_HEALTHRECORD_ACTIVITY);

	mailEdit = (EditText) findViewById(R.id.loginMail);
	pwdEdit = (EditText) findViewById(R.id.loginPwd);
	registerBtn = (Button) findViewById(R.id.register);
	findPwdBtn = (Button)findViewById(R.id.findPwd);
	findPwdBtn.setOnClickListener(this);
	registerBtn.setOnClickListener(this);

	topBarViewHolder.centerView.setText(R.string.login_title);

	topBarViewHolder.rightButton.setVisibility(View.VISIBLE);
	topBarViewHolder.rightButton.setText(R.string.btnLogin);
	// Login starts from the top bar's right button rather than from a button in the layout.
	topBarViewHolder.rightButton.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			login();
		}
	});
}
@Override
public void onClick(View v) {
	switch(v.getId()){
	case R.id.register://注册
		ActivityManager.toRegisterActivity(this);
		MobclickAgent.onEvent(LoginActivity.this, "zhc");
		this.finish();
		break;
	}
}
private void login() {
	MobclickAgent.onEvent(LoginActivity.this, "dl");
	// When validation fails, checkUserInfo has already shown a toast, so no dialog or thread is
	// started.
	if (checkUserInfo()) {
		// 显示登录中提示
		showLoadingDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String email = mailEdit.getText().toString();
					String password = pwdEdit.getText().toString();
					// The result map must hold "code" and "msg". If "msg" is missing, toString
					// throws, the catch shows the timeout message, and no handler message is sent.
					Map map = Api.login(email, password);
					Message msg = new Message();
					Bundle date = new Bundle();
					// Only code 1000 counts as success; any other code goes to LOGIN_FAIL.
					if ((Integer) map.get("code") == 1000) {
						// The user is saved before the success message is built. If saving throws,
						// isLogin stays unset and no message is sent.
						saveUser((User) map.get("user"),
								(String) map.get("auth"));
						msg.what = LOGIN_SUCCESS;
						GlobalData.getInstance().isLogin = true;
					} else {
						msg.what = LOGIN_FAIL;
					}
					// The server text is attached in both cases, but the handler shows it only on
					// failure; success shows a fixed string.
					date.putString("msg", map.get("msg").toString());// 存入map中的信息
					msg.setData(date);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					showTimeout();
				}
				// Runs after both the normal path and the catch, so the loading dialog is hidden
				// in either case.
				hideLoadingDialog();
			}
		}).start();
	}
}

private boolean checkUserInfo() {
	boolean b = true;
	// The password is checked only when the email is valid, so at most one error toast appears.
	if (!Utils.validateEmail(mailEdit.getText().toString())) {
		showLongToast(getString(R.string.reg_error_mail));
		b = false;
	}else if("".equals(pwdEdit.getText().toString()) || pwdEdit.getText().toString() == null){
		showLongToast(getString(R.string.reg_error_nullpwd));
		b = false;
	}
	return b;
}
/**
 * 保存用户信息
 * @param user
 * @param auth
 */
private void saveUser(User user,String auth) {
	util = new SharedPreferencesUtil(this, "account",
			Context.MODE_PRIVATE);
	try {
		// Clears every entry in "account" first so that keys left by an earlier account do not
		// remain.
		util.deleteAll();
		// 存入SharedPreferences
		Map<String, String> map = new HashMap<String, String>();
		// Turns the numeric id into text, for example 42 becomes "42".
		map.put("id", user.getId()+"");// 用户ID
		map.put("email", user.getEmail());
		map.put("username", user.getUsername());
		map.put("auth", auth);
		util.add(map);
		// 存入数据库
		userDao.saveOrUpdate(user);
		
		// Saves the user's updated value under the key that userDao builds from the id and
		// "getUserInfo".
		updatedDao.saveOrUpdated(
				userDao.getApi(Long.toString(user.getId()), "getUserInfo"),
				user.getUpdated());
	} catch (Exception e) {
		// A failed save fails the login, which then shows the timeout message.
		e.printStackTrace();
		throw new RuntimeException(e);
	}
}
private void toActivity(int toWhere){
	if (toWhere == TO_HEALTHRECORD_ACTIVITY) {
		ActivityManager.toUserHealthRecord(LoginActivity.this);
	} else if (toWhere == TO_BBS_ACTIVITY) {
		ActivityManager.toBBSActivity(LoginActivity.this,
				2);
	} else if (toWhere == TO_PUBLISH_POSTS_ACTIVITY) {
		ActivityManager
				.toPublishPostsActivity(LoginActivity.this);
	}
	// Finishes the screen for every value, including values that match no target and so open
	// nothing.
	this.finish();
}

@Override
protected void onDestroy() {
	super.onDestroy();
     if (userDao != null) {
  		userDao.close();
  	}
     if (updatedDao != null) {
    	 updatedDao.close();
	 }
}

}
