/*
 * Builds a standard screen of top bar, main area and bottom bar for subclasses. onCreate first
 * picks an asset folder from the screen density and records the choice in shared preferences. It
 * then loads the top-bar images from that folder scaled by density, builds the layout from
 * programmatic views and finally hides the bottom bar. Any exception during image loading or
 * layout is only printed, and the later steps in that block are skipped. Subclasses fill mainView
 * and reach the bar widgets through topBarViewHolder.
 */
package com.alsavex.framework.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavex.framework.activity.holder.TopBarViewHolder;
import com.alsavex.framework.util.SharedPreferencesUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class ViewActivity extends Activity
{
	protected RelativeLayout topBarView=null;
	protected RelativeLayout bottomBarView=null;
	protected LinearLayout mainView=null;
	protected String screenResUrl;
	protected TopBarViewHolder topBarViewHolder=null;
	private Drawable topLeftButtonDrawable;
	private Drawable topRightButtonDrawable;
	private Drawable bottomBarBgDrawable;
	private Drawable topBarBgDrawable;
	/**
	 * Asset names are joined to screenResUrl, so at 240 dpi the background is read from
	 * "large/top_bg.png".
	 */
	private final String topBarBg="top_bg.png";
	private final String topLeftButton="top_left_button.png";
	private final String topRightButton="top_right_button.png";
	/**
	 * Shared by every createImageFromAsset call; each initDrawable call multiplies it by density
	 * again, so images match density only when that runs once.
	 */
	private Matrix matrix=new Matrix();
	protected SharedPreferencesUtil util;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// util must exist before getDrawableUrl, which writes the screen class through it.
		util=new SharedPreferencesUtil(this);
		try
		{
			// Order matters: the folder prefix is needed for the asset paths, and the drawables
			// must be loaded before initView sets them as backgrounds.
			screenResUrl=getDrawableUrl();
			initDrawable();
			initView();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The bottom bar starts hidden; showBottomBarView reveals it.
		hideBottomBarView();
	}
	
	public void initDrawable() throws Exception
	{
		float density= getDisplayMetrics().density;
		// At density 1.5 a 100x40 pixel asset becomes 150x60.
		matrix.postScale(density, density);
		topBarBgDrawable= createImageFromAsset(screenResUrl+topBarBg,topBarBg);
		topLeftButtonDrawable=createImageFromAsset(screenResUrl+topLeftButton,topLeftButton);
		topRightButtonDrawable=createImageFromAsset(screenResUrl+topRightButton,topRightButton);
	}
	
	public Drawable createImageFromAsset(String url,String srcName) throws Exception
	{
		// A missing asset throws here and the exception reaches onCreate's catch, so no layout is
		// set.
		InputStream is = getAssets().open(url);
		// decodeStream returns null for data it cannot decode, and the getWidth call below then
		// throws.
		Bitmap bmp = BitmapFactory.decodeStream(is);
		is.close();
		bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
				matrix, true);
		return new BitmapDrawable(bmp);
	}
	
	public void initView() throws Exception
	{
		LinearLayout screen=new LinearLayout(this);
		screen.setOrientation(LinearLayout.VERTICAL);
		
		createTopBarView();
		LinearLayout.LayoutParams lp_top=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		screen.addView(topBarView, lp_top);
		
		createMainView();
		LinearLayout.LayoutParams lp_main=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 gives mainView all the height left after the two bars take their wrapped size.
		lp_main.weight=1;
		screen.addView(mainView, lp_main);
		
		createBottomBarView();
		LinearLayout.LayoutParams lp_bottom=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		screen.addView(bottomBarView, lp_bottom);
		setContentView(screen, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}
	
	public View createTopBarView() throws Exception
	{
		topBarView=new RelativeLayout(this);
		topBarView.setBackgroundDrawable(topBarBgDrawable);
		topBarViewHolder=new TopBarViewHolder();
		
		topBarViewHolder.leftButton=new Button(this);
		topBarViewHolder.leftButton.setBackgroundDrawable(topLeftButtonDrawable);
		topBarViewHolder.leftButton.setTextColor(Color.WHITE);
		topBarViewHolder.leftButton.setTextSize(17);
		topBarViewHolder.leftButton.setText("返回");
		// The left button and the back key both call onBack, so one override changes both.
		topBarViewHolder.leftButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBack();
			}
		});
		RelativeLayout.LayoutParams lp_left= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		lp_left.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		// At density 1.5, dipToPx(5) is (int)(7.5 + 0.5) = 8 pixels.
		lp_left.leftMargin=dipToPx(5);
		topBarView.addView(topBarViewHolder.leftButton	, lp_left);
		
		
		topBarViewHolder.centerView=new TextView(this);
		topBarViewHolder.centerView.setTextColor(Color.WHITE);
		topBarViewHolder.centerView.setTextSize(22);
		topBarViewHolder.centerView.setText("示例科技");
		RelativeLayout.LayoutParams lp_center=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_center.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		topBarView.addView(topBarViewHolder.centerView	, lp_center);
		
		topBarViewHolder.rightButton=new Button(this);
		topBarViewHolder.rightButton.setBackgroundDrawable(topRightButtonDrawable);
		topBarViewHolder.rightButton.setTextColor(Color.WHITE);
		topBarViewHolder.rightButton.setTextSize(17);
		// No click listener is set here; subclasses attach one through
		// topBarViewHolder.rightButton.
		topBarViewHolder.rightButton.setText("设置");
		RelativeLayout.LayoutParams lp_right=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		lp_right.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		lp_right.rightMargin=dipToPx(10);
		topBarView.addView(topBarViewHolder.rightButton, lp_right);
		
		return topBarView;
	}
	
	public RelativeLayout createBottomBarView()
	{
		bottomBarView=new RelativeLayout(this);
		bottomBarView.setBackgroundDrawable(bottomBarBgDrawable);
		bottomBarView.setGravity(Gravity.CENTER);
		
		return bottomBarView;
	}
	
	public LinearLayout createMainView()
	{
		mainView=new LinearLayout(this);
		mainView.setOrientation(LinearLayout.VERTICAL);
		return mainView;
	}
	
	public String getDrawableUrl()
	{
		DisplayMetrics dm = getDisplayMetrics();
		String prepareUrl= "";
		Map<String, String> map=new HashMap<String, String>();
		// Only the exact densities 160, 240 and 120 map to normal/, large/ and small/; any other,
		// such as 320, stores "error" and reads assets from the asset root.
		if (dm.densityDpi == 160)
		{
			map.put("screen", "normal");
			prepareUrl="normal/";
		}
		else
		{
			if(dm.densityDpi == 240){
				map.put("screen", "large");
				prepareUrl="large/";
			}
			else{
				if(dm.densityDpi == 120){
					map.put("screen", "small");
					prepareUrl="small/";
				}else{
					map.put("screen", "error");
					prepareUrl="";
				}
			}
		}
		util.add(map);
		return prepareUrl;
	}
	
	public int dipToPx(int dip)
	{
		// Adding 0.5 before truncating rounds to the nearest pixel for positive values: 10 dip at
		// density 1.33 is (int)(13.3 + 0.5) = 13.
		return (int) (dip * getDisplayMetrics().density + 0.5f);

	}
	
	public DisplayMetrics getDisplayMetrics()
	{
		return getResources().getDisplayMetrics();
	}
	
	/**
	 * Requires initView to have run; the bar fields are null until then.
	 */
	public void hideTopBarView(){
		topBarView.setVisibility(View.GONE);
	}
	
	public void hideBottomBarView(){
		bottomBarView.setVisibility(View.GONE);
	}
	
	public void showBottomBarView(){
		bottomBarView.setVisibility(View.VISIBLE);
	}

	public void setHeaderTitle(String title){
		topBarViewHolder.centerView.setText(title);
	}
}
