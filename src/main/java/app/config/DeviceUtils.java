package app.config;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * The maker of the phone's system (its ROM), lower case; the pay and login screens choose their
 * path by it.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getRomType(Context context) {
        String maker = Build.MANUFACTURER;
        return maker == null ? "" : maker.toLowerCase(Locale.ROOT);
    }
}
