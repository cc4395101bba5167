package app.cache.key;

import androidx.annotation.NonNull;

import app.image.Key;

import java.security.MessageDigest;

/** A global key that adds no additional data to any other keys. */
public final class EmptySignature implements Key {
  private static final EmptySignature INSTANCE = new EmptySignature();

  private EmptySignature() {
  }

  /** Returns the single instance of this class. */
  @NonNull
  public static EmptySignature getInstance() {
    return INSTANCE;
  }

  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
    // Do nothing.
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
