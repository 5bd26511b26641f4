package transport;

/**
 * Library-internal piece (day/night): the last computed twilight state and when it must be computed again.
 */
public final class TwilightState {
    public boolean isNight;
    public long nextUpdate;
}
