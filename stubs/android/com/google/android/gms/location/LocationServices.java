// Stand-in for Google Play services' LocationServices (play-services-location). There is no fused
// location provider here: the client answers from the platform LocationManager, whose positions a
// run sets (for example Robolectric's ShadowLocationManager.simulateLocation). The newest last
// known fix of any enabled provider is the answer; null when there is none, as the real client gives.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new PlatformLocationClient(context.getApplicationContext());
    }

    private static final class PlatformLocationClient implements FusedLocationProviderClient {
        private final Context context;

        PlatformLocationClient(Context context) {
            this.context = context;
        }

        @Override
        public Task<Location> getLastLocation() {
            return Tasks.forResult(newestFix());
        }

        @Override
        public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
            if (cancellationToken != null && cancellationToken.isCancellationRequested()) {
                return Tasks.forCanceled();
            }
            return Tasks.forResult(newestFix());
        }

        private Location newestFix() {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) return null;
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
            return best;
        }
    }
}
