package com.alsavex.jkys.activity;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alsavex.jkys.Api;
import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;

public class FeedBackActivity extends BaseActivity implements OnClickListener{

	private EditText feedBackText;
	private EditText phoneNumberText;
	private Button submitButton;
	private Button backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		
		feedBackText = (EditText)findViewById(R.id.feedBackText);
		phoneNumberText = (EditText)findViewById(R.id.phoneNumberText);
		submitButton = (Button)findViewById(R.id.submitButton);
		backButton = (Button)findViewById(R.id.backButton);
		
		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		// The reported line-1 number is only a starting value, so the user can edit it before
		// submitting.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String PhoneNumber = tm.getLine1Number();
        
        phoneNumberText.setText(PhoneNumber);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submitButton:
				submit();
				break;
			case R.id.backButton:
				finish();
				break;
		}
	}

	public void submit(){
		
		try {
			
			// Appending an empty string turns the Editable into a plain String. For example,
			// "abcd" has length 4, so it gets the failure toast and nothing is sent.
			String content = feedBackText.getText() + "";
			String phoneNumber = phoneNumberText.getText() + "";
			
			if(content.length() <5){
				Toast.makeText(this, R.string.toast_feedBackSubmitFailure, Toast.LENGTH_SHORT).show();
				return;
			}
			
			long id = Api.saveFeedBack(content,phoneNumber);
			// An id of 0 counts as not saved: no toast is shown and the screen stays open.
			if(id != 0){
				Toast.makeText(this, R.string.toast_feedBackSuccess, Toast.LENGTH_SHORT).show();
				onBack();
			}
			
			
		} catch (Exception e) {
			super.showTimeout();
		}
		
		
	}
	
	/**
	 * Closing the screen is all that onBack does here; submit relies on it after a successful
	 * save.
	 */
	@Override
	public void onBack() {
		finish();
	}
	
}
