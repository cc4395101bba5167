/*
 * Builds a RequestListener for an ImageKey, given an isFirst flag.
 */
package app.request;

import app.image.ImageKey;

public interface RequestFactory<R> {
  RequestListener<R> build(ImageKey key, boolean isFirst);
}
