package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.camera.core.Preview;

/**
 * Stand-in for CameraX's PreviewView: CameraX needs a camera device, and none exists here. While a
 * bound Preview streams to it, it shows the stand-in camera's frame, a plain test pattern (four
 * vertical bars: leaf green, dark green, brown, white), and getBitmap() returns that frame; null
 * when nothing streams.
 */
public class PreviewView extends ImageView {

    private static final int[] BARRAS = {0xFF3C8C32, 0xFF1E5019, 0xFF8B5A2B, 0xFFFFFFFF};
    private Bitmap cuadro;

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the frame to fill the view, where CameraX's PreviewView defaults to
        // FILL_CENTER and crops to keep proportions.
        setScaleType(ScaleType.FIT_XY);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return activo -> {
            cuadro = activo ? patron(320, 240) : null;
            setImageBitmap(cuadro);
        };
    }

    public Bitmap getBitmap() {
        return cuadro;
    }

    private static Bitmap patron(int ancho, int alto) {
        int[] pixeles = new int[ancho * alto];
        for (int i = 0; i < pixeles.length; i++) {
            pixeles[i] = BARRAS[(i % ancho) * BARRAS.length / ancho];
        }
        return Bitmap.createBitmap(pixeles, ancho, alto, Bitmap.Config.ARGB_8888);
    }
}
