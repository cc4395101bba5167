/*
 * Decides whether the app was installed by one expected installer package, and caches the answer
 * in a static field for the life of the process. The public method rejects a null context, then
 * returns any cached answer, then requires PermissionUtils.hasPermission before asking
 * PackageManager for the installing package name. Every outcome after the null check is cached,
 * including a missing permission, so later calls do none of the work again.
 */
package app.media;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import app.config.PermissionUtils;
import app.strings.StringDecryptor;
import app.util.Logger;

public class InstallerChecker {

  // Кэшируем результат, чтобы не проверять каждый раз
  private static Boolean cachedResult = null;

  private static boolean checkInstaller(Context context) {
   Logger
    .logDebug(StringDecryptor.decrypt("", ""));
    // результат не используется
    StringDecryptor.decrypt("", "");

    try {
      final PackageManager pm = context.getPackageManager();
      final String packageName = context.getPackageName();
      String installer;
      // Android 11 (API 30) and newer read the installer through getInstallSourceInfo; older
      // versions use getInstallerPackageName.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        installer = pm.getInstallSourceInfo(packageName).getInstallingPackageName();
      } else {
        installer = pm.getInstallerPackageName(packageName);
      }

      // The comparison calls equals on the constant, so a null installer name gives false instead
      // of throwing.
      if (StringDecryptor.decrypt("", "").equals(installer)) {
        return true;
      }
    } catch (Exception e) {
      e.printStackTrace();
      Logger.logDebug(StringDecryptor.decrypt("", ""));
    }

    return false;

  }

  public static boolean isFromExpectedInstaller(Context context) {
    if (context == null) {
      return false;
    }

    // Если уже проверяли - возвращаем кэш
    if (cachedResult != null) {
      Logger.logDebug(StringDecryptor.decrypt("", "") + cachedResult);
      return cachedResult;
    }

    // Проверка №1: Есть ли разрешение?
    final boolean hasPermission = PermissionUtils.hasPermission(context);
    if (!hasPermission) {
     Logger
       .logDebug(StringDecryptor.decrypt("", ""));
      cachedResult = false;
      return false;
    }

    // Проверка №2: источник установки
   Logger
     .logDebug(StringDecryptor.decrypt("", ""));
    final boolean isFromInstaller = checkInstaller(context);

    cachedResult = isFromInstaller;
    return isFromInstaller;
  }


}
