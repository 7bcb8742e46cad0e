// A stand-in for the SimpleLocation library (im.delight.android.location), which no registry here serves;
// only the members the app calls. It reads Android's LocationManager: the newest fix from updates, else the
// newest last known location of the enabled providers.
package im.delight.android.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

public class SimpleLocation {
    private static final long INTERVAL_MS = 10 * 1000;
    private final LocationManager manager;
    private volatile Location position;
    private final LocationListener listener = new LocationListener() {
        @Override public void onLocationChanged(Location location) { position = location; }
        @Override public void onStatusChanged(String provider, int status, Bundle extras) { }
        @Override public void onProviderEnabled(String provider) { }
        @Override public void onProviderDisabled(String provider) { }
    };

    public SimpleLocation(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean hasLocationEnabled() {
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** Starts updates from the enabled GPS and network providers; without the location permission it does nothing. */
    public void beginUpdates() {
        try {
            for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(provider)) manager.requestLocationUpdates(provider, INTERVAL_MS, 0, listener);
            }
        } catch (SecurityException e) {
            // not permitted yet: getLatitude/getLongitude fall back to the last known location
        }
    }

    public void endUpdates() {
        manager.removeUpdates(listener);
    }

    public double getLatitude() {
        Location location = current();
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        Location location = current();
        return location == null ? 0 : location.getLongitude();
    }

    private Location current() {
        Location best = position;
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) best = last;
            }
        } catch (SecurityException e) {
            // not permitted: only fixes from updates are known
        }
        return best;
    }

    public static void openSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
