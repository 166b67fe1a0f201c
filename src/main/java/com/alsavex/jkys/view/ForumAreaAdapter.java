/*
 * Feeds a list view from a list of Posts, one row per post showing a shortened title, and reuses
 * recycled rows through a holder kept in each row's tag.
 */
package com.alsavex.jkys.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavex.jkys.R;
import com.alsavex.jkys.data.pojo.Posts;
import com.alsavex.jkys.util.StringCutterUtil;

import java.util.List;

/**
 * 论坛版块帖子列表适配器：每行显示帖子标题。
 */
public class ForumAreaAdapter extends BaseAdapter {
	private Context context;
	private List<Posts> postsList;
	private ForumAreaHolder holder;

	public ForumAreaAdapter(Context context, List<Posts> postsList) {
		this.context = context;
		this.postsList = postsList;
	}

	public int getCount() {
		return postsList.size();
	}

	public Object getItem(int position) {
		return postsList.get(position);
	}

	/**
	 * Ids are positions, so they change whenever the list is replaced.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Posts posts = postsList.get(position);
		if (convertView == null) {
			holder = new ForumAreaHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.forum_area_item, null);
			holder.postsTitle = (TextView) convertView.findViewById(R.id.postsTitle);
			convertView.setTag(holder);
		} else {
			holder = (ForumAreaHolder) convertView.getTag();
		}
		// A 40-character title shows its first 32 characters plus "...", 35 in all; a title of 32
		// or fewer shows whole.
		holder.postsTitle.setText(StringCutterUtil.cutString(posts.getTitle(), 32));
		return convertView;
	}

	public List<Posts> getPostsList() {
		return postsList;
	}

	/**
	 * Replaces the list without notifying; rows change only after notifyDataSetChanged.
	 */
	public void setPostsList(List<Posts> postsList) {
		this.postsList = postsList;
	}
}
