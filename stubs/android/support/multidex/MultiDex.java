/*
 * Stand-in for android.support.multidex.MultiDex of the Android support library, which is only on
 * Google's own repository. install is a no-op: from API 21 on, the runtime loads every dex file of
 * an APK itself.
 */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    /**
     * This is empty below API 21 too, where the library loads the secondary dex files.
     */
    public static void install(Context context) {
    }
}
