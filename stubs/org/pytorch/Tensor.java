package org.pytorch;

/**
 * Stand-in for PyTorch Mobile's Tensor (its native libraries load only on Android): a float array
 * with a shape, row-major.
 */
public final class Tensor {

    private final float[] datos;
    private final long[] forma;

    private Tensor(float[] datos, long[] forma) {
        this.datos = datos;
        this.forma = forma;
    }

    public static Tensor fromBlob(float[] data, long[] shape) {
        long n = 1;
        for (long d : shape) {
            n *= d;
        }
        if (n != data.length) {
            throw new IllegalArgumentException("shape does not match data length " + data.length);
        }
        return new Tensor(data, shape.clone());
    }

    public long[] shape() {
        return forma.clone();
    }

    public float[] getDataAsFloatArray() {
        // Returns the array given to fromBlob rather than a copy, unlike PyTorch Mobile.
        return datos;
    }
}
