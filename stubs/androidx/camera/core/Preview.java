package androidx.camera.core;

/**
 * Stand-in for CameraX's Preview: CameraX needs a camera device, and none exists here. While
 * bound, the preview's surface provider (a PreviewView) is told to show the stand-in camera's
 * frame; when unbound, to stop.
 */
public final class Preview {

    /** Where the frames go; the stand-in PreviewView is one. */
    public interface SurfaceProvider {
        /**
         * Gets only a start or stop flag, where CameraX passes a SurfaceRequest for the provider
         * to fulfil.
         */
        void onSurfaceRequested(boolean activo);
    }

    private SurfaceProvider proveedor;

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        proveedor = surfaceProvider;
    }

    /** Called by ProcessCameraProvider on bind (true) and unbind (false). */
    public void activar(boolean activo) {
        if (proveedor != null) {
            proveedor.onSurfaceRequested(activo);
        }
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
