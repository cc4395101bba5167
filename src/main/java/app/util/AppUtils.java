/*
 * Static helpers that check whether a file exists, convert dp to pixels, split a duration into
 * units, compute a greatest common divisor, read the app's versionCode and open a link through an
 * intent.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.strings.StringDecryptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class AppUtils {

    public static boolean fileExists(String path) {
        File f = new File(path);
        return f.exists();
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        Logger.logDebug(StringDecryptor.decrypt("", "") + density);
        Logger.logDebug(StringDecryptor.decrypt("", "") + dp);
        // Adding 0.5 before truncating rounds to the nearest pixel for positive input: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Returns days, hours, minutes, seconds and leftover milliseconds, taking each unit off in
     * turn: 90061001 ms gives [1, 1, 1, 1, 1].
     */
    public static long[] splitDuration(long millis) {

        long remainingMillis = millis;
        long days = TimeUnit.MILLISECONDS.toDays(remainingMillis);
        remainingMillis -= TimeUnit.DAYS.toMillis(days);
        long hours = TimeUnit.MILLISECONDS.toHours(remainingMillis);
        remainingMillis -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(remainingMillis);
        remainingMillis -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(remainingMillis);
        remainingMillis -= TimeUnit.SECONDS.toMillis(seconds);


        long[] result = new long[5];
        result[0] = days;
        result[1] = hours;
        result[2] = minutes;
        result[3] = seconds;
        result[4] = remainingMillis;
        return result;
    }


    /**
     * Euclid's algorithm: gcd(12, 8) takes 12 % 8 = 4, then gcd(8, 4) gets remainder 0 and returns
     * 4. n2 must be nonzero, since a zero divisor throws ArithmeticException.
     */
    public static int gcd(int n1, int n2) {
        int answer = n1 % n2;
        if (answer == 0) {
            return n2;
        }
        return gcd(n2, answer);
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
            int versionCode = pInfo.versionCode;
            return versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // 0 is returned when the PackageManager cannot resolve this package name.
        return 0;
    }

    public static void openLink(Context context, String link) {
        // A prefix from StringDecryptor.decrypt is put before the link ahead of parsing. When no
        // activity handles the intent, the exception is printed and the call returns quietly.
        link = StringDecryptor.decrypt("", "") + link;

        Uri webAddress = Uri.parse(link);

        Intent gotoLink = new Intent(StringDecryptor.decrypt("", ""), webAddress);
        try {
            context.startActivity(gotoLink);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

}
