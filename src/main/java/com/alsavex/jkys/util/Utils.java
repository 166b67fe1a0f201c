/*
 * Static helpers that convert between byte arrays and bitmaps, resize bitmaps, check e-mail
 * strings, build a place name from nested Placemark JSON and format timestamps as dates. Each
 * method works only on its arguments and keeps no state between calls.
 */
package com.alsavex.jkys.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	public static Bitmap Bytes2Bitmap(byte[] b) {
		// An empty array gives null without decoding; BitmapFactory also returns null when the
		// bytes are not an image.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public static boolean validateEmail(String sEmail) {
		if ("".equals(sEmail))
			return false;
		String regex = "\\w+@\\w+\\.(com\\.cn)|\\w+@\\w+\\.(com|cn)";
		return sEmail.matches(regex);
	}

	public static int getStrLength(String str) {
		return str.length();
	}

	/**
	 * Follows the first Placemark down AddressDetails, Country, AdministrativeArea and Locality,
	 * joining LocalityName, DependentLocalityName and ThoroughfareName. If any level is absent it
	 * falls back to the placemark's "address" field, and it returns null when that is absent too.
	 */
	public static String parseGoogleGeoJson(JSONObject json) throws JSONException {
		String address = null;
		if (json == null) {
			return address;
		} else if (json.has("Placemark")) {
			JSONObject placemark = json.optJSONArray("Placemark").optJSONObject(0);
			if (placemark.has("AddressDetails")) {
				JSONObject adObj = placemark.optJSONObject("AddressDetails");
				if (adObj.has("Country")) {
					JSONObject countryObj = adObj.optJSONObject("Country");
					if (countryObj.has("AdministrativeArea")) {
						JSONObject adminArea = countryObj.optJSONObject("AdministrativeArea");

						if (adminArea.has("Locality")) {
							JSONObject locality = adminArea.optJSONObject("Locality");
							// Starting from "" lets the later += append without a "null" prefix; a
							// Locality with none of the name fields yields "".
							address = "";

							if (locality.has("LocalityName")) {
								address = locality.optString("LocalityName");
							}

							// A DependentLocality takes priority, so a Thoroughfare directly under
							// Locality is read only when there is none; LocalityName "X" with
							// DependentLocality Thoroughfare "Y" gives "XY".
							if (locality.has("DependentLocality")) {
								JSONObject subLocal = locality.optJSONObject("DependentLocality");

								if (subLocal.has("DependentLocalityName")) {
									address += subLocal.optString("DependentLocalityName");
								}

								if (subLocal.has("Thoroughfare")) {
									JSONObject throughFare = subLocal.optJSONObject("Thoroughfare");
									if (throughFare.has("ThoroughfareName")) {
										address += throughFare.optString("ThoroughfareName");
									}
								}
							} else {
								if (locality.has("Thoroughfare")) {
									JSONObject throughFare = locality.optJSONObject("Thoroughfare");

									if (throughFare.has("ThoroughfareName")) {
										address += throughFare.optString("ThoroughfareName");
									}
								}
							}
						} else if (placemark.has("address")) {
							address = placemark.optString("address");
						}
					} else if (placemark.has("address")) {
						address = placemark.optString("address");
					}
				} else if (placemark.has("address")) {
					address = placemark.optString("address");
				}

			} else if (placemark.has("address")) {
				address = placemark.optString("address");
			}
		}
		return address;
	}

	public static String formatDate(long date) {
		String result = "";
		// A timestamp of 0 is treated as no date and gives an empty string.
		if (date == 0) {
			result = "";
		} else {
			// Formats in the device's default time zone, with a literal character after the year,
			// the month and the day.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
			result = formatter.format(new Date(date));
		}
		return result;
	}

	/**
	 * Width and height are scaled separately, so the aspect ratio can change: 200x100 to 100x100
	 * gives factors 0.5 and 1.0. A null bitmap gives null, and a zero target size returns the
	 * bitmap unscaled.
	 */
	public static Bitmap scaleImg(Bitmap bm, int newWidth, int newHeight) {
		if (bm == null) {
			return null;
		}

		else if (newWidth == 0 || newHeight == 0) {
			return bm;
		} else {
			int width = bm.getWidth();
			int height = bm.getHeight();
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		}
	}

}
