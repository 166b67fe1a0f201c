/*
 * Feeds the notice flipper from a list of Notice objects: getView binds the title, the content run
 * through HtmlFilter.htmlToText, and a picture chosen each time the page is bound. A holder in
 * each page's tag keeps its views for reuse.
 */
package com.alsavex.jkys.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavex.jkys.R;
import com.alsavex.jkys.data.pojo.Notice;
import com.alsavex.jkys.util.FileUtils;
import com.alsavex.jkys.util.HtmlFilter;

import java.io.File;
import java.util.List;

/**
 * Builds one flipper page per notice: its picture, title and text. The picture is the one
 * MainActivity saved on external storage as jkys/<id>.png, or the default notice picture until
 * that file exists.
 */
public class NoticeAdapter extends BaseAdapter {
	private Context context;
	private List<Notice> noticeList;
	private NoticeHolder holder;

	public NoticeAdapter(Context context, List<Notice> noticeList) {
		this.context = context;
		this.noticeList = noticeList;
	}

	public int getCount() {
		return noticeList.size();
	}

	public Object getItem(int position) {
		return noticeList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Notice notice = noticeList.get(position);
		if (convertView == null) {
			holder = new NoticeHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.notice, null);
			holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.noticeLayout);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.image = (ImageView) convertView.findViewById(R.id.imageView);
			convertView.setTag(holder);
		} else {
			holder = (NoticeHolder) convertView.getTag();
		}
		holder.title.setText(notice.getTitle());
		holder.content.setText(HtmlFilter.htmlToText(notice.getContent()));
		// Notice id 7, for example, gives getSDPath() followed by jkys, the separator and 7.png.
		File image = new File(new FileUtils().getSDPath() + "jkys" + File.separator + notice.getId() + ".png");
		// Checked on every bind, so a picture saved later appears the next time the page is bound;
		// the else branch also replaces any bitmap a recycled page still shows.
		if (image.exists()) {
			// Decodes the whole file on each bind, with no scaling or cache.
			holder.image.setImageBitmap(BitmapFactory.decodeFile(image.getPath()));
		} else {
			holder.image.setImageResource(R.drawable.notice_default);
		}
		return convertView;
	}

	/**
	 * Replaces the list without notifying; pages change only after notifyDataSetChanged.
	 */
	public void setNoticeList(List<Notice> noticeList) {
		this.noticeList = noticeList;
	}
}
