/*
 * Wraps one private SharedPreferences file behind static typed read, write and remove methods,
 * opening it lazily from the context held by SmiController. Every method that touches storage
 * calls getPrefs first; when no context is available it returns null, so reads fall back to the
 * caller's default and writes and removals leave storage untouched. Writers fill one Editor and
 * commit synchronously, so each batch method persists its whole map in a single commit. The file
 * name is produced by unscrambleKey, which XORs char arrays with a rolling key and three static
 * seeds that the static initializer sets before any lookup.
 */
package com.lordatra.dexpack;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordatra.smi.SmiController;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Never instantiated for its state; all state lives in static fields: the cached handle and the
 * three seeds.
 */
public final class PrefsHelper {

    /**
     * Cached handle, created on the first getPrefs call that finds a context and reused
     * afterwards.
     */
    private static SharedPreferences prefs = null;

    static {
        // Runs when the class initializes, before any static method, so the seeds hold their
        // values by the first unscrambleKey call.
        resetFields();
    }

    /**
     * Synchronized on the class so concurrent first calls create only one handle. The context is
     * checked on every call, so a null context yields null even after the handle has been cached.
     */
    public synchronized static SharedPreferences getPrefs() {
        Context context = SmiController.getInstance().getContext();
        if (context == null) {
            return null;
        }
        if (prefs == null) {
            // The name string is interned before use; MODE_PRIVATE limits the file to this app.
            prefs = context.getSharedPreferences(unscrambleKey("\0\0\0\0", "", "", '\u6e71', 0).intern(),
                            Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * commit writes to disk on the calling thread, so this blocks until the value is stored.
     */
    public synchronized static void putString(String key, String value) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor prefEditor = prefs.edit();
            prefEditor.putString(key, value);
            prefEditor.commit();
        } else {
            unscrambleKey("\0\0\0\0", "", "", '\u736a', 1281928795).intern();
            unscrambleKey("\0\0\0\0", "", "", '\u2ffa', 334176795).intern();
        }
    }

    /**
     * An empty map returns before getPrefs is reached; a null map throws NullPointerException at
     * isEmpty.
     */
    public synchronized static void putAllStrings(Map<String, String> valueMap) {
        if (valueMap.isEmpty()) {
            return;
        }
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor prefEditor = prefs.edit();
            // Every entry goes into the same Editor, so the map is persisted by the single commit
            // below.
            for (String key : valueMap.keySet()) {
                String value = valueMap.get(key);
                prefEditor.putString(key, value);
            }
            prefEditor.commit();
        } else {
            unscrambleKey("\0\0\0\0", "", "", '\u736a', 1281928795).intern();
            unscrambleKey("\0\0\0\0", "", "", '\u2ffa', 334176795).intern();
        }
    }

