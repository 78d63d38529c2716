// Stand-in for Google Play services' FusedLocationProviderClient (play-services-location): only
// the calls the app makes. LocationServices gives the implementation, which answers from the
// platform LocationManager.
package com.google.android.gms.location;

import android.location.Location;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;

public interface FusedLocationProviderClient {

    Task<Location> getLastLocation();

    Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken);
}
