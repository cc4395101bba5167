/*
 * Builds a cache-key signature from the app's versionCode and caches it per package name for the
 * life of the process. getSignature checks the shared map first. On a miss, createSignature reads
 * this package's info through getPackageInfo2, getVersionString turns it into text, and ObjectKey
 * wraps that text.
 */
package app.cache.key;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.image.Key;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class AppVersionSignature {

  private static final ConcurrentMap<String, Key> signatureCache = new ConcurrentHashMap<>();

  @Nullable
  private static PackageInfo getPackageInfo2(@NonNull Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), /* flags= */ 0);
    } catch (PackageManager.NameNotFoundException e) {
      Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
    }
    return null;
  }

  @NonNull
  private static String getVersionString(@Nullable PackageInfo packageInfo) {
    // versionCode 42 gives "42". A failed lookup gives a random UUID instead, so that key matches
    // nothing from an earlier process.
    return packageInfo != null
        ? String.valueOf(packageInfo.versionCode)
        : UUID.randomUUID().toString();
  }

  /** Returns a signature based on the current {@code versionCode} found in the Manifest. */
  @NonNull
  public static Key getSignature(@NonNull Context context) {
    String packageName = context.getPackageName();
    Key signature = signatureCache.get(packageName);
    if (signature == null) {
      signature = createSignature(context);
      // When another thread stored a key first, its key is returned instead, so all callers share
      // one signature even if their UUID fallbacks differed.
      Key currentSignature = signatureCache.putIfAbsent(packageName, signature);
      if (currentSignature != null) {
        signature = currentSignature;
      }
    }
    return signature;
  }

  @NonNull
  private static Key createSignature(@NonNull Context context) {
    PackageInfo packageInfo = getPackageInfo2(context);
    String versionString = getVersionString(packageInfo);
    return new ObjectKey(versionString);
  }
}
