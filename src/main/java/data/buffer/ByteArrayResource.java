/*
 * Wraps a caller-supplied byte array as a Glide resource. Null is rejected when the resource is
 * built, and the reported size is the array length.
 */
package data.buffer;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

/**
 * A resource that wraps an existing byte array.
 */
public class ByteArrayResource implements Resource<byte[]>{
    private final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        this.bytes = Preconditions.checkNotNull(bytes);
    }

    @Override
    @NonNull
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @NonNull
    @Override
    public byte[] get() {
        return bytes;
    }

    @Override
    public int getSize() {
        return bytes.length;
    }

    /**
     * Nothing is released here, and the same array that get() returns stays usable.
     */
    @Override
    public void recycle() {
        // Do nothing.
    }
}
