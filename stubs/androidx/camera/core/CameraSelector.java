package androidx.camera.core;

/**
 * Stand-in for CameraX's CameraSelector: CameraX needs a camera device, and none exists here. The
 * stand-in has one plain camera, so every selector picks it.
 */
public final class CameraSelector {

    public static final int LENS_FACING_BACK = 1;

    public static final class Builder {
        /**
         * Ignores lensFacing, unlike CameraX, which filters cameras by it.
         */
        public Builder requireLensFacing(int lensFacing) {
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector();
        }
    }
}
