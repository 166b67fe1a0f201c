/*
 * Shows the signed-in user's health record in three tabs: a profile summary, a case history entry
 * page, and an account page with a password change form. Each tab's layout is swapped into
 * includeLayout. Without a stored account id, the activity sends the user to login and closes.
 * Database and network work runs on background threads, which post a message code to mHandler. The
 * handler then builds or reloads views on the main thread. The top bar's right button is shared by
 * all views, and each view that shows it sets its own text and listener.
 */
package com.alsavex.jkys.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsavex.framework.util.SharedPreferencesUtil;
import com.alsavex.jkys.ActivityManager;
import com.alsavex.jkys.Api;
import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;
import com.alsavex.jkys.data.dao.ArchivesDao;
import com.alsavex.jkys.data.dao.UpdatedDao;
import com.alsavex.jkys.data.dao.UserDao;
import com.alsavex.jkys.data.pojo.Archives;
import com.alsavex.jkys.data.pojo.User;
import com.alsavex.jkys.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class HealthRecordActivity extends BaseActivity implements  View.OnClickListener { 
 
	/**
	 * Tab ids. They match the `which` argument of updateButtonState and are the values stored in
	 * BUTTON_STATE.
	 */
	private final int USER_INFO = 0,CASE_HISTORY=1,ACCOUNT_BUTTON=2;
	/**
	 * Current tab; reload reads it to choose which layout to inflate.
	 */
	private int BUTTON_STATE = 0;
	private String userId = null;
	private  User user = null;
	/**
	 * Starts as an empty Archives, so the field is non-null before getUserInfo assigns a local or
	 * remote copy.
	 */
	private  Archives archives = new Archives();
	private ScrollView includeRootView;
	private LinearLayout includeLayout;
	private Button userInfoBtn,caseHistoryBtn,accountBtn;
	private ListView listView;
	private EditText oldPwd,newPwd1,newPwd2,birthdayTV;
	private SharedPreferencesUtil util = null;
	/**
	 * 数据库操作
	 */
	private UserDao userDao = new UserDao(this);
	/**
	 * The DAOs are built at field initialisation with the activity as context, and all three are
	 * closed in onDestroy.
	 */
	private ArchivesDao archivesDao = new ArchivesDao(this);
	private UpdatedDao updatedDao = new UpdatedDao(this);
	
	/**
	 * Codes that background threads send to mHandler, so that view changes happen on the main
	 * thread.
	 */
	private static final int MODIFY_PWD_SUCCESS = 0x00;
	private static final int MODIFY_PWD_FAIL = 0x01;
	private static final int MODIFY_RECORD_SUCCESS = 0x02;
	private static final int MODIFY_RECORD_FAIL = 0x03;
	private static final int GET_RECORD = 0x04;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util = new SharedPreferencesUtil(this, "account", Context.MODE_PRIVATE);
		// A null or empty id counts as signed out. The return stops onCreate before any view
		// lookup.
		if (util.get("id") == null||"".equals(util.get("id"))) {
			ActivityManager.toLoginActivity(this, 0);
			finish();
			return;
		}
		userId = util.get("id");
		
		// The layout must be added before the findViewById calls below, because they look for
		// views inside it.
		mainView.addView(LayoutInflater.from(this).inflate(R.layout.health_record, null));
		userInfoBtn = (Button) findViewById(R.id.userInfoBtn);
		caseHistoryBtn = (Button) findViewById(R.id.caseHistoryBtn);
		accountBtn = (Button) findViewById(R.id.accountBtn);
		includeRootView = (ScrollView) findViewById(R.id.includeRootView);
		listView = (ListView) findViewById(R.id.listViewHR);
		// cal is shared with setDateListener. It gives the date picker its starting date and holds
		// the picked date.
		cal = Calendar.getInstance();
		userInfoBtn.setOnClickListener(this);
		caseHistoryBtn.setOnClickListener(this);
		accountBtn.setOnClickListener(this);
		includeLayout = (LinearLayout) findViewById(R.id.includeLayout);
		// Selecting tab 0 goes through reload, which starts loading the user info.
		updateButtonState(0);
		setHeaderTitle(getString(R.string.healthRecord_title));
	}

		
	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// passwordText exists only in the account layout, which is where reload attaches this
		// listener.
		case R.id.passwordText :
			modifyPwdView();
			break;
		case R.id.userInfoBtn : updateButtonState(USER_INFO);
			break;
		case R.id.caseHistoryBtn : updateButtonState(CASE_HISTORY);
			break;
		case R.id.accountBtn : updateButtonState(ACCOUNT_BUTTON);
			break;
		}
		
	}
	
	/**
	 * 
	 * @param which (0 is UserInfo,1 is caseHistory,2 is account)
	 */
	public void updateButtonState(int which) {
		// Any value other than 0 or 1 falls through to the account tab.
		if (which == 0) {
			userInfoBtn.setBackgroundResource(R.drawable.tab_list_button_click);
			caseHistoryBtn.setBackgroundResource(R.drawable.tab_list_button);
			accountBtn.setBackgroundResource(R.drawable.tab_list_button);
			BUTTON_STATE = USER_INFO;
		} else if (which == 1) {
			caseHistoryBtn.setBackgroundResource(R.drawable.tab_list_button_click);
			userInfoBtn.setBackgroundResource(R.drawable.tab_list_button);
			accountBtn.setBackgroundResource(R.drawable.tab_list_button);
			BUTTON_STATE = CASE_HISTORY;
		} else {
			accountBtn.setBackgroundResource(R.drawable.tab_list_button_click);
			userInfoBtn.setBackgroundResource(R.drawable.tab_list_button);
			caseHistoryBtn.setBackgroundResource(R.drawable.tab_list_button);
			BUTTON_STATE = ACCOUNT_BUTTON;
		}
		reload();
	}
	
	
	/**
	 * according to the button state reload the view
	 */
	public void reload() {
		// Clearing first keeps a single tab layout in includeLayout. The list view is hidden for
		// every tab.
		includeLayout.removeAllViews();
		listView.setVisibility(View.GONE);
		includeRootView.setVisibility(View.VISIBLE);
		if (BUTTON_STATE == USER_INFO) {
			// getUserInfo adds no view itself; the summary is inflated later, when GET_RECORD
			// reaches the handler.
			getUserInfo();
		} else if (BUTTON_STATE == CASE_HISTORY) {
			includeLayout.addView(LayoutInflater.from(this).inflate(R.layout.case_history, null));
			TextView addTV = (TextView) includeLayout.findViewById(R.id.addCaseHistory);
			TextView showListTV = (TextView) includeLayout.findViewById(R.id.caseHistoryList);
			addTV.setOnClickListener(this);
			showListTV.setOnClickListener(this);
			// Hides the top bar button that the summary view may have shown.
			topBarViewHolder.rightButton.setVisibility(View.GONE);
		} else {
			includeLayout.addView(LayoutInflater.from(this).inflate(R.layout.account, null));
			TextView emailView = (TextView) includeLayout.findViewById(R.id.emailText);
			// The email comes from the "account" preferences and is appended to the label text.
			emailView.setText(getString(R.string.emailTextView)+util.get("email"));			
			TextView pwdView = (TextView) includeLayout.findViewById(R.id.passwordText);
			pwdView.setOnClickListener(this);
			
			topBarViewHolder.rightButton.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * the first into the activity by default load user info
	 */	
	private void getUserInfo() {
		// The dialog is hidden at the end of the thread, whether or not loading failed.
		showLoadingDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The local copy is read first, so it can serve as the fallback when the
					// server returns null.
					User localUser = userDao.getUser(userId);
					String uApi = userDao.getApi(userId, "getUserInfo");
					// Passes the value getMaxUpdated returns for this API key. A non-null reply is
					// saved locally, and its updated value is recorded under the same key.
					User remoteUser = Api.getUserInfo(userId,updatedDao.getMaxUpdated(uApi));
					if(remoteUser!=null){
						userDao.saveOrUpdate(remoteUser);
						updatedDao.saveOrUpdated(uApi, remoteUser.getUpdated());
						user = remoteUser;
					} else {
						user = localUser;
					}
					
					Archives localArchives = archivesDao.getArchives(userId);
					// The local archive is used only when its id equals userId; for example,
					// userId "42" with local id 42 is used as is. Otherwise the server is asked,
					// and a null reply leaves archives at its previous value.
					if (!Long.toString(localArchives.getId()).equals(userId)) {
						Archives remoteArchives = Api.getUserArchives(userId);
						if (remoteArchives != null) {
							archivesDao.saveOrUpdate(remoteArchives);
							archives = remoteArchives;
						}
					} else {
						archives = localArchives;
					}
				} catch (Exception e) {
					// After a failure the dialog is still hidden and GET_RECORD is still sent, so
					// the summary is filled from whatever the local database holds.
					showTimeout();
				}
				hideLoadingDialog();
				mHandler.sendEmptyMessage(GET_RECORD);
			}
		}).start();
	}
	
	/**
	 * Runs on the main thread from the handler. It rereads the user from userDao rather than using
	 * the field set by the thread, so the summary shows the stored row.
	 */
	private void fillRecordInfo() {
		includeLayout.addView(LayoutInflater.from(this).inflate(R.layout.record_summary, null));
		TextView nameTV = (TextView) includeLayout.findViewById(R.id.nameTV);
		TextView sexTV = (TextView) includeLayout.findViewById(R.id.sexTV);
		TextView birthdayTV = (TextView) includeLayout.findViewById(R.id.birthdayTV);
		TextView addressTV = (TextView) includeLayout.findViewById(R.id.addressTV);
		
		user = userDao.getUser(util.get("id"));
		nameTV.setText(user.getNickname());
		String sex = null;
		// Sex code 0 is shown as man; any other value is shown as woman.
		if (user.getSex() == 0) {
			sex = getString(R.string.man);
		} else {
			sex = getString(R.string.woman);
		}
		sexTV.setText(sex);
		// Birthday is stored in seconds, and formatDate takes milliseconds; for example, 86400
		// becomes 86400000.
		birthdayTV.setText(Utils.formatDate(user.getBirthday()*1000));
		addressTV.setText(user.getAddress());
		
		// In this view the right button opens the edit form.
		topBarViewHolder.rightButton.setVisibility(View.VISIBLE);
		topBarViewHolder.rightButton.setText(R.string.modify_record);
		topBarViewHolder.rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				modifyRecordView();
			}
		});
	}
	
	Calendar cal;
	DatePickerDialog dateDialog;	
	/**
	 * Replaces the summary with an edit form prefilled from the local database. The right button
	 * then turns into submit, which builds the User and Archives to send.
	 */
	private void modifyRecordView() { 
		includeLayout.removeAllViews();
		includeLayout.addView(LayoutInflater.from(this).inflate(R.layout.record_modify, null));
		topBarViewHolder.rightButton.setText(R.string.submitButton);
		
		// The order matters: index 0 is man and 1 is woman, matching the sex code. This lets
		// setSelection and getSelectedItemPosition map straight to and from the code.
		List<CharSequence> sexList = new ArrayList<CharSequence>();
		sexList.add(getString(R.string.man));
		sexList.add(getString(R.string.woman));

		final EditText nameET = (EditText) includeLayout.findViewById(R.id.nameET);
		final EditText nationET = (EditText) includeLayout.findViewById(R.id.nationET);
		birthdayTV = (EditText) includeLayout.findViewById(R.id.birthdayET);
		final EditText telET = (EditText) includeLayout.findViewById(R.id.telET);
		final EditText addressET = (EditText) includeLayout.findViewById(R.id.addressET);
		final EditText weightET = (EditText) includeLayout.findViewById(R.id.weightET);
		final EditText heightET = (EditText) includeLayout.findViewById(R.id.heightET);
		final EditText grugAllergyET = (EditText) includeLayout.findViewById(R.id.grugAllergyET);
		final EditText chronicET = (EditText) includeLayout.findViewById(R.id.chronicET);
		final EditText operationET = (EditText) includeLayout.findViewById(R.id.operationET);
		final EditText childbearingET = (EditText) includeLayout.findViewById(R.id.childbearingET);
		final EditText familyInheritanceET = (EditText) includeLayout.findViewById(R.id.familyInheritanceET);
		final Spinner sexSpinner = (Spinner)includeLayout.findViewById(R.id.sexSpinner);
		
		
		user = userDao.getUser(userId);
		archives = archivesDao.getArchives(userId);
		nameET.setText(user.getNickname());
		nationET.setText(user.getNation());
		birthdayTV.setText(Utils.formatDate(user.getBirthday()*1000));
		// The tag holds the birthday in seconds, and submit reads the tag rather than the text. An
		// untouched birthday is therefore sent back unchanged.
		birthdayTV.setTag(user.getBirthday());
		// Read once when the form is built, so reopening the dialog in the same form starts from
		// these values, not from a date picked since.
		final int year = cal.get(Calendar.YEAR);
		final int month = cal.get(Calendar.MONTH);
		final int day = cal.get(Calendar.DAY_OF_MONTH);
		birthdayTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dateDialog = new DatePickerDialog(HealthRecordActivity.this, setDateListener, year, month, day);
				dateDialog.show();
			}
		});
		telET.setText(user.getTel());
		addressET.setText(user.getAddress());
		
		
		weightET.setText(String.valueOf(archives.getWeight()));
		heightET.setText(String.valueOf(archives.getHeight()));
		grugAllergyET.setText(archives.getGrug_allergy());
		chronicET.setText(archives.getChronic());
		operationET.setText(archives.getOperation());
		childbearingET.setText(archives.getChildbearing());
		familyInheritanceET.setText(archives.getFamily_inheritance());
		ArrayAdapter<CharSequence> sexAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, sexList);
		sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexSpinner.setAdapter(sexAdapter);
		// The stored sex code is used directly as the spinner index.
		sexSpinner.setSelection((int)user.getSex());
		
		
		
		topBarViewHolder.rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				User u = new User();
				u.setId(Long.parseLong(userId));
				u.setNickname(nameET.getText().toString());
				u.setNation(nationET.getText().toString());
				// With no tag, the birthday is sent as 0.
				u.setBirthday(birthdayTV.getTag()==null?0:Long.parseLong(birthdayTV.getTag().toString()));
				u.setTel(telET.getText().toString());
				u.setAddress(addressET.getText().toString());
				u.setSex(sexSpinner.getSelectedItemPosition());
				
				Archives a = new Archives();
				// The archive uses the same id as the user.
				a.setId(Long.parseLong(userId));
				// Weight and height must be plain integers. Empty or other text is refused with a
				// toast before anything is submitted.
				try {
					a.setWeight(Integer.parseInt(weightET.getText().toString()));
					a.setHeight(Integer.parseInt(heightET.getText().toString()));
				} catch (NumberFormatException e) {
					showShortToast(getString(R.string.toast_weightHeightFailure));
					return;
				}
				a.setGrug_allergy(grugAllergyET.getText().toString());
				a.setChronic(chronicET.getText().toString());
				a.setOperation(operationET.getText().toString());
				a.setChildbearing(childbearingET.getText().toString());
				a.setFamily_inheritance(familyInheritanceET.getText().toString());
				
				// Reached only when both weight and height parse.
				modifyRecordSubmit(u,a);
			}
		});
		
	}
	/**
	 * Writes the picked date into cal and keeps cal's time of day. The tag stores the result in
	 * seconds, the same unit as the stored birthday.
	 */
	private DatePickerDialog.OnDateSetListener setDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, monthOfYear);
			cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			birthdayTV.setText(Utils.formatDate(cal.getTimeInMillis()));
			birthdayTV.setTag(cal.getTimeInMillis()/1000);
		}
	};
	
	/**
	 * Sends the user first, then the archive; if either call throws, only the fail code is sent.
	 * On success, the local archive row for this user is deleted and the handler reloads the user
	 * info tab.
	 */
	private void modifyRecordSubmit(final User user,final Archives archives){
		showLoadingDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Api.updateUserInfo(user); 
					Api.saveUserArchives(archives);
					archivesDao.deleteById(user.getId());
					mHandler.sendEmptyMessage(MODIFY_RECORD_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(MODIFY_RECORD_FAIL);
				}
				// Runs after the success or fail message has been queued.
				hideLoadingDialog();
			}
		} ).start();
	}

	/**
	 * Replaces the account tab with the password form. The three fields are kept in members so
	 * modifyPwdSubmit can read them.
	 */
	private void modifyPwdView() {
		includeLayout.removeAllViews();
		includeLayout.addView(LayoutInflater.from(this).inflate(R.layout.modify_password, null));
		oldPwd = (EditText) includeLayout.findViewById(R.id.oldPassword);
		newPwd1 = (EditText) includeLayout.findViewById(R.id.newPassword1);
		newPwd2 = (EditText) includeLayout.findViewById(R.id.newPassword2);
		
		topBarViewHolder.rightButton.setVisibility(View.VISIBLE);
		topBarViewHolder.rightButton.setText(R.string.modifyPwdSumit);
		topBarViewHolder.rightButton.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				modifyPwdSubmit();
			}
		});
	}
	
	private void modifyPwdSubmit() {
		// Validation runs on the main thread, so its toasts appear before any thread is started.
		if (checkPassword(oldPwd.getText().toString(), newPwd1.getText().toString(), newPwd2.getText().toString())) {
			showLoadingDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The reply map carries "code" and "msg". Code 1 counts as success and any
						// other value as failure; the message text is shown either way.
						Map map=Api.modifyPassword(util.get("id"), oldPwd.getText().toString(), newPwd1.getText().toString());
						int code=(Integer) map.get("code");
						Message msg = new Message();
						Bundle date = new Bundle();
						if (code == 1) {
							msg.what = MODIFY_PWD_SUCCESS;
						} else {
							msg.what = MODIFY_PWD_FAIL;
						}
						date.putString("msg", map.get("msg").toString());
						msg.setData(date);
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						// Any exception, including a missing key in the reply, shows the timeout
						// notice, and no handler message is sent.
						showTimeout();
					}
					hideLoadingDialog();
				}
			}).start();
		}
	}
	
	/**
	 * The empty check comes first and returns at once, so only one toast appears. For example,
	 * ("", "a", "a") shows the empty password toast, and ("a", "b", "c") shows the mismatch toast;
	 * both return false. The old password is not compared with the new one.
	 */
	private boolean checkPassword(String strOld,String strNew1,String strNew2){
		boolean b = true;
		if("".equals(strOld) || "".equals(strNew1) || "".equals(strNew2)){
			  showShortToast(getString(R.string.reg_error_nullpwd));
			  b=false;
			  return b;
		  }
		if(!strNew1.equals(strNew2)){
			  showShortToast(getString(R.string.reg_error_samepwd));
			  b=false;
			  
		}
		return b;
	}
	
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler mHandler = new Handler(){
		@Override 
		public void handleMessage(Message msg) {
			Bundle date;
			switch(msg.what){
			case MODIFY_PWD_SUCCESS:
				date = msg.getData();
				showShortToast(date.getString("msg"));
				// Reloading the account tab replaces the password form with the account page.
				updateButtonState(ACCOUNT_BUTTON);
				break;
			case MODIFY_PWD_FAIL:
				date = msg.getData();
				showShortToast(date.getString("msg"));
				break;
			case MODIFY_RECORD_SUCCESS:
				showShortToast(getString(R.string.modifySuccess));
				// Returns to the user info tab, which loads again and refills the summary.
				updateButtonState(USER_INFO);
	           break;
			case MODIFY_RECORD_FAIL:
				showShortToast(getString(R.string.modifyFail));
				break;
			case GET_RECORD:
				fillRecordInfo();
				
			}
		}
	};
	
	/**
	 * Releases the three DAOs opened at field initialisation.
	 */
	@Override 
	protected void onDestroy() { 
		super.onDestroy();
		if (this.userDao != null)
			this.userDao.close();
		if (this.archivesDao != null)
			this.archivesDao.close();
		if(this.updatedDao != null)
			this.updatedDao.close();
	}
	
}
