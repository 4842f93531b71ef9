package org.pytorch.torchvision;

import android.graphics.Bitmap;

import org.pytorch.Tensor;

/**
 * Stand-in for PyTorch Mobile's TensorImageUtils (its native libraries load only on Android):
 * turns a bitmap into a 1x3xHxW tensor, channel c of pixel p being (p_c / 255 - mean[c]) / std[c].
 */
public final class TensorImageUtils {

    public static final float[] TORCHVISION_NORM_MEAN_RGB = {0.485f, 0.456f, 0.406f};
    public static final float[] TORCHVISION_NORM_STD_RGB = {0.229f, 0.224f, 0.225f};

    /**
     * Mean and std lengths go unchecked, unlike PyTorch Mobile, which throws
     * IllegalArgumentException unless each holds three values.
     */
    public static Tensor bitmapToFloat32Tensor(Bitmap bitmap, float[] mean, float[] std) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixeles = new int[w * h];
        bitmap.getPixels(pixeles, 0, w, 0, 0, w, h);
        float[] datos = new float[3 * w * h];
        for (int i = 0; i < pixeles.length; i++) {
            for (int c = 0; c < 3; c++) {
                int valor = (pixeles[i] >> (16 - 8 * c)) & 0xff;
                datos[c * w * h + i] = (valor / 255f - mean[c]) / std[c];
            }
        }
        return Tensor.fromBlob(datos, new long[]{1, 3, h, w});
    }
}
