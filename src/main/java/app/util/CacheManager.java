/*
 * Gives named SharedPreferences stores, one CacheManager per name, kept in a static map. init
 * stores the context, clears the map and creates the default store. Each store opens its
 * preferences file on first use and writes with apply(). Typed values, doubles and Gson JSON
 * objects share one key space within a store.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Key-value store on SharedPreferences. The default store holds the app-wide values;
 * getCache(id)/forUser(id) open a store of their own per id.
 */
public class CacheManager {

    /**
     * Set by init. While it is null, the first access falls back to AppUtils.getApp().
     */
    private static Context context;
    /**
     * Maps each store name to its single instance, so repeated lookups return the same object.
     */
    private static final Map<String, CacheManager> stores = new HashMap<>();
    public static CacheManager instance;

    private final String name;
    private SharedPreferences preferences;

    private CacheManager(String name) {
        this.name = name;
    }

    /**
     * Clearing the map makes later lookups build new instances. Instances already handed out keep
     * working on their own preferences.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        stores.clear();
        // Every shortcut such as getInstance() or defaultStore() returns this "default_store"
        // instance.
        instance = getCache("default_store");
    }

    public static CacheManager getInstance() {
        // Created lazily if init has not run.
        if (instance == null) instance = getCache("default_store");
        return instance;
    }

    public static CacheManager instance() {
        return getInstance();
    }

    public static CacheManager getCache() {
        return getInstance();
    }

    public static CacheManager defaultStore() {
        return getInstance();
    }

    public static CacheManager getInstance(String id) {
        return getCache(id);
    }

    /**
     * User stores are prefixed, so "42" opens "user_42", not the same store as getCache("42").
     */
    public static CacheManager forUser(String userId) {
        return getCache("user_" + userId);
    }

    /**
     * Synchronized, so concurrent calls for one id share one instance.
     */
    public static synchronized CacheManager getCache(String id) {
        CacheManager store = stores.get(id);
        if (store == null) {
            store = new CacheManager(id);
            stores.put(id, store);
        }
        return store;
    }

    /**
     * The file is opened once per instance, on its first read or write.
     */
    private SharedPreferences prefs() {
        if (preferences == null) {
            Context ctx = context != null ? context : AppUtils.getApp();
            preferences = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * Null removes the key. Boolean, Integer, Long and Float keep their types. Anything else is
     * stored as its toString(), so a Double 1.5 becomes "1.5".
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) editor.remove(key);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value.toString());
        // apply() updates memory at once and writes to disk later, without a result.
        editor.apply();
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /** Stores a value that is already JSON text (or any object, as JSON). */
    public void putObject(String key, Object value) {
        // A String is taken as JSON already. Anything else goes through Gson.
        putString(key, value instanceof String ? (String) value : new Gson().toJson(value));
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putDouble(String key, double value) {
        // Stores the double's raw bits as a long, so no precision is lost.
        prefs().edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    /**
     * Reads both forms of a double. A string, as put() writes it, is parsed, e.g. "1.5" gives 1.5.
     * Otherwise the long bits from putDouble are turned back into the double. A missing key gives
     * defValue.
     */
    public double getDouble(String key, double defValue) {
        SharedPreferences p = prefs();
        Object stored = p.getAll().get(key);
        if (stored instanceof String) return Double.parseDouble((String) stored);
        return p.contains(key) ? Double.longBitsToDouble(p.getLong(key, 0L)) : defValue;
    }

    /** Removes every value of this store. */
    public void clear() {
        prefs().edit().clear().apply();
    }

    public <T> T getObject(String key, Class<T> clazz) {
        String json = getString(key);
        // A missing or empty value gives null without calling Gson.
        if (json == null || json.isEmpty()) return null;
        return new Gson().fromJson(json, clazz);
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
