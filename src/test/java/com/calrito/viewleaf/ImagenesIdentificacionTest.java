/*
 * Tests the identification flow under Robolectric: picking images from the gallery or camera,
 * running the species model, validating and saving a record, and listing, editing and deleting the
 * user's offline records. A custom shadow for MediaStore.Images.Media.getBitmap decodes the real
 * bytes, so solid colour PNGs reach the model as those colours. Picked images live in the static
 * Utilidades.ListaImagenes, shared by the load screen and the camera. The helpers chain from
 * alCargarImagen (login, menu, gallery card) to elegir (answers the picker intent) to identificar
 * (waits for the model thread). Saved rows are read back from the database through filas.
 */
package com.calrito.viewleaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calrito.viewleaf.activities.CamaraXActivity;
import com.calrito.viewleaf.activities.CargarImagenActivity;
import com.calrito.viewleaf.activities.IdentificacionActivity;
import com.calrito.viewleaf.activities.YoActivity;
import com.calrito.viewleaf.clases.DatabaseAccess;
import com.calrito.viewleaf.clases.GuardarImagen;
import com.calrito.viewleaf.clases.Utilidades;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Load images, identify, record an identification and my offline records. */
@Config(shadows = ImagenesIdentificacionTest.ImagenesDelResolver.class)
public class ImagenesIdentificacionTest extends PruebaBase {

