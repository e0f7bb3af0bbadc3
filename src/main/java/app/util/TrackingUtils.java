/*
 * Holds string keys naming order and page sources; trackEvent packs an event's name and
 * description into a map under ev_name and desc.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

public class TrackingUtils {

    // 来源节点
    public static String orderFromRoute = "order_from_route";
    public static String orderFromGuide = "order_from_guide";
    public static String h5WebView = "h5_webview";
    public static String wxApplets = "wx_applets";



    public static void trackEvent(String eventId, String eventName, String desc) {
        Map<String, String> data = new HashMap<>();
        data.put("ev_name", eventName);
        data.put("desc", desc);
    }
}
