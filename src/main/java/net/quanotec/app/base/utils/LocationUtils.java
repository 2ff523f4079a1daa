package net.quanotec.app.base.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.baidu.location.BDLocation;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Finds where the device is and tells the listener, as a BDLocation (latitude, longitude, city).
 * The fix comes from the platform LocationManager (the newest last known location, else one update
 * asked on the main looper); the city from Geocoder. Making one starts nothing.
 */
public class LocationUtils {

    private static final String TAG = LocationUtils.class.getSimpleName();

    private final Context mContext;
    private final Geocoder mGeocoder;
    private OnLocationListener mOnLocationListener;

    public interface OnLocationListener {
        /**
         * Called with the fix: at once for a last known location, on the main looper for an
         * update. LocationUtils does not use the answer.
         */
        boolean onReceiveLocation(BDLocation location);
    }

    public LocationUtils(Context context) {
        mContext = context;
        mGeocoder = new Geocoder(context, Locale.CHINA);
    }

    public void setOnLocationListener(OnLocationListener listener) {
        mOnLocationListener = listener;
    }

    /**
     * Asks for the location once. Nothing is reported when no provider is enabled or the app may
     * not locate.
     */
    public void startLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
            if (best != null) {
                report(best);
                return;
            }
            String provider = null;
            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            }
            if (provider == null) {
                Log.w(TAG, "no location provider enabled");
                return;
            }
            manager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    report(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            Log.w(TAG, "no permission to locate", e);
        }
    }

    private void report(Location location) {
        BDLocation bdLocation = new BDLocation();
        bdLocation.setLatitude(location.getLatitude());
        bdLocation.setLongitude(location.getLongitude());
        bdLocation.setCity(getCity(location));
        if (mOnLocationListener != null) {
            mOnLocationListener.onReceiveLocation(bdLocation);
        }
    }

    /**
     * The city of the place (the address's locality, else its sub-admin area), or null when the
     * geocoder knows none.
     */
    private String getCity(Location location) {
        try {
            List<Address> addresses = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                return address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
            }
        } catch (IOException e) {
            Log.w(TAG, "geocoder failed", e);
        }
        return null;
    }
}
