package nc.core.systemutil.utils;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * Markers of the log entries of the services.
 */
public final class MarkerUtils {

    private MarkerUtils() {
    }

    /**
     * @return the marker named "NC"
     */
    public static Marker ncMarker() {
        return MarkerFactory.getMarker("NC");
    }
}
