package app.image;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A cache key (as Glide's Key): it writes what makes it unique into a digest; equal keys write the same.
 */
public interface Key {
    Charset CHARSET = StandardCharsets.UTF_8;

    void updateDigest(@NonNull MessageDigest messageDigest);
}
