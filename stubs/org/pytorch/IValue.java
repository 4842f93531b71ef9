package org.pytorch;

/**
 * Stand-in for PyTorch Mobile's IValue (its native libraries load only on Android): here it only
 * wraps a Tensor.
 */
public final class IValue {

    private final Tensor tensor;

    private IValue(Tensor tensor) {
        this.tensor = tensor;
    }

    public static IValue from(Tensor tensor) {
        return new IValue(tensor);
    }

    public Tensor toTensor() {
        return tensor;
    }
}
