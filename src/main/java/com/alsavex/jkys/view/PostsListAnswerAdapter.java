/*
 * Builds the reply rows of a thread and pairs each Posts with its author from a map keyed by the
 * user id as a string. Every getView inflates posts_list_item anew, fills the avatar, coloured
 * name, time, floor number and plain-text content, and stores quote and SMS text in the tags of
 * the cite and SMS buttons. The adapter is the buttons' click listener, and onClick reads the tag
 * back. The context must be a PostsListActivity, because time formatting and quoting cast to it.
 */
package com.alsavex.jkys.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavex.jkys.R;
import com.alsavex.jkys.activity.PostsListActivity;
import com.alsavex.jkys.data.GlobalData;
import com.alsavex.jkys.data.pojo.Posts;
import com.alsavex.jkys.data.pojo.User;
import com.alsavex.jkys.util.HtmlFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 论坛帖子回复列表项适配器。
 */
public class PostsListAnswerAdapter extends BaseAdapter implements
		View.OnClickListener {

	public PostsListAnswerAdapter(Context context, List<Posts> postsList,
			Map<String, User> userMap) {
		this.context = context;
		this.postsList = postsList;
		this.userMap = userMap;
	}

	private PostsListAnswerHolder holder;
	private Context context;
	private List<Posts> postsList;
	private Map<String, User> userMap = new HashMap<String, User>();

	/**
	 * Indexed by user type, which is clamped to 0 or 1 before use. Type 0 gives the member image
	 * and green; type 1 gives the doctor image and red.
	 */
	private final int userImages[] = { R.drawable.member, R.drawable.doctor };
	private final int userColor[] = { Color.GREEN, Color.RED };

	@Override
	public int getCount() {
		return postsList.size();
	}

	@Override
	public Object getItem(int position) {
		return postsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		Posts posts = postsList.get(position);
		holder = new PostsListAnswerHolder();
		view = LayoutInflater.from(context).inflate(R.layout.posts_list_item,
				null);
		holder.userImage = (ImageView) view.findViewById(R.id.userImage);
		holder.userName = (TextView) view.findViewById(R.id.userName);
		holder.publishTime = (TextView) view.findViewById(R.id.publishTime);
		holder.storeyNum = (TextView) view.findViewById(R.id.storeyNum);
		holder.postsListItemContent = (TextView) view
				.findViewById(R.id.postsListItemContent);
		holder.extendBarLayout = (LinearLayout) view
				.findViewById(R.id.extendBar);
		holder.citeButton = (Button) view.findViewById(R.id.citeButton);
		holder.forwardButton = (Button) view.findViewById(R.id.forwardButton);
		holder.favoriteButton = (Button) view.findViewById(R.id.favoriteButton);
		holder.sendSMSButton = (Button) view.findViewById(R.id.sendSMSButton);
		view.setTag(holder);
		// An id of 42 is looked up as "42". A missing author becomes a new User whose nickname is
		// the netMember string.
		User user = userMap.get(posts.getUser_id() + "");
		if (user == null) {
			user = new User();
			user.setNickname(context.getString(R.string.netMember));
		}
		// Any type other than 0 or 1 is set to 0 so the array lookups below stay in range. For a
		// mapped user, this also changes the User stored in the map.
		if (user.getType() != 0 && user.getType() != 1) {
			user.setType(0);
		}
		String contentString = HtmlFilter.htmlToText(posts.getContent());
		// The converted text is written back into the Posts object, so later reads of this item
		// get the text form.
		posts.setContent(contentString);
		// 设置数据
		holder.userImage.setImageResource(userImages[user.getType()]);
		holder.userName.setText(formatUserName(user.getNickname(),
				user.getType()));
		holder.publishTime.setText(((PostsListActivity) context).dealTime(posts
				.getCreated()));
		// Floor numbers start at one: position 0 shows "1#".
		holder.storeyNum.setText((position + 1) + "#");
		holder.postsListItemContent.setText(posts.getContent());
		String answerPostsShort = user.getNickname()
				.concat(context.getString(R.string.answerPostsShort))
				.concat(((PostsListActivity) context).dealTime(posts
						.getCreated())).concat(posts.getContent());
		// The quote is the nickname, the answerPostsShort string, the formatted time and the
		// content, wrapped as "[ ... ]". onClick reads it back from the tag.
		holder.citeButton.setTag("[ ".concat(answerPostsShort).concat(" ]"));
		holder.citeButton.setOnClickListener(this);
		holder.sendSMSButton.setTag(posts.getTitle().concat(" ")
				.concat(posts.getContent()));
		holder.sendSMSButton.setOnClickListener(this);
		return view;
	}

	/**
	 * Uses netMember for a null, empty or "null" name, clamps the type, and colours only the name.
	 * For example, "Ann" with type 1 gives a red "Ann" followed by the uncoloured answerPostsShort
	 * text.
	 */
	private SpannableStringBuilder formatUserName(String userName, int userType) {
		StringBuilder sb = new StringBuilder();
		if (userName == null || userName.equals("") || userName.equals("null")) {
			userName = context.getString(R.string.netMember);
		}

		if (userType != 0 && userType != 1) {
			userType = 0;
		}
		sb.append(userName).append(context.getString(R.string.answerPostsShort));
		SpannableStringBuilder style = new SpannableStringBuilder(sb.toString());
		style.setSpan(new ForegroundColorSpan(userColor[userType]), 0,
				userName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 设置用户名及是会员还是医生
		return style;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sendSMSButton:
			copyToSMS((String) view.getTag());
			break;
		case R.id.citeButton:
			citeAnswerPosts((String) view.getTag());
			break;
		}
	}

	/**
	 * Opens an SMS composer with no recipient, using ACTION_SENDTO on a bare smsto: URI and
	 * putting the text in the sms_body extra.
	 */
	public void copyToSMS(String content) {
		Uri uri = Uri.parse("smsto:");
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", content);
		context.startActivity(intent);
	}

	public void citeAnswerPosts(String content) {
		// Quoting needs a logged-in user. Otherwise a short toast shows answerFrameHintStringA and
		// the reply box is left unchanged.
		if (GlobalData.getInstance().isLogin) {
			((PostsListActivity) context).setAnswerET(content);
		} else {
			Toast.makeText(context, R.string.answerFrameHintStringA,
					Toast.LENGTH_SHORT).show();
		}
	}

	public List<Posts> getPostsList() {
		return postsList;
	}

	public void setPostsList(List<Posts> postsList) {
		this.postsList = postsList;
	}

	public Map<String, User> getUserMap() {
		return userMap;
	}

	public void setUserMap(Map<String, User> userMap) {
		this.userMap = userMap;
	}
}
