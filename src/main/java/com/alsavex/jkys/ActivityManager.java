/*
 * Starts the app's screens through static methods, one per destination. Each builds an explicit
 * Intent for the target activity, adds the extras that screen reads and calls startActivity on the
 * given context. Every method writes the same static Intent field, so it only holds the most
 * recent intent. toMainActivity alone also sets a flag and finishes the calling activity.
 */
package com.alsavex.jkys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alsavex.jkys.activity.AboutActivity;
import com.alsavex.jkys.activity.AnswerListActivity;
import com.alsavex.jkys.activity.AskActivity;
import com.alsavex.jkys.activity.BBSActivity;
import com.alsavex.jkys.activity.ChoiceSortingListActivity;
import com.alsavex.jkys.activity.FacultySortingActivity;
import com.alsavex.jkys.activity.FeedBackActivity;
import com.alsavex.jkys.activity.FindHospitalActivity;
import com.alsavex.jkys.activity.ForumAreaActivity;
import com.alsavex.jkys.activity.HealthRecordActivity;
import com.alsavex.jkys.activity.HealthToolsActivity;
import com.alsavex.jkys.activity.HospitalActivity;
import com.alsavex.jkys.activity.HospitalListActivity;
import com.alsavex.jkys.activity.LocateHospitalActivity;
import com.alsavex.jkys.activity.LoginActivity;
import com.alsavex.jkys.activity.MainActivity;
import com.alsavex.jkys.activity.NormalSicknessActivity;
import com.alsavex.jkys.activity.PasswordSettingActivity;
import com.alsavex.jkys.activity.PostsListActivity;
import com.alsavex.jkys.activity.PublishPostsActivity;
import com.alsavex.jkys.activity.QuestionActivity;
import com.alsavex.jkys.activity.RegisterActivity;
import com.alsavex.jkys.activity.SearchListActivity;
import com.alsavex.jkys.activity.SecondarySortingActivity;
import com.alsavex.jkys.activity.SicknessSortingActivity;
import com.alsavex.jkys.activity.SimilarQuestionActivity;
import com.alsavex.jkys.activity.SortingActivity;
import com.alsavex.jkys.activity.SortingQuestionListActivity;
import com.alsavex.jkys.activity.SymptomRootSortingListActivity;
import com.alsavex.jkys.activity.SymptomSortingActivity;
import com.alsavex.jkys.activity.ThanksActivity;
import com.alsavex.jkys.data.pojo.Posts;
import com.alsavex.jkys.data.pojo.Question;
import com.alsavex.jkys.data.pojo.Section;
import com.alsavex.jkys.data.pojo.Symptom;

public class ActivityManager {
	/**
	 * Replaced by every navigation method and not read again after startActivity, so it only keeps
	 * a reference to the last intent and its extras.
	 */
	private static Intent intent;

	/**
	 * query and isAppExit reach MainActivity as extras under exactly these keys, so renaming a key
	 * here must be matched where MainActivity reads it.
	 */
	public static void toMainActivity(Context context, String query,
			boolean isAppExit) {
		intent = new Intent(context, MainActivity.class);
		intent.putExtra("query", query);
		intent.putExtra("isAppExit", isAppExit); 
		
		// Replaces any existing flags; when MainActivity is already in the task, the activities
		// above it are removed, so back navigation does not return to them.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Starting first and finishing afterwards keeps the caller alive until the new activity
		// has been launched.
		context.startActivity(intent);
		// 结束当前Activity
		ActivityManager.finish(context);
	}

	/**
	 * None of these methods adds FLAG_ACTIVITY_NEW_TASK, so callers pass an Activity context;
	 * Android refuses startActivity from other contexts on most versions.
	 */
	public static void toSearchListActivity(Context context, String query) {
		intent = new Intent(context, SearchListActivity.class);
		intent.putExtra("query", query);
		context.startActivity(intent);
	}

	public static void toNoAnswerActivity(Context context, String query) {

	}
	
	/**
	 * answerSource is stored as an int extra and the question as an object extra, which putExtra
	 * accepts only because Question is Serializable or Parcelable.
	 */
	public static void toAnswerListActivity(Context context, Question q,String query, int answerSource) {
		intent = new Intent(context, AnswerListActivity.class);
		intent.putExtra("question", q);
		intent.putExtra("query", query);
		intent.putExtra("answerSource", answerSource);
		context.startActivity(intent);
	}

	public static void toAskActivity(Context context) {
		intent = new Intent(context, AskActivity.class);
		context.startActivity(intent);
	}

	/**
	 * This method and toSimilarQuestionActivity pass the text under the key questionTitle, not
	 * query as the search screens do.
	 */
	public static void toQuestionActivity(Context context, String query) {
		intent = new Intent(context, QuestionActivity.class);
		intent.putExtra("questionTitle", query);
		context.startActivity(intent);
	}

	public static void toSimilarQuestionActivity(Context context, String query) {
		intent = new Intent(context, SimilarQuestionActivity.class);
		intent.putExtra("questionTitle", query);
		context.startActivity(intent);
	}

	public static void toChoiceSortingListActivity(Context context) {
		intent = new Intent(context, ChoiceSortingListActivity.class);
		context.startActivity(intent);
	}

