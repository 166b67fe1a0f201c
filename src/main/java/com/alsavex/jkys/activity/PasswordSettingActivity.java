/*
 * Lets the user change or clear a local password, kept as an MD5 hash under "password" in shared
 * preferences. On submit, the hash of the entered current password is compared with the stored
 * value. If they match, the hash of the new password is stored, or an empty string is stored to
 * clear it. Back and submit both close the screen once the save succeeds.
 */
package com.alsavex.jkys.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alsavex.framework.util.MD5Util;
import com.alsavex.framework.util.SharedPreferencesUtil;
import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;

import java.util.HashMap;
import java.util.Map;

public class PasswordSettingActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText sourcePasswordText;
	private EditText password1Text;
	private EditText password2Text;
	private Button submitButton;
	private Button backButton;
	private SharedPreferencesUtil util;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_setting);
		
		sourcePasswordText = (EditText)findViewById(R.id.sourcePasswordText);
		password1Text = (EditText)findViewById(R.id.password1Text);
		password2Text = (EditText)findViewById(R.id.password2Text);
		submitButton = (Button)findViewById(R.id.submitButton);
		backButton = (Button)findViewById(R.id.backButton);
		
		submitButton.setOnClickListener(PasswordSettingActivity.this);
		backButton.setOnClickListener(PasswordSettingActivity.this);
		util = new SharedPreferencesUtil(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.submitButton:
			savePassword();
			break;
		case R.id.backButton:
			this.finish();
			break;
		}
	}
	
	public void savePassword(){
		// Prefixing "" turns the Editable into a String. When no password is set, the
		// current-password field must be left empty, because its hash is then compared with the
		// hash of "".
		String sourcePassword = MD5Util.encode(""+sourcePasswordText.getText());
		String utilPassword = util.get("password");
		// no password stored: compare against the hash of an empty input
		if("".equals(utilPassword)){
			utilPassword = MD5Util.encode("");
		}
		if (sourcePassword.equals(utilPassword)) {
			String password1 = ""+password1Text.getText();
			String password2 = ""+password2Text.getText();
			if("".equals(password1) && "".equals(password2)){
				Map<String, String> map = new HashMap<String, String>();
				map.put("password", "");
				util.add(map);
				Toast.makeText(this, R.string.toast_savePasswordSuccess, Toast.LENGTH_LONG).show();
			    this.finish();
			}else if(password1.equals(password2)){
				Map<String, String> map = new HashMap<String, String>();
				map.put("password", MD5Util.encode(password1));
				util.add(map);
				Toast.makeText(this, R.string.toast_savePasswordSuccess, Toast.LENGTH_LONG).show();
				this.finish();
			}else{
				Toast.makeText(this, R.string.toast_savePasswordFailure, Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(this, R.string.toast_checkSourcePasswordFailure, Toast.LENGTH_LONG).show();
		}
		
	}

	@Override
	public void onBack() {
		this.finish();
	}


}
