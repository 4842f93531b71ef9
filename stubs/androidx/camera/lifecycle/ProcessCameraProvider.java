package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for CameraX's ProcessCameraProvider: CameraX needs a camera device, and none exists
 * here. It binds previews to the one plain stand-in camera, which starts and stops their frames.
 */
public final class ProcessCameraProvider {

    private static final ProcessCameraProvider INSTANCIA = new ProcessCameraProvider();
    private final List<Preview> enlazados = new ArrayList<>();

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCIA);
    }

    /**
     * Ignores the owner and selector and returns no Camera; CameraX also unbinds when the owner's
     * lifecycle is destroyed.
     */
    public void bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector,
                                Preview preview, ImageCapture imageCapture) {
        enlazados.add(preview);
        preview.activar(true);
    }

    public void unbindAll() {
        for (Preview preview : enlazados) {
            preview.activar(false);
        }
        enlazados.clear();
    }
}
