/*
 * Static register and unregister hooks for a KeyboardTranslator.KeyboardCallback; neither method
 * keeps any state.
 */
package app.util;

public final class CallbackRegistry {
    public static void registerCallback(KeyboardTranslator.KeyboardCallback callback) {

    }

    public static void unregisterCallback(KeyboardTranslator.KeyboardCallback callback) {

    }
}
