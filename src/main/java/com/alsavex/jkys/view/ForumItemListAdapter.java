/*
 * Feeds a list view from a list of Forum sections, one row per forum with its title and topic/post
 * counts; each row caches both TextViews in a holder stored in its tag for reuse.
 */
package com.alsavex.jkys.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavex.jkys.R;
import com.alsavex.jkys.data.pojo.Forum;

import java.util.List;

/**
 * 论坛版块列表适配器：每行显示版块名称和它的主题数/帖子数。
 */
public class ForumItemListAdapter extends BaseAdapter {
	private Context context;
	private List<Forum> forumList;
	private ForumItemListHolder holder;

	public ForumItemListAdapter(Context context, List<Forum> forumList) {
		this.context = context;
		this.forumList = forumList;
	}

	public int getCount() {
		return forumList.size();
	}

	public Object getItem(int position) {
		return forumList.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, not forum ids, so they shift whenever the list is replaced.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Forum forum = forumList.get(position);
		if (convertView == null) {
			holder = new ForumItemListHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.bbs_forum_item, null);
			holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (ForumItemListHolder) convertView.getTag();
		}
		// A forum with 12 topics and 345 posts shows 12/345 in the count cell set below.
		holder.itemName.setText(forum.getTitle());
		// The "no message" row (id -1) has no counts to show.
		holder.count.setText(forum.getId() < 0 ? "" : forum.getTopic() + "/" + forum.getPost());
		return convertView;
	}

	public List<Forum> getForumList() {
		return forumList;
	}

	/**
	 * Replaces the list without notifying; rows change only after notifyDataSetChanged.
	 */
	public void setForumList(List<Forum> forumList) {
		this.forumList = forumList;
	}
}
