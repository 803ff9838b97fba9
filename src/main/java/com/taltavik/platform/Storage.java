package com.taltavik.platform;

import unnamed.SettingsStore;

/**
 * String settings kept across runs, in the game's settings record store.
 */
public final class Storage {

    private static SettingsStore store;

    /**
     * Only called from the synchronized get and set, so just one store is ever opened.
     */
    private static SettingsStore store() {
        if (store == null) {
            store = new SettingsStore("settings");
        }
        return store;
    }

    /**
     * Returns the stored value, or null when the key was never set.
     */
    public static synchronized String get(String key) {
        Object value = store().get(key);
        // Any stored object comes back as its toString text.
        return value == null ? null : value.toString();
    }

    public static synchronized void set(String key, String value) {
        store().put(key, value);
        store.save();
    }
}
