package androidx.camera.core;

/**
 * Stand-in for CameraX's ImageCapture: CameraX needs a camera device, and none exists here. The
 * app takes its photo from PreviewView.getBitmap(), so this use case only gets bound.
 */
public final class ImageCapture {

    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;

    public static final class Builder {
        /**
         * The mode is ignored; CameraX's builder stores it for taking the picture.
         */
        public Builder setCaptureMode(int captureMode) {
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}
