/*
 * A null-object request listener whose handle method always returns false; the shared factory
 * hands out that same singleton for every key.
 */
package app.request;

import app.image.ImageKey;

public class NullRequest<R> implements RequestListener<R> {
  /**
   * Raw types let one instance serve every R; the casts in getFactory and build work because
   * neither class stores or returns a value of type R.
   */
  @SuppressWarnings("rawtypes")
  static final NullRequest<?> INSTANCE = new NullRequest();

  @SuppressWarnings("rawtypes")
  private static final RequestFactory<?> FACTORY = new NullRequestFactory();

  public static <R> RequestFactory<R> getFactory() {
    @SuppressWarnings("unchecked")
    RequestFactory<R> factory = (RequestFactory<R>) FACTORY;
    return factory;
  }

  @Override
  public boolean handle(Object current, RequestListener.Target target) {
    return false;
  }

  public static class NullRequestFactory<R> implements RequestFactory<R> {
    @Override
    public RequestListener<R> build(ImageKey key, boolean isFirst) {
      @SuppressWarnings("unchecked")
      RequestListener<R> result = (RequestListener<R>) INSTANCE;
      return result;
    }
  }
}
