/*
 * Shows four images in a ViewFlipper that advances on its own. A horizontal fling steps to the
 * next or previous image, and a single tap opens the link paired with the current image through
 * ACTION_VIEW. Each image's tag is its index in images, and that same index selects the link, so
 * images and links must stay in the same order. Touches on the flipper are passed to a
 * GestureDetector, which calls back the listener methods of this activity.
 */
package com.alsavex.jkys.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;

public class HealthToolsActivity extends BaseActivity implements GestureDetector.OnGestureListener,
		View.OnTouchListener, GestureDetector.OnDoubleTapListener {
 
	private ViewFlipper mflipper;
	private GestureDetector mGestureDetector;
	private int[] images;
	private static final int FLING_MIN_DISTANCE = 10;
	private static final int FLING_MIN_VELOCITY = 10;
	/**
	 * links[i] is the target for images[i].
	 */
	private String[] links={"http://www.baidu.com/","http://www.sina.com.cn/","http://www.google.cn/","http://www.ifeng.com/"};

    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mainView.addView(LayoutInflater.from(this).inflate(
				R.layout.health_tools, null));
		// This order sets each image's tag index and therefore its link.
		images = new int[] { R.drawable.main_btn_02, R.drawable.main_btn_01,
				R.drawable.main_btn_04, R.drawable.main_btn_03 };
		
		mflipper = (ViewFlipper) findViewById(R.id.toolsFlipper);
		addImage();
		mflipper.startFlipping();
		mflipper.setInAnimation(this, R.anim.push_left_in);
		mflipper.setOutAnimation(this, R.anim.push_left_out);
		mflipper.setOnTouchListener(this);
		// onDown returns false, so the touch listener leaves the down event unhandled. Being
		// long-clickable lets the flipper consume it, so the later move and up events still reach
		// the detector.
		mflipper.setLongClickable(true);
		// The activity is passed as the listener. Because it also implements OnDoubleTapListener,
		// the detector uses it for tap confirmations as well.
		mGestureDetector = new GestureDetector(this);

		setHeaderTitle(getString(R.string.healthToolsTitle));
	}

	public void addImage() {
		for (int i = 0; i < images.length; i++) {
			mflipper.addView(addImageById(images[i], i));
		}
	}

	public View addImageById(int id, int index) {
		ImageView iv = new ImageView(this);
		iv.setImageResource(id);
		// The tag is the image's position, which onSingleTapUp uses to pick the link.
		iv.setTag(index);
		return iv;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Turns the current view's tag back into its index by way of its string form.
		int id = Integer.parseInt(""+mflipper.getCurrentView().getTag());
		if(id>links.length||id<0){
			return false;
		}
		String link=links[id];
		Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(link));
		startActivity(intent);
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Start x greater than end x means a leftward swipe, which goes to the next image; for
		// example, from 200 to 150 moves 50 px, more than 10. Velocity is in pixels per second and
		// must also exceed 10.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {

			mflipper.setInAnimation(this, R.anim.push_left_in);
			mflipper.setOutAnimation(this, R.anim.push_left_out);
			mflipper.showNext();
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			mflipper.setInAnimation(this, R.anim.push_right_in);
			mflipper.setOutAnimation(this, R.anim.push_right_out);
			mflipper.showPrevious();
			// Restores the leftward animations, so the automatic flipping keeps sliding left after
			// a backward step.
			mflipper.setInAnimation(this, R.anim.push_left_in);
			mflipper.setOutAnimation(this, R.anim.push_left_out);
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

}
