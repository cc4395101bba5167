package app.image;

/**
 * Where a loaded image came from, as handed to a {@link app.request.RequestFactory} (Glide's DataSource).
 */
public interface ImageKey {
}