	public static void toSicknessSortingActivity(Context context) {
		intent = new Intent(context, SicknessSortingActivity.class);
		context.startActivity(intent);
	}

	public static void toNormalSicknessListActivity(Context context) {
		intent = new Intent(context, NormalSicknessActivity.class);
		context.startActivity(intent);
	}

	public static void toSortingQuestionListActivity(Context context,
			String query) {
		intent = new Intent(context, SortingQuestionListActivity.class);
		intent.putExtra("query", query);
		context.startActivity(intent);
	}

	public static void toSymptomRootSortingListActivity(Context context) {
		intent = new Intent(context, SymptomRootSortingListActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Symptom, like Section and Posts below, travels as a whole object extra, here under the key
	 * symptom.
	 */
	public static void toSymptomSortingActivity(Context context, Symptom symptom) {
		intent = new Intent(context, SymptomSortingActivity.class);
		intent.putExtra("symptom", symptom);
		context.startActivity(intent);
	}

	public static void toSortingActivity(Context context) {
		intent = new Intent(context, SortingActivity.class);
		context.startActivity(intent);
	}

	public static void toSecondarySortingActivity(Context context, Section section) {
		intent = new Intent(context, SecondarySortingActivity.class);
		intent.putExtra("section", section);
		context.startActivity(intent);
	} 
	
	public static void toUserHealthRecord(Context context) {
		intent = new Intent(context, HealthRecordActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Stores the int code under toActivity, so LoginActivity must read it with getIntExtra.
	 */
	public static void toLoginActivity(Context context,int toActivity){
		intent = new Intent(context, LoginActivity.class);
		intent.putExtra("toActivity", toActivity);
		context.startActivity(intent);
	}
	
	public static void toRegisterActivity(Context context){
		intent = new Intent(context, RegisterActivity.class);
		context.startActivity(intent);
	}
	
	public static void toBBSActivity(Context context,int indexBtn){ 
		intent = new Intent(context, BBSActivity.class);
		intent.putExtra("indexBtn", indexBtn);
		context.startActivity(intent);
	}
	
	public static void toFindHospitalActivity(Context context){
		intent = new Intent(context, FindHospitalActivity.class);
		context.startActivity(intent);
	} 
	
	public static void toLocateHospitalActivity(Context context){
		intent = new Intent(context, LocateHospitalActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * facultyId is a long extra, so the receiver must use getLongExtra; reading it as an int
	 * returns the default value instead.
	 */
	public static void toHospitalListActivity(Context context,long facultyId,String facultyName){
		intent = new Intent(context, HospitalListActivity.class);
		intent.putExtra("facultyId", facultyId);
		intent.putExtra("facultyName", facultyName);
		context.startActivity(intent);
	}
	
	/**
	 * hospitalId is likewise stored as a long.
	 */
	public static void toHospitalActivity(Context context,long hospitalId){
		intent = new Intent(context, HospitalActivity.class);
		intent.putExtra("hospitalId", hospitalId);
		context.startActivity(intent);
	}
	
	public static void toFacultySortingActivity(Context context){
		intent = new Intent(context, FacultySortingActivity.class);
		context.startActivity(intent);
	}
	
	 /**
	  * forum_id is a long and forum_title a string, under keys written with underscores, unlike
	  * the camelCase keys of the other methods.
	  */
	 public static void toForumAreaActivity(Context context,long forum_id,String forum_title){
		 intent = new Intent(context, ForumAreaActivity.class);
		 intent.putExtra("forum_id", forum_id);
		 intent.putExtra("forum_title", forum_title);
	     context.startActivity(intent);
	 }
	
	 
	 public static void toPublishPostsActivity(Context context){
		intent = new Intent(context, PublishPostsActivity.class);
		context.startActivity(intent);
	}
	 /**
	  * The Posts object is passed whole under the key posts.
	  */
	 public static void toPostsListActivity(Context context,Posts p){
		 intent = new Intent(context, PostsListActivity.class);
		 intent.putExtra("posts", p);
     context.startActivity(intent);
  }
	 
	 public static void toAboutActivity(Context context){
		 intent = new Intent(context, AboutActivity.class);
		 context.startActivity(intent);
	 }
	 
	 public static void toThanksActivity(Context context){
		 intent = new Intent(context, ThanksActivity.class);
		 context.startActivity(intent);
	 }
	 
	 public static void toPasswordSettingActivity(Context context){
		 intent = new Intent(context,PasswordSettingActivity.class);
		 context.startActivity(intent);
	 }
	 
	 public static void toFeedBackActivity(Context context){
		 intent = new Intent(context,FeedBackActivity.class);
		 context.startActivity(intent);
	 }
	 
	 public static void toHealthToolsActivity(Context context){
		 intent = new Intent(context,HealthToolsActivity.class);
		 context.startActivity(intent);
	 }
	 
	/**
	 * Casts without a check, so a context that is not an Activity throws ClassCastException; its
	 * only caller is toMainActivity, after startActivity.
	 */
	private static void finish(Context context) {
		((Activity) context).finish();
	}
}
