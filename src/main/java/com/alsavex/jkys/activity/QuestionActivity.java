/*
 * Lets the user ask a question. The form is pre-filled from the incoming title and from the age
 * and sex stored under the SIM code, and the user picks a root section and a sub-section from the
 * local section tables. Sections load on background threads and reach the UI through mHandler: the
 * root list fills the root spinner, and each root choice starts a sub-section load. A counter lets
 * only the latest load fill the sub spinner. Submit validates the form and posts the question on a
 * worker thread; on success it remembers age and sex, opens the similar-questions screen and
 * closes this one.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavex.framework.data.BaseInfo;
import com.alsavex.framework.util.SharedPreferencesUtil;
import com.alsavex.jkys.ActivityManager;
import com.alsavex.jkys.Api;
import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;
import com.alsavex.jkys.data.dao.KeshiDao;
import com.alsavex.jkys.data.dao.UpdatedDao;
import com.alsavex.jkys.data.pojo.Question;
import com.alsavex.jkys.data.pojo.Section;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private EditText questionTitleText;
	private EditText questionDescriptionText;
	private EditText ageText;
	private Spinner sexSpinner;
	private Spinner rootSpinner;
	private Spinner subSpinner;
	private CheckBox agreeBox;
	private TextView agreeText;
	/**
	 * Built by getSexList inside load. Index 0 is the man entry, which formatSex maps to code 0;
	 * any other entry maps to 1.
	 */
	private List<CharSequence> sexList = null;
	/**
	 * Filled on a worker thread by getRootSectionList. Its positions match rootSectionTextList and
	 * the rows of the root spinner.
	 */
	private List<Section> rootSectionList = new ArrayList<Section>();
	private List<CharSequence> rootSectionTextList = new ArrayList<CharSequence>();
	/**
	 * The handler replaces this list rather than editing it, together with subSectionTextList, so
	 * submit reads the ids of the rows the sub spinner is showing.
	 */
	private List<Section> subSectionList = new ArrayList<Section>();
	// Counts the sub-section loads started, so that the handler knows the latest one.
	private int loads;
	private List<CharSequence> subSectionTextList = new ArrayList<CharSequence>();
	private String questionTitle;
	private long today;
	/**
	 * Preferences file named after the SIM code. It holds "age" and "sex" from the last successful
	 * submit.
	 */
	private SharedPreferencesUtil util;

	private final int ROOT_LIST = 0;
	private final int SUB_LIST = 1;
	private final int SUB_LIST_FAIL = 2;

	private KeshiDao keshiDao = new KeshiDao(this);
	private UpdatedDao updatedDao = new UpdatedDao(this);
	/**
	 * Mirrors the agreement box and starts true until the box changes; submit refuses while it is
	 * false.
	 */
	private boolean isAgree = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView.addView(LayoutInflater.from(this)
				.inflate(R.layout.question, null));
		topBarViewHolder.centerView.setText(R.string.askTitle);

		util = new SharedPreferencesUtil(this, BaseInfo.getSimCode(this) + "",
				Context.MODE_PRIVATE);

		// Pre-fills both the title field and the description field, and is what getQuery returns.
		questionTitle = (String) getIntent().getSerializableExtra(
				"questionTitle");
		questionTitleText = (EditText) findViewById(R.id.questionTitleText);
		questionDescriptionText = (EditText) findViewById(R.id.questionDescriptionText);
		ageText = (EditText) findViewById(R.id.ageText);
		sexSpinner = (Spinner) findViewById(R.id.sexSpinner);
		rootSpinner = (Spinner) findViewById(R.id.rootSpinner);
		subSpinner = (Spinner) findViewById(R.id.subSpinner);
		agreeBox = (CheckBox) findViewById(R.id.agreeBox);
		agreeText = (TextView) findViewById(R.id.agreeText);
		agreeBox.setOnCheckedChangeListener(this);
		agreeText.setOnClickListener(this);
		Date date = new Date();
		// days since the epoch
		today = date.getTime() / (60 * 60 * 24 * 1000);
		// load must run before the sex adapter is built, because it creates sexList; it also
		// starts the root section load.
		load();
		ArrayAdapter<CharSequence> sexAdapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, sexList);
		sexAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexSpinner.setAdapter(sexAdapter);
		sexSpinner.setSelection(getSexIndex());

		ageText.setText(util.get("age"));
		questionTitleText.setText(questionTitle);
		questionDescriptionText.setText(questionTitle);

		// Both section spinners stay disabled until their lists arrive through mHandler.
		rootSpinner.setEnabled(false);
		subSpinner.setEnabled(false);

		topBarViewHolder.rightButton.setVisibility(View.VISIBLE);
		topBarViewHolder.rightButton.setText(R.string.submitButton);
		topBarViewHolder.rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agreeText: {
			AlertDialog.Builder oBuilder = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_declaration_title)
					.setMessage(R.string.dialog_declaration)
					.setPositiveButton(R.string.sureButton,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialoginterface,
										int i) {

								}
							});
			oBuilder.show();
		}
			break;

		}
	}

	@Override
	public String getQuery() {
		return questionTitle;
	}

	/**
	 * Turns the stored sex code back into a spinner row: formatSex gives each row's code, and the
	 * first row whose code equals the stored one is returned. With a stored "1", row 0 gives 0 and
	 * row 1 gives 1, so the result is 1. An empty stored value gives row 0.
	 */
	public int getSexIndex() {

		if (!util.get("sex").toString().equals("")) {

			int i = 0;
			for (int j = sexList.size(); i < j; i++) {
				int sex = formatSex(sexList.get(i).toString());
				if (sex == Integer.valueOf(util.get("sex").toString())) {
					return i;
				}
			}
		}

		return 0;
	}

	public void submit() {

		final String title = questionTitleText.getText() + "";
		final String description = questionDescriptionText.getText() + "";
		final String age = ageText.getText() + "";
		// The sex field is sent as "0" or "1", the code formatSex gives for the selected row.
		final String sex = formatSex(sexList.get(sexSpinner.getSelectedItemPosition()) + "") + "";
		// Both section lookups run before any validation. Until both section lists have loaded,
		// the submit fails with a toast.
		if (subSpinner.getSelectedItemPosition() < 0
				|| subSpinner.getSelectedItemPosition() >= subSectionList.size()) {
			Toast.makeText(this, R.string.toast_submitFailure, Toast.LENGTH_SHORT).show();
			return;
		}
		final long rootSectionId = rootSectionList.get(
				rootSpinner.getSelectedItemPosition()).getId();
		final long subSectionId = subSectionList.get(
				subSpinner.getSelectedItemPosition()).getId();

		// Checks run in order and only the first failure is toasted. The title needs at least 5
		// characters and the description at least 10. The age must be non-empty and below 150, so
		// "149" passes and "150" fails. Agreement is checked last.
		if (title.length() < 5) {
			Toast.makeText(this, R.string.toast_submitQuestionTitleFailure,
					Toast.LENGTH_SHORT).show();
		} else if (description.length() < 10) {
			Toast.makeText(this, R.string.toast_submitQuestionContentFailure,
					Toast.LENGTH_SHORT).show();
		} else if (age.length() <= 0 || Integer.parseInt(age) >= 150) {
			Toast.makeText(this, R.string.toast_submitQuestionAgeFailure,
					Toast.LENGTH_SHORT).show();
		} else if (!isAgree) {
			Toast.makeText(this, R.string.toast_checkAgreeBox,
					Toast.LENGTH_SHORT).show();
		} else {
			showLoadingDialog();
			// Posting runs off the UI thread; the loading dialog shown above is hidden at the end
			// of the try block.
			new Thread(new Runnable() {

				@Override
				public void run() {

					try {

						long questionId = Api.saveQuestion(title, description,
								age, sex, rootSectionId, subSectionId,
								BaseInfo.getSimCode(QuestionActivity.this));

						// A question id of 0 means the server did not save the question.
						if (questionId != 0) {

							// Age and sex are kept only after a successful save, so the age field
							// and getSexIndex pre-fill from them next time.
							saveUserInfo(age, sex);

							Question question = new Question();
							question.setId(questionId);
							question.setTitle(title);
							question.setContent(description);
							question.setCreated(System.currentTimeMillis());

							// Opens the similar-questions screen for this title and finishes the
							// form, so going back does not return to it.
							ActivityManager.toSimilarQuestionActivity(
									QuestionActivity.this, title);
							QuestionActivity.this.finish();
						} else {
							// A toast is shown from the UI thread.
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(QuestionActivity.this,
											R.string.toast_submitFailure, Toast.LENGTH_SHORT).show();
								}
							});
						}
						hideLoadingDialog();
					} catch (Exception e) {
						showTimeout();
					}
				}
			}).start();
		}

	}

	public void saveUserInfo(String age, String sex) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("age", age);
		map.put("sex", sex);
		util.add(map);

	}

	/**
	 * Runs on the UI thread from mHandler once rootSectionList and its names have loaded. Each
	 * root choice disables the sub spinner and starts a new sub-section load for that root's id.
	 * Spinner also reports its initial selection, so the first root's sub-sections load without
	 * any user input.
	 */
	public void fillRootSpinner() {

		ArrayAdapter<CharSequence> rootAdapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, rootSectionTextList);
		rootAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rootSpinner.setAdapter(rootAdapter);

		rootSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Section rootSection = rootSectionList.get(position);
				subSpinner.setEnabled(false);
				getSubSectionList(rootSection.getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		rootSpinner.setEnabled(true);
	}

	/**
	 * Binds the sub spinner to the current subSectionTextList, which the handler has just
	 * replaced, and enables it.
	 */
	public void fillSubSpinner() {
		ArrayAdapter<CharSequence> subAdapter = new ArrayAdapter<CharSequence>(
				this, android.R.layout.simple_spinner_item, subSectionTextList);
		subAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		subSpinner.setAdapter(subAdapter);
		subSpinner.setEnabled(true);
	}

	public void load() {
		getSexList();
		getRootSectionList();
	}

	/**
	 * Reads the list for id 0, used here as the root level, from the local table on a worker
	 * thread, then asks mHandler to fill the root spinner.
	 */
	public void getRootSectionList() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					rootSectionList = keshiDao.getList(0);
					for (Section s : rootSectionList) {
						rootSectionTextList.add(s.getName());
					}
					mHandler.sendEmptyMessage(ROOT_LIST);
				} catch (Exception e) {
					showTimeout();
				}
			}
		}).start();

	}

	/**
	 * Each call takes the next load number. If the user picks another root before this load ends,
	 * loads moves on and mHandler drops this result. Example: when the loads numbered 1 and 2 both
	 * finish, only the message with arg1 2 fills the spinner, whatever order the two arrive in.
	 */
	public void getSubSectionList(final long pid) {
		final int load = ++loads;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// This load builds its own lists, which the handler hands to the spinner if
					// no later root section was chosen.
					List<CharSequence> subSectionTextList = new ArrayList<CharSequence>();
					List<Section> subSectionList = keshiDao.getList((int) pid);
					for (int i = 0; i < subSectionList.size(); i++) {
						Section s = subSectionList.get(i);
						subSectionTextList.add(i, s.getName());
					}
					mHandler.sendMessage(mHandler.obtainMessage(SUB_LIST, load, 0,
							new Object[] { subSectionList, subSectionTextList }));
				} catch (Exception e) {
					// On failure the sub spinner gets the placeholder row instead of staying
					// disabled.
					showTimeout();
					mHandler.sendEmptyMessage(SUB_LIST_FAIL);
				}
			}
		}).start();
	}

	public void getSexList() {
		sexList = new ArrayList<CharSequence>();
		sexList.add(getString(R.string.man));
		sexList.add(getString(R.string.woman));
	}

	public int formatSex(String sexName) {
		return sexName.equals(sexList.get(0)) ? 0 : 1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (keshiDao != null) {
			keshiDao.close();
		}
		if (updatedDao!=null) {
			updatedDao.close();
		}
	}

	/**
	 * Runs on the UI thread, so all spinner updates happen here and not on the loader threads.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ROOT_LIST:
				fillRootSpinner();
				break;
			case SUB_LIST:
				// Stale results from an earlier root choice are dropped; see getSubSectionList.
				if (msg.arg1 != loads) {
					break;
				}
				subSectionList = (List<Section>) ((Object[]) msg.obj)[0];
				subSectionTextList = (List<CharSequence>) ((Object[]) msg.obj)[1];
				fillSubSpinner();
				break;
			case SUB_LIST_FAIL:
				// After a failed load, a single placeholder row is shown so the spinner is not
				// empty; with no sub-sections, a submit fails with a toast.
				subSectionList = new ArrayList<Section>();
				subSectionTextList = new ArrayList<CharSequence>();
				subSectionTextList.add(getString(R.string.null_data));
				fillSubSpinner();
				break;
			}
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (agreeBox.isChecked()) {
			isAgree = true;
		} else {
			isAgree = false;
		}
	}
}
