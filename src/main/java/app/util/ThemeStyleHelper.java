/*
 * Returns R.style.AppBaseTheme in every case; the stored boolean it reads does not change the
 * result.
 */
package app.util;

import android.content.Context;

import com.calvenia.gifmake.R;

import app.strings.StringDecryptor;

public class ThemeStyleHelper {

    public static int getThemeStyle(Context context) {

        PrefsHelper.getBoolean(context, StringDecryptor.decrypt("", ""), false);

        return R.style.AppBaseTheme;
    }
}
