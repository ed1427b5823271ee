/*
 * Returns every resource untouched at any size and is shared through the IDENTITY instance.
 */
package app.imaging;

import com.bumptech.glide.e_2;

import java.security.MessageDigest;

import u2.l_2;

import x2.v_2;

public final class IdentityTransform<T> implements l_2<T> {
    public static final IdentityTransform IDENTITY = new IdentityTransform<>();

    @Override
    public final v_2<T> b(e_2 context, v_2<T> resource, int outWidth, int outHeight) {
        return resource;
    }

    /**
     * Writes nothing into the digest, so it adds no bytes to any key built from it.
     */
    @Override
    public final void a(MessageDigest messageDigest) {
    }
}
