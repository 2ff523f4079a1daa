// Stand-in for the Baidu location service's geofence client (a stand-in, not the vendor's code).
// The app creates one and never uses it, so it does nothing.
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {
	public GeofenceClient(Context context) {
	}
}