    /**
     * Not synchronized, unlike the writers; false means either the key is absent or no preferences
     * are available.
     */
    public static boolean contains(String prefId) {
        boolean result = false;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            result = prefs.contains(prefId);
        }
        return result;
    }

    /**
     * The catch covers a stored value of another type, which SharedPreferences reports with
     * ClassCastException. Example: getInt("k", 5) when "k" holds a String returns 5, as it does
     * when prefs is null.
     */
    public static int getInt(String prefId, int defaultValue) {
        int value = defaultValue;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            try {
                value = prefs.getInt(prefId, defaultValue);
            } catch (Exception e) {
                unscrambleKey("\0\0\0\0", "", "", '\u736a', 1281928795).intern();
                unscrambleKey("\0\0\0\0", "", "", '\0', 0).intern();
                unscrambleKey("\0\0\0\0", "", "", '\u2c09', -1119926890).intern();
            }
        }
        return value;
    }

    /**
     * Same fallback as getInt: a type mismatch or missing preferences returns defaultValue.
     */
    public static long getLong(String prefId, long defaultValue) {
        long value = defaultValue;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            try {
                value = prefs.getLong(prefId, defaultValue);
            } catch (Exception e) {
                unscrambleKey("\0\0\0\0", "", "", '\u736a', 1281928795).intern();
                unscrambleKey("\0\0\0\0", "", "", '\0', 0).intern();
                unscrambleKey("\0\0\0\0", "", "", '\u2c09', -1119926890).intern();
            }
        }
        return value;
    }

    /**
     * Same fallback as getInt, for boolean values.
     */
    public static boolean getBoolean(String prefId, boolean defaultValue) {
        boolean value = defaultValue;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            try {
                value = prefs.getBoolean(prefId, defaultValue);
            } catch (Exception e) {
                unscrambleKey("\0\0\0\0", "", "", '\u736a', 1281928795).intern();
                unscrambleKey("\0\0\0\0", "", "", '\0', 0).intern();
                unscrambleKey("\0\0\0\0", "", "", '\u2c09', -1119926890).intern();
            }
        }
        return value;
    }

    /**
     * Same fallback as getInt; a null defaultValue is returned as null.
     */
    public static String getString(String prefId, String defaultValue) {
        String value = defaultValue;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            try {
                value = prefs.getString(prefId, defaultValue);
            } catch (Exception e) {
                unscrambleKey("\0\0\0\0", "", "", '\u736a', 1281928795).intern();
                unscrambleKey("\0\0\0\0", "", "", '\0', 0).intern();
                unscrambleKey("\0\0\0\0", "", "", '\u2c09', -1119926890).intern();
            }
        }
        return value;
    }

    /**
     * Returns null, never an empty set, when the key is missing, holds another type, or no
     * preferences are available.
     */
    public static Set<String> getStringSet(String prefId) {
        Set<String> value = null;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            try {
                value = prefs.getStringSet(prefId, null);
            } catch (Exception e) {
                unscrambleKey("\0\0\0\0", "", "", '\u736a', 1281928795).intern();
                unscrambleKey("\0\0\0\0", "", "", '\0', 0).intern();
                unscrambleKey("\0\0\0\0", "", "", '\u2c09', -1119926890).intern();
            }
        }
        return value;
    }

    /**
     * Single-value writer with the same commit-per-call pattern as putString.
     */
    public synchronized static void putInt(String prefId, int value) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor prefEditor = prefs.edit();
            prefEditor.putInt(prefId, value);
            prefEditor.commit();
        } else {
            unscrambleKey("\0\0\0\0", "", "", '\u736a', 1281928795).intern();
            unscrambleKey("\0\0\0\0", "", "", '\u2ffa', 334176795).intern();
        }
    }

    public synchronized static void putLong(String prefId, long value) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor prefEditor = prefs.edit();
            prefEditor.putLong(prefId, value);
            prefEditor.commit();
        } else {
            unscrambleKey("\0\0\0\0", "", "", '\u736a', 1281928795).intern();
            unscrambleKey("\0\0\0\0", "", "", '\u2ffa', 334176795).intern();
        }
    }

    public synchronized static void putBoolean(String prefId, boolean value) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor prefEditor = prefs.edit();
            prefEditor.putBoolean(prefId, value);
            prefEditor.commit();
        } else {
            unscrambleKey("\0\0\0\0", "", "", '\u736a', 1281928795).intern();
            unscrambleKey("\0\0\0\0", "", "", '\u2ffa', 334176795).intern();
        }
    }

    /**
     * Each value is unboxed with intValue, so a null map value throws NullPointerException before
     * commit and none of the batch is written.
     */
    public synchronized static void putAllInts(Map<String, Integer> valueMap) {
        if (valueMap.isEmpty()) {
            return;
        }
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor prefEditor = prefs.edit();
            for (String key : valueMap.keySet()) {
                int value = valueMap.get(key).intValue();
                prefEditor.putInt(key, value);
            }
            prefEditor.commit();
        } else {
            unscrambleKey("\0\0\0\0", "", "", '\u736a', 1281928795).intern();
            unscrambleKey("\0\0\0\0", "", "", '\u2ffa', 334176795).intern();
        }
    }

    /**
     * Same unboxing rule as putAllInts: a null Long aborts the whole batch before commit.
     */
    public synchronized static void putAllLongs(Map<String, Long> valueMap) {
        if (valueMap.isEmpty()) {
            return;
        }
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor prefEditor = prefs.edit();
            for (String key : valueMap.keySet()) {
                long value = valueMap.get(key).longValue();
                prefEditor.putLong(key, value);
            }
            prefEditor.commit();
        } else {
            unscrambleKey("\0\0\0\0", "", "", '\u736a', 1281928795).intern();
            unscrambleKey("\0\0\0\0", "", "", '\u2ffa', 334176795).intern();
        }
    }

    /**
     * Same unboxing rule: a null Boolean aborts the whole batch before commit.
     */
    public synchronized static void putAllBooleans(Map<String, Boolean> valueMap) {
        if (valueMap.isEmpty()) {
            return;
        }
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor prefEditor = prefs.edit();
            for (String key : valueMap.keySet()) {
                boolean value = valueMap.get(key).booleanValue();
                prefEditor.putBoolean(key, value);
            }
            prefEditor.commit();
        } else {
            unscrambleKey("\0\0\0\0", "", "", '\u736a', 1281928795).intern();
            unscrambleKey("\0\0\0\0", "", "", '\u2ffa', 334176795).intern();
        }
    }

    /**
     * Not synchronized; the raw Set is handed to putStringSet, which expects String elements.
     */
    public static void putStringSet(String prefId, Set valueSet) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor prefEditor = prefs.edit();
            prefEditor.putStringSet(prefId, valueSet);
            prefEditor.commit();
        } else {
            unscrambleKey("\0\0\0\0", "", "", '\u736a', 1281928795).intern();
            unscrambleKey("\0\0\0\0", "", "", '\u2ffa', 334176795).intern();
        }
    }

    /**
     * Commits only when the key exists, so removing an absent key causes no disk write.
     */
    public synchronized static void remove(String prefId) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor prefEditor = prefs.edit();
            if (prefs.contains(prefId)) {
                prefEditor.remove(prefId);
                prefEditor.commit();
            }
        }
    }

    /**
     * Only keys present in the file are queued; the commit runs once per call even when none
     * matched.
     */
    public synchronized static void removeAll(List<String> prefIdList) {
        if (!prefIdList.isEmpty()) {
            SharedPreferences prefs = getPrefs();
            if (prefs != null) {
                SharedPreferences.Editor prefEditor = prefs.edit();
                for (String prefId : prefIdList) {
                    if (prefs.contains(prefId)) {
                        prefEditor.remove(prefId);
                        unscrambleKey("\0\0\0\0", "", "", '\u736a', 1281928795).intern();
                        unscrambleKey("\0\0\0\0", "", "", '\0', 1861184348).intern();
                        unscrambleKey("\0\0\0\0", "", "", '\0', 0).intern();
                    }
                }
                prefEditor.commit();
            }
        }
    }

    // Utilities

    static void resetFields() {
        // These three seeds are XORed into every decoded char. With seedLong and seedInt at zero,
        // each char is XORed with the constant seedChar alone.
        seedInt = 0;
        seedLong = 0;
        seedChar = (char) 0xc027;
    }

    /**
     * Declared after the static block but without initializers, so the values assigned by
     * resetFields stay in place.
     */
    private static long seedLong;
    private static int seedInt;
    private static char seedChar;

    // Decodes the scrambled data in scrambledLine3 using the keys from the other two lines
    private static String unscrambleKey(String scrambledLine1, String scrambledLine2, String scrambledLine3, char coeff1, int coeff2) {
        // Null inputs become null arrays, and the clone calls below dereference them, so callers
        // must pass non-null strings.
        char[] data = (scrambledLine3 == null) ? null : scrambledLine3.toCharArray();
        char[] line2 = (scrambledLine2 == null) ? null : scrambledLine2.toCharArray();
        char[] line1 = (scrambledLine1 == null) ? null : scrambledLine1.toCharArray();
        char[] r = line2.clone();
        char[] seeds = line1.clone();

        // coeff1 is XORed into the first key char and coeff2 is added to the third seed char after
        // truncation to 16 bits, so one stored triple decodes differently per call. Example:
        // coeff2 = 65537 adds (char) 65537 = 1.
        r[0] = (char) (r[0] ^ coeff1);
        seeds[2] += (char) coeff2;

        return new String(unscramble(seeds, r, data));
    }

    /**
     * Output length equals data length. Before each index, ArrayMixer.mix receives r, seeds and
     * that index; r is then read at (i + 3) % 4, cycling 3, 0, 1, 2 for i = 0..3, so r needs at
     * least four chars.
     */
    private static char[] unscramble(char[] seeds, char[] r, char[] data) {
        char[] buf = new char[data.length];
        for (int i = 0; i < buf.length; i++) {
            ArrayMixer.mix(r, seeds, i);
            // Mixing in seedLong widens the XOR to long, and the char cast keeps the low 16 bits.
            // Example: data char 0x0041, key slot 0 and seeds 0, 0, 0xc027 give 0xc066.
            buf[i] = (char) (data[i] ^ r[(i + 3) % 4] ^ seedLong ^ seedInt ^ seedChar);
        }
        return buf;
    }
}