    /** Robolectric's getBitmap gives a blank 100 x 100 bitmap; this decodes the Uri's bytes, as Android does. */
    @Implements(MediaStore.Images.Media.class)
    public static class ImagenesDelResolver {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The stream is closed even when decoding fails. decodeStream returns null for bytes
            // it cannot read.
            try (InputStream entrada = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(entrada);
            }
        }
    }

    // Solid colours at two of the model file's reference colours: species 5 (gold), 6 (red).
    private static final int ORO = 0xFFFFD700;
    private static final int ROJO = 0xFFB22222;

    @Test
    public void cargarImagenesDeGaleriaYCamara() throws Exception {
        // The identify button stays hidden until at least one image is in the list.
        CargarImagenActivity cargar = alCargarImagen(crearUsuario("ana@correo.pe", "Clave123"));
        View fabIdentificar = cargar.findViewById(R.id.fabIdentificar);
        assertEquals(View.GONE, fabIdentificar.getVisibility());

        elegir(cargar, png("a", ORO));
        assertEquals(1, Utilidades.ListaImagenes.size());
        // The picked PNG is 40 x 30, yet the stored bitmap is 224 wide, so the screen rescales
        // each image before keeping it.
        assertEquals(224, Utilidades.ListaImagenes.get(0).getWidth());
        assertEquals(View.VISIBLE, fabIdentificar.getVisibility());

        // elegir consumes the picker intent, so every new batch needs fabGaleria to start a fresh
        // one.
        cargar.findViewById(R.id.fabGaleria).performClick();
        Uri b = png("b", ROJO);
        // One image is already held and five more are offered, but the list stops at 4: three are
        // added, the toast is shown, and both add buttons hide.
        elegir(cargar, b, b, b, b, b);
        assertEquals(4, Utilidades.ListaImagenes.size());
        assertEquals("¡No se puede seleccionar mas de 4 Imgenes!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, cargar.findViewById(R.id.fabGaleria).getVisibility());
        assertEquals(View.GONE, cargar.findViewById(R.id.fabCamara).getVisibility());

        // Deleting one image brings the count to 3, so the camera button shows again.
        celda(cargar.findViewById(R.id.gvImagenes), 0).findViewById(R.id.ibtnEliminar).performClick();
        assertEquals(3, Utilidades.ListaImagenes.size());
        assertEquals(View.VISIBLE, cargar.findViewById(R.id.fabCamara).getVisibility());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // No media provider runs here: the resolver's first insert answers .../media/1, whose
        // bytes are kept in memory and read back.
        ShadowContentResolver medios = shadowOf(app.getContentResolver());
        medios.setNextDatabaseIdForInserts(0);
        Uri foto = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Whatever the camera writes to the media Uri is captured in memory. The supplier hands
        // out a new stream over those bytes on every read, so the decode after the write sees
        // them.
        medios.registerOutputStream(foto, jpeg);
        medios.registerInputStreamSupplier(foto, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        cargar.findViewById(R.id.fabCamara).performClick();
        CamaraXActivity camara = siguiente(cargar, CamaraXActivity.class);
        View capturar = camara.findViewById(R.id.btnCapture);
        // A capture enters a review state: the capture button hides and the bottom bar shows.
        // Closing returns to the preview without adding an image, so the count stays 3.
        capturar.performClick();
        assertEquals(View.GONE, capturar.getVisibility());
        assertEquals(View.VISIBLE, camara.findViewById(R.id.barraInferior).getVisibility());
        camara.findViewById(R.id.btnIconClose).performClick();
        inactivo();
        assertEquals(View.VISIBLE, capturar.getVisibility());
        assertEquals(View.VISIBLE, camara.findViewById(R.id.previewView).getVisibility());
        assertEquals(3, Utilidades.ListaImagenes.size());

        capturar.performClick();
        inactivo();
        // Confirming finishes the camera, inserts a JPEG media row and adds a fourth image, also
        // rescaled to 224.
        camara.findViewById(R.id.btnIconCheck).performClick();
        assertTrue(camara.isFinishing());
        assertEquals("image/jpeg", medios.getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals(4, Utilidades.ListaImagenes.size());
        assertEquals(224, Utilidades.ListaImagenes.get(3).getHeight());
    }

    @Test
    public void imagenesIlegiblesGiroYPermisoDeCamara() throws Exception {
        iniciarSesion(crearUsuario("ana@correo.pe", "Clave123"));
        // The controller is kept so the same screen can be recreated later in the test.
        ActivityController<CargarImagenActivity> control = controlador(menuConGaleria(), CargarImagenActivity.class);
        CargarImagenActivity cargar = control.get();
        // A picked image that can't be read adds nothing, alone or among others.
        Uri perdida = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "perdida.png"));
        elegir(cargar, perdida);
        assertEquals(0, Utilidades.ListaImagenes.size());
        cargar.findViewById(R.id.fabGaleria).performClick();
        // Among three picks, only the unreadable one is dropped.
        elegir(cargar, png("a", ORO), perdida, png("b", ROJO));
        assertEquals(2, Utilidades.ListaImagenes.size());

        // Turning the device keeps the images and opens no new picker.
        control.recreate();
        // After recreate the controller holds a new instance; the earlier reference is stale.
        cargar = control.get();
        assertEquals(2, Utilidades.ListaImagenes.size());
        assertEquals(2, ((GridView) cargar.findViewById(R.id.gvImagenes)).getAdapter().getCount());
        // Null means the recreated screen did not start another picker.
        assertNull(shadowOf(cargar).getNextStartedActivity());

        // The camera starts once the user grants its permissions.
        cargar.findViewById(R.id.fabCamara).performClick();
        ActivityController<CamaraXActivity> camara = controlador(cargar, CamaraXActivity.class);
        String[] pedidos = shadowOf(camara.get()).getLastRequestedPermission().requestedPermissions;
        // The permissions are granted on the application before the result callback, so any check
        // the camera makes afterwards also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(pedidos);
        camara.get().onRequestPermissionsResult(101, pedidos,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        inactivo();
        camara.get().findViewById(R.id.btnCapture).performClick();
        assertEquals(View.VISIBLE, camara.get().findViewById(R.id.barraInferior).getVisibility());
    }

    @Test
    public void identificarDaLaEspecieDeCadaImagen() throws Exception {
        CargarImagenActivity cargar = alCargarImagen(crearUsuario("ana@correo.pe", "Clave123"));
        elegir(cargar, png("oro", ORO));
        // The gold image is expected to be identified as species 5.
        IdentificacionActivity identificacion = identificar(cargar, 5);
        // The extra name is spelled "porcentage" as the screen sends it; -1 marks a missing extra
        // and fails the range check.
        int porcentage = identificacion.getIntent().getIntExtra("porcentage", -1);
        assertTrue(porcentage > 50 && porcentage <= 100);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), texto(identificacion, R.id.tietFecha));
        // Only the shape HH:MM:SS is checked, because the exact time depends on when the test
        // runs.
        assertTrue(texto(identificacion, R.id.tietHora).matches("\\d\\d:\\d\\d:\\d\\d"));
        GridView especies = identificacion.findViewById(R.id.gvImagenes);
        assertEquals(nombreEspecie(5), ((TextView) celda(especies, 0)
                .findViewById(R.id.textNombreCientifico1)).getText().toString());

        // Removing the gold image leaves only the new red one, which is expected to be species 6.
        celda(cargar.findViewById(R.id.gvImagenes), 0).findViewById(R.id.ibtnEliminar).performClick();
        cargar.findViewById(R.id.fabGaleria).performClick();
        elegir(cargar, png("rojo", ROJO));
        identificar(cargar, 6);
    }

    @Test
    public void registrarIdentificacionValidaYGuarda() throws Exception {
        int idUsuario = crearUsuario("ana@correo.pe", "Clave123");
        CargarImagenActivity cargar = alCargarImagen(idUsuario);
        elegir(cargar, png("oro", ORO), png("rojo", ROJO));
        // -1 skips the species check, since two images are sent.
        IdentificacionActivity f = identificar(cargar, -1);
        View guardar = f.findViewById(R.id.btnIconGuardar);
        View raiz = f.getWindow().getDecorView();

        // Saving with empty fields flags the code as required.
        guardar.performClick();
        assertEquals("Campo Requerido", error(raiz, R.id.tilCodigo));
        escribir(raiz, R.id.tietCodigo, "arb-7");
        // Latitude 95 is out of range. The code error clears, the latitude error appears, and no
        // row is written.
        escribir(raiz, R.id.tietLatitud, "95");
        escribir(raiz, R.id.tietLongitud, "-73.2");
        guardar.performClick();
        assertNull(error(raiz, R.id.tilCodigo));
        assertTrue(error(raiz, R.id.tilLatitud).startsWith("Latitud entre"));
        assertEquals(0, filas(idUsuario).size());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        aqui.setLatitude(-3.5);
        aqui.setLongitude(-73.25);
        // With permissions held and GPS on, the simulated fix is what the location button fills
        // into the fields.
        shadowOf(lm).simulateLocation(aqui);
        f.findViewById(R.id.btnObtenerUbicacion).performClick();
        inactivo();
        assertEquals("-3.5", texto(f, R.id.tietLatitud));
        assertEquals("-73.25", texto(f, R.id.tietLongitud));

        // Spinner position 3 ends up stored as id_otras_especies 3.
        f.findViewById(R.id.buttonOtrasEspecies).performClick();
        ((Spinner) f.findViewById(R.id.spinnerOtrasEspecies)).setSelection(3);
        inactivo();
        guardar.performClick();

        List<ContentValues> filas = filas(idUsuario);
        assertEquals(1, filas.size());
        ContentValues fila = filas.get(0);
        // The code typed as "arb-7" is stored upper-cased.
        assertEquals("ARB-7", fila.getAsString("codigo"));
        assertEquals("-3.5", fila.getAsString("latitud"));
        assertEquals(3, (int) fila.getAsInteger("id_otras_especies"));
        // ruta_imagen joins one file name per image with ';'. Each name resolves under
        // getFilesDir, which is how the deletion test finds the files.
        String[] rutas = fila.getAsString("ruta_imagen").split(";");
        assertEquals(2, rutas.length);
        for (String ruta : rutas) {
            assertTrue(new File(app.getFilesDir(), ruta).exists());
        }
        // A successful save returns to the load screen.
        siguiente(f, CargarImagenActivity.class);
    }

    @Test
    public void misRegistrosSinConexionSeAbrenActualizanYEliminan() throws Exception {
        int idUsuario = crearUsuario("ana@correo.pe", "Clave123");
        iniciarSesion(idUsuario);
        Application app = RuntimeEnvironment.getApplication();
        GuardarImagen guardarImagen = new GuardarImagen();
        // The two names are joined with ';', the same form a save writes to ruta_imagen, so the
        // seeded record reads like one made through the screen.
        String ruta = guardarImagen.saveImage(app, solido(ORO)) + ";" + guardarImagen.saveImage(app, solido(ROJO));
        crearIdentificacion(idUsuario, "ARB-1", 5, 1, ruta);

        YoActivity yo = abrirYo();
        View item = primerRegistro(yo);
        assertEquals(nombreEspecie(5), texto(item, R.id.textNombreCientifico));
        // The row's image view gets a drawable loaded from the saved files.
        assertNotNull(((ImageView) item.findViewById(R.id.idimg2)).getDrawable());

        item.performClick();
        IdentificacionActivity f = siguiente(yo, IdentificacionActivity.class);
        assertEquals("ARB-1", texto(f, R.id.tietCodigo));
        // The code is typed lower-case; after saving, the list shows "Codigo: ARB-2", so it is
        // upper-cased as in a new record.
        escribir(f.getWindow().getDecorView(), R.id.tietCodigo, "arb-2");
        escribir(f.getWindow().getDecorView(), R.id.tietComentario, "junto al rio");
        f.findViewById(R.id.btnIconGuardar).performClick();
        assertEquals("junto al rio", filas(idUsuario).get(0).getAsString("comentario"));
        // Saving an edit returns to the records list, and inactivo lets the list refresh before
        // the row is read.
        yo = siguiente(f, YoActivity.class);
        inactivo();
        item = primerRegistro(yo);
        assertEquals("Codigo: ARB-2", texto(item, R.id.textCodigo));

        // Confirming the delete dialog removes the row and also deletes every image file named in
        // ruta_imagen.
        item.findViewById(R.id.btnEliminarHeader).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        inactivo();
        assertEquals(0, filas(idUsuario).size());
        for (String nombre : ruta.split(";")) {
            assertFalse(new File(app.getFilesDir(), nombre).exists());
        }
    }

    @Test
    public void misRegistrosAlDesplazarseMuestranSusImagenes() throws Exception {
        int idUsuario = crearUsuario("ana@correo.pe", "Clave123");
        iniciarSesion(idUsuario);
        GuardarImagen guardarImagen = new GuardarImagen();
        StringBuilder cuatro = new StringBuilder(guardarImagen.saveImage(RuntimeEnvironment.getApplication(), solido(ORO)));
        for (int n = 1; n < 4; n++) {
            cuatro.append(';').append(guardarImagen.saveImage(RuntimeEnvironment.getApplication(), solido(ROJO)));
        }
        // Four images in rows 0 to 3, one in the rows below them.
        for (int fila = 0; fila < 10; fila++) {
            // Rows F0 to F3 get all four image names; the others get only the part before the
            // first ';', which is one image.
            crearIdentificacion(idUsuario, "F" + fila, 5, 1, fila < 4 ? cuatro.toString() : cuatro.substring(0, cuatro.indexOf(";")));
        }
        RecyclerView lista = abrirYo().findViewById(R.id.recyclerEspecie);
        // A large scroll reaches the end of the list, so row views are recycled. The pattern names
        // the rows seeded with four images, and the check runs against that.
        lista.scrollBy(0, 100000);
        assertImagenesDeCadaFila(lista, ".*F[0-3]");
    }

    @Test
    public void obtenerUbicacionSinPermisoOSinGps() throws Exception {
        CargarImagenActivity cargar = alCargarImagen(crearUsuario("ana@correo.pe", "Clave123"));
        elegir(cargar, png("oro", ORO));
        IdentificacionActivity f = identificar(cargar, 5);
        View ubicacion = f.findViewById(R.id.btnObtenerUbicacion);

        // The first tap asks for location permissions; denying both shows "Permiso denegado".
        ubicacion.performClick();
        String[] pedidos = shadowOf(f).getLastRequestedPermission().requestedPermissions;
        f.onRequestPermissionsResult(1, pedidos, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED});
        assertEquals("Permiso denegado", ShadowToast.getTextOfLatestToast());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(pedidos);
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // With permissions held but both providers off, a dialog asks for GPS. The button stays
        // visible and no latitude is filled.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ubicacion.performClick();
        TextView aviso = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Debe activar el GPS para el correcto funcionamiento de la app", aviso.getText().toString());
        assertEquals(View.VISIBLE, ubicacion.getVisibility());
        assertEquals("", texto(f, R.id.tietLatitud));
    }

    @Test
    public void especiePropuestaSeMuestraSeConservaYSeCancela() throws Exception {
        int idUsuario = crearUsuario("ana@correo.pe", "Clave123");
        iniciarSesion(idUsuario);
        Application app = RuntimeEnvironment.getApplication();
        int id = crearIdentificacion(idUsuario, "ARB-3", 5, 1, new GuardarImagen().saveImage(app, solido(ORO)));
        ContentValues propuesta = new ContentValues();
        propuesta.put("id_otras_especies", 4);
        // The proposed species is written straight to the database, between openWritable and
        // close, as an update on the existing row.
        DatabaseAccess db = DatabaseAccess.getInstance(app);
        db.openWritable();
        db.actualizarDatosIdentificavion(propuesta, String.valueOf(id));
        db.close();

        YoActivity yo = abrirYo();
        View item = primerRegistro(yo);
        // The list shows the proposed species' name, entry 3 of listaOtrasEspecies, instead of
        // species 5.
        assertEquals(Utilidades.listaOtrasEspecies.get(3).getNombre_cientifico(),
                texto(item, R.id.textNombreCientifico));

        item.performClick();
        IdentificacionActivity f = siguiente(yo, IdentificacionActivity.class);
        inactivo();
        // The stored id 4 preselects spinner position 4, and saving without a change keeps 4.
        assertEquals(4, ((Spinner) f.findViewById(R.id.spinnerOtrasEspecies)).getSelectedItemPosition());
        f.findViewById(R.id.btnIconGuardar).performClick();
        assertEquals(4, (int) filas(idUsuario).get(0).getAsInteger("id_otras_especies"));

        // Tapping the button again cancels the proposal, so the next save stores 0.
        f.findViewById(R.id.buttonOtrasEspecies).performClick();
        inactivo();
        f.findViewById(R.id.btnIconGuardar).performClick();
        assertEquals(0, (int) filas(idUsuario).get(0).getAsInteger("id_otras_especies"));
    }

    /** Logged in on the main menu, "Identificar" and the dialog's gallery card open CargarImagenActivity. */
    private static CargarImagenActivity alCargarImagen(int idUsuario) {
        iniciarSesion(idUsuario);
        return siguiente(menuConGaleria(), CargarImagenActivity.class);
    }

    /** The main menu after "Identificar" and the dialog's gallery card. */
    private static MainActivity menuConGaleria() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnIdentificar).performClick();
        // This lets the dialog fragment's commit run, so findFragmentByTag can find
        // "DialogoIdentificar".
        inactivo();
        DialogFragment dialogo = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DialogoIdentificar");
        dialogo.getDialog().findViewById(R.id.cardGaleria).performClick();
        return main;
    }

    private static View primerRegistro(YoActivity yo) {
        // getChildAt(0) is the first row currently laid out, so it needs the list to have had a
        // layout pass.
        return ((RecyclerView) yo.findViewById(R.id.recyclerEspecie)).getChildAt(0);
    }

    /** Answers the picker the screen opened: one Uri as getData, several as ClipData. */
    private static void elegir(CargarImagenActivity cargar, Uri... uris) {
        // Reading the started intent also consumes it, so each call answers exactly one picker
        // start.
        Intent pedido = shadowOf(cargar).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pedido.getAction());
        Intent datos = new Intent();
        // One Uri goes in getData; several go in ClipData, with the first Uri seeding the clip
        // under an empty label.
        if (uris.length == 1) {
            datos.setData(uris[0]);
        } else {
            ClipData clip = ClipData.newRawUri("", uris[0]);
            for (int i = 1; i < uris.length; i++) {
                clip.addItem(new ClipData.Item(uris[i]));
            }
            datos.setClipData(clip);
        }
        // Delivers the result to the screen as if the picker had returned RESULT_OK.
        shadowOf(cargar).receiveResult(pedido, Activity.RESULT_OK, datos);
    }

    /** Taps "Identificar", waits for the model's worker thread and opens the screen it started. */
    private static IdentificacionActivity identificar(CargarImagenActivity cargar, int especie)
            throws InterruptedException {
        cargar.findViewById(R.id.fabIdentificar).performClick();
        // peek leaves the intent in place so siguiente can consume it. The wait polls because the
        // model runs on its own thread.
        esperarHasta(() -> shadowOf(cargar).peekNextStartedActivity() != null);
        Intent intent = shadowOf(cargar).peekNextStartedActivity();
        assertEquals("identificar", intent.getStringExtra("origen"));
        if (especie > 0) {
            assertEquals(especie, intent.getIntExtra("especiesIdentificadas", 0));
        }
        return siguiente(cargar, IdentificacionActivity.class);
    }

    private static Bitmap solido(int color) {
        // Every pixel holds the one colour, so the whole image carries it.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A PNG in the app's cache dir, as a gallery would hand it over. */
    private static Uri png(String nombre, int color) throws Exception {
        File archivo = new File(RuntimeEnvironment.getApplication().getCacheDir(), nombre + ".png");
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            // PNG is lossless, so the colour survives the file round trip; the quality value does
            // not apply to PNG.
            solido(color).compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        return Uri.fromFile(archivo);
    }

    /** The grid's cell at a position, after a layout pass. */
    private static View celda(GridView grid, int posicion) {
        // A GridView creates cell views only after it is measured and laid out, so an exact 480 x
        // 800 pass happens before getChildAt.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid.getChildAt(posicion);
    }

    /**
     * A linear search over the loaded species; returns null when no species has that id.
     */
    private static String nombreEspecie(int id) {
        for (int i = 0; i < Utilidades.listaEspecies.size(); i++) {
            if (Utilidades.listaEspecies.get(i).getId_especie() == id) {
                return Utilidades.listaEspecies.get(i).getNombre_cintifico();
            }
        }
        return null;
    }

    /** The user's unsynced rows (estado 1), as stored. */
    private static List<ContentValues> filas(int idUsuario) {
        // Only rows with estado=1 for this user are returned; that is the state the seeded and
        // saved offline records are checked in.
        return filas("Identificacion", "id_usuario=? AND estado=1", String.valueOf(idUsuario));
    }
}
