package app.cache.key;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

import app.image.Key;

/**
 * A {@link Key} implementation that simply wraps an {@link Object}.
 *
 * <p>Equality is defined in terms of the wrapped object's {@link Object#equals(Object)} and
 * {@link Object#hashCode()} methods.
 */
public final class ObjectKey implements Key {
  private final Object value;

  /**
   * Creates a new instance wrapping the given object.
   *
   * @param object The object to wrap.
   */
  public ObjectKey(@NonNull Object object) {
    value = Preconditions.checkNotNull(object);
  }

  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
    String stringValue = value.toString();
    messageDigest.update(stringValue.getBytes(CHARSET));
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      return value.equals(other.value);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{"
        + "object=" + value
        + '}';
  }
}
