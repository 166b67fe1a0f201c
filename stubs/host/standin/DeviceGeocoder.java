/*
 * The stand-in device's geocoder (see Host): every lookup finds the addresses the device was
 * given, nearest first. Robolectric's own geocoder keeps its results per Geocoder object, which
 * the app creates anew for each lookup.
 */
package standin;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(Geocoder.class)
public class DeviceGeocoder {
	public static final List<Address> addresses = new ArrayList<Address>();

	/**
	 * Latitude and longitude are ignored here, whereas Android's Geocoder looks up addresses near
	 * them.
	 */
	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		return new ArrayList<Address>(addresses.subList(0, Math.min(maxResults, addresses.size())));
	}
}
