/*
 * Shows the user's current location as address text. initLocation picks a provider and its last
 * known fix. updateLocation resolves that fix on a worker thread, first with Geocoder and then
 * with a JSON web lookup if that gives nothing. Each lookup posts either LOCATE_SUCCESS, carrying
 * the address with the provider name appended, or LOCATE_FAIL. GPS and network updates are
 * registered in onResume and removed in onPause. Each new fix reruns the lookup, and the relocate
 * link shows the progress bar and starts over.
 */
package com.alsavex.jkys.activity;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;
import com.alsavex.jkys.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 定位
 */
public class LocateHospitalActivity extends BaseActivity implements
		View.OnClickListener {

	private static final int LOCATE_FAIL = 0;
	private static final int LOCATE_SUCCESS = 1;

	private LocationManager locationManager;
	private String provider;
	/**
	 * Written by initLocation and the listener on the UI thread, and read by the lookup thread.
	 */
	private Location location;
	private TextView locTV;
	private TextView relocTV;

	/**
	 * Written only by the lookup methods, which run inside the synchronized block in
	 * updateLocation.
	 */
	private String address;

	/** google定位对应的URL */
	private static final String NETWORK_LOCATION_URL = "http://maps.google.cn/maps/geo?output=json&sensor=true&hl=zh_cn&q=";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.mainView.addView(LayoutInflater
				.from(LocateHospitalActivity.this).inflate(
						R.layout.find_hospital_locate, null));
		locTV = (TextView) findViewById(R.id.userLocation);
		relocTV = (TextView) findViewById(R.id.relocate);
		relocTV.setOnClickListener(LocateHospitalActivity.this);

		// initLocation must run here because onResume, which follows, uses locationManager at
		// once.
		initLocation();
		updateLocation();
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOCATE_FAIL:
				hideProgressBar();
				locTV.setText(getString(R.string.locate_error));
				break;
			case LOCATE_SUCCESS:
				// Both outcomes restore the text views hidden by showProgressBar.
				hideProgressBar();
				// The message carries its own lookup's address; a later lookup may reset the field.
				locTV.setText(getString(R.string.locate_prefix) + msg.obj);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.relocate:
			// The progress bar stays visible until a LOCATE_SUCCESS or LOCATE_FAIL message
			// arrives.
			showProgressBar();
			initLocation();
			updateLocation();
			break;

		default:
			break;
		}
	}
	
	/** 展示ProgressBar */
	private void showProgressBar() {
		locTV.setVisibility(View.GONE);
		relocTV.setVisibility(View.GONE);
		findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
	}

	/** 隐藏ProgressBar */
	private void hideProgressBar() {
		findViewById(R.id.progressBar).setVisibility(View.GONE);
		locTV.setVisibility(View.VISIBLE);
		relocTV.setVisibility(View.VISIBLE);
	}

	/** 地理位置修改 **/
	private final LocationListener locationListener = new LocationListener() {

		public void onLocationChanged(Location loc) {
			// A null fix keeps the previous location but still reruns the lookup.
			if (loc != null) {
				location = loc;
			}
			updateLocation();
		}

		public void onProviderDisabled(String provider) {
			// Clearing the fix makes the next updateLocation post LOCATE_FAIL without starting a
			// thread.
			location = null;
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// Each enabled provider reports at most every 10,000 ms, and only after a move of at least
		// 10 metres; both report to the same listener.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 10000, 10, locationListener);
		}

		if (locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 10000, 10,
					locationListener);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// One call removes both registrations, since they share the listener.
		locationManager.removeUpdates(locationListener);
	};

	private void initLocation() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		provider = locationManager.getBestProvider(criteria, true);
		// getBestProvider returns null when no enabled provider fits the criteria, and GPS is then
		// assumed.
		provider = provider == null ? LocationManager.GPS_PROVIDER : provider;
		location = locationManager.getLastKnownLocation(provider);
		// When the chosen provider has no cached fix, the network provider's last fix is tried
		// instead.
		if (location == null) {
			provider = LocationManager.NETWORK_PROVIDER;
			location = locationManager.getLastKnownLocation(provider);
		}
	}

	private void updateLocation() {
		if (location == null) {
			mHandler.sendEmptyMessage(LOCATE_FAIL);
		} else {
			new Thread(new Runnable() {
				public void run() {
					// One lookup runs at a time. The address is cleared before each, and the
					// thread falls back to the web lookup when the geocoder leaves it empty.
					synchronized (LocateHospitalActivity.this) {
						address = "";
						geocoderLocation();
						if (address == null || "".equals(address)) {
							networkLocation();
						}
					}
				}
			}).start();
		}
	}

	/**
	 * 根据地理环境匹配
	 */
	private void geocoderLocation() {
		Geocoder gc = new Geocoder(getApplicationContext(), Locale.CHINESE);
		try {
			List<Address> list = gc.getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			Address addr = null;
			if (list.size() > 0) {
				addr = list.get(0);
			}
			if (addr != null) {
				int maxLineIndex = addr.getMaxAddressLineIndex();
				address = "";
				for (int i = 1; i <= maxLineIndex; i++) {
					address += addr.getAddressLine(i);
					if(i==2){
						break;
					}
				}

				if (address.length() > 0) {
					// The provider name is appended directly to the address text, with no
					// separator.
					address += provider;
					mHandler.sendMessage(mHandler.obtainMessage(LOCATE_SUCCESS, address));
				}
			}
		} catch (IOException e) {
			// An I/O failure leaves the address empty, so updateLocation falls back to the web
			// lookup.
			e.printStackTrace();
		}
	}

	/**
	 * 使用google定位方式，访问如下：
	 * http://maps.google.cn/maps/geo?output=json&sensor=false&q=22.30
	 * ,114.17&hl=zh_cn
	 */
	private void networkLocation() {
		HttpURLConnection urlConn = null;
		try {
			// The query is latitude and longitude joined by a comma, taken from the same fix the
			// geocoder used.
			URL url = new URL(NETWORK_LOCATION_URL + location.getLatitude()
					+ "," + location.getLongitude());
			urlConn = (HttpURLConnection) url
					.openConnection();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));
			String temp;
			String html = "";
			while ((temp = reader.readLine()) != null) {
				html += temp;
			}
			reader.close();
			JSONObject json = new JSONObject(html);
			address = Utils.parseGoogleGeoJson(json);
			// An empty parse result counts as a failure and posts LOCATE_FAIL, so the progress bar
			// is always hidden.
			if (address.length() > 0) {
				address = address + provider;
				mHandler.sendMessage(mHandler.obtainMessage(LOCATE_SUCCESS, address));
			} else {
				mHandler.sendEmptyMessage(LOCATE_FAIL);
			}

		} catch (Exception e) {
			// Any failure to read, parse or convert the response also posts LOCATE_FAIL.
			e.printStackTrace();
			mHandler.sendEmptyMessage(LOCATE_FAIL);
		} finally {
			// Disconnecting also closes the stream if reading failed.
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}

	}
}
