/*
 * Registers an account. register reads and trims the four fields, and checkUserInfo validates
 * them, with a toast for the first failure. A worker thread then calls the registration API. The
 * reply goes to mHandler on the UI thread, which closes the screen on success or shows the
 * server's message on failure.
 */
package com.alsavex.jkys.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavex.framework.util.SharedPreferencesUtil;
import com.alsavex.jkys.Api;
import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;
import com.alsavex.jkys.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener,CompoundButton.OnCheckedChangeListener {

	/**
	 * Message codes for mHandler, chosen from the API reply code.
	 */
	private static final int REGISTER_SUCCESS = 0;
	private static final int REGISTER_FAIL = 1;
	private String email;
	private String nickname;
	private String password;
	private String repassword;
	private EditText mailEdit;
	private EditText pwd1Edit;
	private EditText pwd2Edit;
	private EditText nickNameEdit;
	private CheckBox agreeBox;
	private TextView agreeText;
	/**
	 * Mirrors the agreement box; checkUserInfo rejects the form while this is false.
	 */
	private boolean isAgree=true;
	
	private SharedPreferencesUtil util = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mainView.addView(LayoutInflater.from(this).inflate(R.layout.register, null));
		mailEdit = (EditText) findViewById(R.id.mailEdit);
		pwd1Edit = (EditText) findViewById(R.id.regPwd1);
		pwd2Edit = (EditText) findViewById(R.id.regPwd2);
		nickNameEdit = (EditText) findViewById(R.id.nickNameEdit);
		agreeBox = (CheckBox) findViewById(R.id.agreeBox);
		agreeBox.setOnCheckedChangeListener(this);
		agreeText = (TextView) findViewById(R.id.agreeText);
		agreeText.setOnClickListener(this);
		topBarViewHolder.centerView.setText(R.string.register_title);
		topBarViewHolder.rightButton.setVisibility(View.VISIBLE);
		topBarViewHolder.rightButton.setText(R.string.regSubmit);
		topBarViewHolder.rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				register();
			}
		});

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agreeText://服务协议
			// The dialog only shows the declaration; its button just closes it.
			AlertDialog.Builder oBuilder = new AlertDialog.Builder(this)
			.setTitle(R.string.dialog_declaration_title)
			.setMessage(R.string.dialog_declaration)
			.setPositiveButton(R.string.sureButton, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialoginterface, int i) {
				}
			});
			oBuilder.show();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (agreeBox.isChecked()) {
			isAgree=true;
		}else {
			isAgree=false;
		}
	}

	/**
	 * Fields are trimmed first, so a password made only of spaces becomes empty and fails the
	 * empty check.
	 */
	private void register() {
		email = mailEdit.getText().toString().trim();
		nickname = nickNameEdit.getText().toString().trim();
		password = pwd1Edit.getText().toString().trim();
		repassword = pwd2Edit.getText().toString().trim();
		if (checkUserInfo()) {
			showLoadingDialog();

			new Thread(new Runnable() {

				@Override
				public void run() {

					try {
						Map result = Api.register(email,email,password,nickname);

						Message msg = new Message();
						Bundle date = new Bundle();
						// Only reply code "1003" counts as success. Every other code takes the
						// failure branch, which toasts the server's msg text.
						if ("1003".equals(result.get("code").toString())) {
							msg.what = REGISTER_SUCCESS;
						} else {
							msg.what = REGISTER_FAIL;
						}
						date.putString("msg", result.get("msg").toString());
						msg.setData(date);
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						showTimeout();
					}
					// Sits outside the try, so the loading dialog is hidden after either outcome,
					// including an exception.
					hideLoadingDialog();
				}
			}).start();
		}

	}

	/**
	 * Checks run in this order and stop at the first failure: email format, both passwords
	 * present, passwords equal, password length 6 to 16, nickname present, nickname length 4 to
	 * 16, then agreement. A 5-character password such as "abc12" fails the length check, and a
	 * 3-character nickname fails the nickname length check.
	 */
	private boolean checkUserInfo() {

		if (!Utils.validateEmail(email)) {
			showLongToast(getString(R.string.reg_error_mail));
			return false;
		}

		if (password == null || repassword == null || "".equals(password)
				|| "".equals(repassword)) {
			showLongToast(getString(R.string.reg_error_nullpwd));
			return false;
		}

		if (!password.equals(repassword)) {
			showLongToast(getString(R.string.reg_error_samepwd));
			return false;
		}

		if (password.length() < 6 || password.length() > 16) {

			showLongToast(getString(R.string.reg_error_lenghtpwd));
			return false;
		}

		if (nickname == null || "".equals(nickname)) {

			showLongToast(getString(R.string.reg_error_nickname));
			return false;
		}

		if (nickname.length() < 4 || nickname.length() > 16) {

			showLongToast(getString(R.string.reg_error_lenghtnickname));
			return false;
		}

		if (!isAgree) {
			showLongToast(getString(R.string.toast_checkAgreeBox));
			return false;
		}

		return true;
	}

	/**
	 * Handles the worker's reply on the UI thread. Success toasts and closes the screen; failure
	 * toasts the server's message from the message bundle.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REGISTER_SUCCESS:
				Toast.makeText(RegisterActivity.this, R.string.register_success,
						Toast.LENGTH_SHORT).show();
				RegisterActivity.this.finish();
				break;
			case REGISTER_FAIL:
				Bundle data = msg.getData();
				Toast.makeText(RegisterActivity.this, data.getString("msg"),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Empties the "account" preferences file, then stores the email, nickname and password from
	 * the last register call. A failing write is only printed.
	 */
	private void saveUserInfo() {

		util = new SharedPreferencesUtil(this, "account",
				Context.MODE_PRIVATE);
		try {

			util.deleteAll();
			Map<String, String> map = new HashMap<String, String>();
			map.put("email", email);
			map.put("nickname", nickname);
			map.put("password", password);
			util.add(map);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}
}
