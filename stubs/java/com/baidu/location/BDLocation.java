// Stand-in for the Baidu location service's location fix (a stand-in, not the vendor's code): a
// plain holder of latitude, longitude and city, filled by the app's LocationUtils.
package com.baidu.location;

public class BDLocation {
	private double latitude;
	private double longitude;
	private String city;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
