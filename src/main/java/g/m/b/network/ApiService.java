package g.m.b.network;

/**
 * Marker of the app's Retrofit service interfaces.
 */
public interface ApiService {
}
