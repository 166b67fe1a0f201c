/*
 * Shows forum posts as rows holding a bracketed forum area name and a shortened title. The
 * constructor opens a ForumDao from the context, and each getView asks it for the post's forum, so
 * the area label is looked up every time a row is bound. Rows are recycled through the
 * PostsListHolder tag. setPostsList replaces the list without notifying the view.
 */
package com.alsavex.jkys.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavex.jkys.R;
import com.alsavex.jkys.data.dao.ForumDao;
import com.alsavex.jkys.data.pojo.Forum;
import com.alsavex.jkys.data.pojo.Posts;
import com.alsavex.jkys.util.StringCutterUtil;

import java.util.List;

/**
 * 论坛帖子列表项适配器。
 */
public class PostsListAdapter extends BaseAdapter {

	public PostsListAdapter(Context context, List<Posts> postsList) {
		this.context = context;
		this.postsList = postsList;
		dao = new ForumDao(context);
	}

	private PostsListHolder holder;
	private Context context;
	private List<Posts> postsList;
	private ForumDao dao;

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
		if (view == null) { // 如果没有重用布局
			holder = new PostsListHolder();
			view = LayoutInflater.from(context).inflate(R.layout.bbs_posts_item,
					null);
			holder.forumArea = (TextView) view.findViewById(R.id.forumArea);
			holder.postsTitle = (TextView) view.findViewById(R.id.postsTitle);
			view.setTag(holder);
		} else {
			holder = (PostsListHolder) view.getTag();
		}
		// For example, a post whose forum title is "Diet" shows "[Diet]"; when the forum has no
		// title, the sortOther string appears in the brackets instead.
		holder.forumArea.setText("[" + getForumAreaName(posts.getForum_id())
				+ "]");
		holder.postsTitle.setText(StringCutterUtil.cutString(posts.getTitle(),
				32));
		return view;
	}

	/**
	 * Starts from the sortOther string and replaces it only when the forum found by this id has a
	 * non-null title.
	 */
	public String getForumAreaName(int id) {
		String name = context.getString(R.string.sortOther);
		Forum forum = dao.get(id);
		if (forum.getTitle() != null) {
			name = forum.getTitle();
		}
		return name;
	}

	public List<Posts> getPostsList() {
		return postsList;
	}

	public void setPostsList(List<Posts> postsList) {
		this.postsList = postsList;
	}
}
