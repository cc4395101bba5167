/*
 * Builds a key that combines the AppVersionSignature key with the night-mode bits of the current
 * configuration, so entries differ between light and dark modes as well as across app versions.
 * The digest, equals and hashCode all use both parts.
 */
package app.cache.key;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import app.image.Key;

import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/** Combines the app version signature with the night-mode bits of the current configuration. */
public final class UiModeSignature implements Key {

  private final int uiMode;
  private final Key wrappedKey;

  private UiModeSignature(int uiMode, Key wrappedKey) {
    this.uiMode = uiMode;
    this.wrappedKey = wrappedKey;
  }

  @NonNull
  public static Key create(@NonNull Context context) {
    Key key = AppVersionSignature.getSignature(context);
    // Masking keeps only the night bits, so other uiMode bits such as the device type leave the
    // key unchanged.
    int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    return new UiModeSignature(uiMode, key);
  }

  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
    wrappedKey.updateDigest(messageDigest);
    // The masked value goes in after the wrapped key's bytes, as four big-endian bytes.
    messageDigest.update(ByteBuffer.allocate(4).putInt(uiMode).array());
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof UiModeSignature) {
      UiModeSignature other = (UiModeSignature) o;
      return uiMode == other.uiMode
              && wrappedKey.equals(other.wrappedKey);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Util.hashCode(wrappedKey, uiMode);
  }
}
