package app.branch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.es.CEdev.utils.LocationHelper;

import org.koin.java.KoinJavaComponent;

import java.lang.reflect.Field;

/** The phone's location as Android hands it to the app: permission granted, then a fix to its listener and its LocationManager (the last known one). */
public final class Device {

    public static void at(Application app, double latitude, double longitude) throws ReflectiveOperationException {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        KoinJavaComponent.get(LocationHelper.class).onLocationChanged(fix);
        // The helper's LocationManager (its first activity's) keeps the fix for each provider, the passive one too.
        Field manager = LocationHelper.class.getDeclaredField("locationManager");
        manager.setAccessible(true);
        shadowOf((LocationManager) manager.get(KoinJavaComponent.get(LocationHelper.class))).simulateLocation(fix);
    }
}
