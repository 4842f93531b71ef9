/*
 * Returns a new bitmap scaled to 224 by 224 with filtering; the aspect ratio is not kept.
 */
package com.calrito.viewleaf.clases;

import android.graphics.Bitmap;

/**
 * Scales an image to the model's input size, 224 x 224 pixels.
 */
public class RedimencionarImagenes {

    public Bitmap redimencionar(Bitmap imagen) {
        return Bitmap.createScaledBitmap(imagen, 224, 224, true);
    }
}
