/*
 * Drives the app's screens under Robolectric against a local HTTP web service on port 8089, then
 * checks both the server's data and the device rows read through filas. Each test uses one of two
 * servers: ServidorWeb, whose users and records are set up with usuarioWeb and registroWeb and
 * read back directly, or iniciarServidorFijo, which answers canned JSON from respuestas and logs
 * the paths it served in atendidas. A Volley event listener added before each test keeps
 * pendientes, so esperarPeticiones can wait until no request is in flight. Helpers such as pulsar,
 * ingresar and escribirClave tap through dialogs by first waiting for each one to appear. After
 * each test both servers are stopped so the port is free for the next.
 */
package com.calrito.viewleaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calrito.viewleaf.activities.DatosActivity;
import com.calrito.viewleaf.activities.IdentificacionActivity;
import com.calrito.viewleaf.activities.YoActivity;
import com.calrito.viewleaf.clases.DatabaseAccess;
import com.calrito.viewleaf.clases.GuardarImagen;
import com.calrito.viewleaf.clases.Preferencias;
import com.calrito.viewleaf.fragments.OffLineFragment;
import com.calrito.viewleaf.fragments.OnLineFragment;
import com.calrito.viewleaf.servidor.ServidorWeb;

import com.android.volley.RequestQueue;
import com.calrito.viewleaf.clases.VolleySyngleton;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/** Web login, sync, online list and online update against the web service stand-in. */
public class ServicioWebTest extends PruebaBase {

    /**
     * The login test types this address in another case and then finds the stored row under this
     * lower-case form.
     */
    private static final String EMAIL = "ana@correo.pe";

    /** Requests of the app's Volley queue not yet finished (answered, failed or cancelled). */
    private final AtomicInteger pendientes = new AtomicInteger();
    /** A web service that answers with {@link #respuestas}; the paths it answered, in order. */
    private HttpServer servidorFijo;
    /**
     * Keys are paths after /viewleaf/, such as usuario/leer. Concurrent collections are used
     * because the server's handler thread reads them while the test thread writes them.
     */
    private final Map<String, String> respuestas = new ConcurrentHashMap<>();
    /**
     * Appended only after the reply body is written, so a path appears here once its answer has
     * been sent. Tests clear it before each case.
     */
    private final List<String> atendidas = new CopyOnWriteArrayList<>();
    /** Held, the server answers nothing until it is counted down. */
    private volatile CountDownLatch retener = new CountDownLatch(0);

    @Before
    public void contarPeticiones() {
        // Registered on the queue that VolleySyngleton returns for the application, so requests
        // from screens built later are counted too. Only the queued and finished events change the
        // count; the events Volley reports in between are ignored, so each request adds one and
        // later removes one.
        VolleySyngleton.getVolleySyngleton(app()).getRequestQueue().addRequestEventListener((pedido, evento) -> {
            if (evento == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                pendientes.incrementAndGet();
            } else if (evento == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                pendientes.decrementAndGet();
            }
        });
    }

    @After
    public void detenerServidor() {
        // Both servers bind port 8089, so both must be stopped before the next test can start one.
        // servidorFijo is null in tests that never call iniciarServidorFijo.
        ServidorWeb.stop();
        if (servidorFijo != null) {
            // stop(0) closes at once, without waiting for exchanges still in progress.
            servidorFijo.stop(0);
        }
    }

    // Web login
    @Test
    public void ingresaPorLaWebYCopiaElUsuario() throws Exception {
        ServidorWeb.start(8089);
        // Only the server has this user; the device database has none, so a successful web login
        // must copy it down.
        usuarioWeb("Clave123");
        DatosActivity datos = Robolectric.buildActivity(DatosActivity.class).setup().get();
        // The typed email differs from EMAIL only in case. The look-up by EMAIL below shows the
        // row is stored in the registered form.
        ingresarWeb(datos, "Ana@Correo.pe", "Clave123");
        // The login ends by starting the next activity, so once a start is seen the reply has been
        // handled and the row written.
        esperarHasta(() -> shadowOf(datos).peekNextStartedActivity() != null);
        siguiente(datos, MainActivity.class);
        // The copied row keeps the server's stored password value as it is. The session
        // preferences hold that row's local id, with loginUsuario set to 1.
        ContentValues usuario = filas("Usuario", "email=?", EMAIL).get(0);
        assertEquals(hmac("Clave123"), usuario.getAsString("password"));
        assertEquals("Perez", usuario.getAsString("apellido_paterno"));
        assertEquals((int) usuario.getAsInteger("id_usuario"), Preferencias.idUsuario);
        assertEquals(1, Preferencias.loginUsuario);

        // A device user whose password was changed locally takes the server's, then logs in on the device.
        ContentValues local = new ContentValues();
        // Changes only the device copy of the password, so the device and the server now disagree.
        local.put("password", hmac("Local456"));
        DatabaseAccess db = DatabaseAccess.getInstance(app());
        db.openWritable();
        db.actualizarDatosUsuario2(local, EMAIL);
        db.close();
        // Each card is tried on a new DatosActivity after reiniciarEstado. Each must end on
        // MainActivity, with the device row holding the hmac of the server's password.
        for (int tarjeta : new int[]{R.id.cardWeb, R.id.cardMovil}) {
            reiniciarEstado();
            DatosActivity otra = Robolectric.buildActivity(DatosActivity.class).setup().get();
            ingresar(otra, tarjeta, EMAIL, "Clave123");
            esperarHasta(() -> shadowOf(otra).peekNextStartedActivity() != null);
            siguiente(otra, MainActivity.class);
            assertEquals(hmac("Clave123"), filas("Usuario", "email=?", EMAIL).get(0).getAsString("password"));
        }
    }

    @Test
    public void ingresoWebRechazado() throws Exception {
        ServidorWeb.start(8089);
        usuarioWeb("Clave123");
        DatosActivity datos = Robolectric.buildActivity(DatosActivity.class).setup().get();
        // Each case is {email, password, expected toast}: an unknown email, a wrong password, and
        // valid credentials with the server down, which must give the connection-error toast.
        String[][] casos = {{"otra@correo.pe", "Clave123", datos.getString(R.string.toast_usuario_no_existe)},
                {EMAIL, "Clave999", datos.getString(R.string.toast_credencialesIncorectas)},
                {EMAIL, "Clave123", datos.getString(R.string.toast_ErrorDeConexión)}};
        for (String[] caso : casos) {
            // This is a reference comparison that picks the third row. The server is stopped only
            // there, so the first two cases get real replies.
            if (caso == casos[2]) {
                ServidorWeb.stop();
            }
            // The reset makes the wait below see only this attempt's toast, not the one left by
            // the previous case.
            ShadowToast.reset();
            ingresarWeb(datos, caso[0], caso[1]);
            esperarHasta(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(caso[2], ShadowToast.getTextOfLatestToast());
            // getNextStartedActivity also consumes the intent, so a stray start in one case can't
            // carry over into the next.
            assertNull(shadowOf(datos).getNextStartedActivity());
        }

        // A reply that holds no user.
        iniciarServidorFijo();
        ShadowToast.reset();
        ingresarWeb(datos, EMAIL, "Clave123");
        // Waits for the request to finish, so the checks below see the state after the reply was
        // fully handled.
        esperarPeticiones();
        assertEquals(datos.getString(R.string.toast_HuboError), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(datos).getNextStartedActivity());
        assertTrue(filas("Usuario", "email=?", EMAIL).isEmpty());
    }

    // Sync one record
    @Test
    public void sincronizaUnRegistroRegistrandoAlUsuario() throws Exception {
        int id = crearUsuario(EMAIL, "Clave123");
        iniciarSesion(id);
        GuardarImagen guardar = new GuardarImagen();
        // The record's image path is two saved file names joined by ';', each relative to
        // getFilesDir(), as the checks further down rely on.
        String ruta = guardar.saveImage(app(), hoja(Color.GREEN)) + ";" + guardar.saveImage(app(), hoja(Color.BLUE));
        // The fourth argument is the row's estado. It is 1 here, the value that becomes 2 once the
        // sync succeeds.
        int idLocal = crearIdentificacion(id, "A1", 3, 1, ruta);
        ServidorWeb.start(8089);

        YoActivity yo = abrirYo();
        // The sync button sits on the header of the first offline row. After it come 'Sincronizar'
        // in the confirmation and then 'Registrar', since the server has no user yet.
        lista(yo, OffLineFragment.class).getChildAt(0).findViewById(R.id.btnSincronizarHeader).performClick();
        pulsar("Sincronizar");
        pulsar("Registrar");
        // A successful sync starts a new YoActivity, so seeing that start means the upload and the
        // local update are done.
        esperarHasta(() -> shadowOf(yo).peekNextStartedActivity() != null);

        JSONObject usuarioWeb = ServidorWeb.leerUsuario(EMAIL);
        assertEquals(hmac("Clave123"), usuarioWeb.getString("password"));
        JSONObject web = ServidorWeb.listaIdentificaciones(usuarioWeb.getInt("id_usuario")).getJSONObject(0);
        assertEquals("A1", web.getString("codigo"));
        ContentValues fila = filas("Identificacion", "id_identificacion=?", String.valueOf(idLocal)).get(0);
        // After the upload the row moves to estado 2 and takes the server's ids and image path.
        assertEquals(2, (int) fila.getAsInteger("estado"));
        assertEquals(web.getInt("id_identificacion_web"), (int) fila.getAsInteger("id_identificacion_web"));
        assertEquals(web.getInt("id_especie_web"), (int) fila.getAsInteger("id_especie_web"));
        assertEquals(web.getString("ruta_imagen"), fila.getAsString("ruta_imagen"));
        // The device's image files are deleted once the server holds the record.
        for (String nombre : ruta.split(";")) {
            assertFalse(new File(app().getFilesDir(), nombre).exists());
        }
        YoActivity nueva = siguiente(yo, YoActivity.class);
        // On the restarted screen the offline tab is empty and shows text_advertencia4, while the
        // online tab lists the one synced record.
        TextView vacia = vistaDe(nueva, OffLineFragment.class).findViewById(R.id.textAdvertencia);
        assertEquals(View.VISIBLE, vacia.getVisibility());
        assertEquals(nueva.getString(R.string.text_advertencia4), vacia.getText().toString());
        assertEquals(1, lista(nueva, OnLineFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void sincronizacionFallidaConservaElRegistroYSusImagenes() throws Exception {
        int id = crearUsuario(EMAIL, "Clave123");
        iniciarSesion(id);
        String ruta = new GuardarImagen().saveImage(app(), hoja(Color.GREEN));
        int idLocal = crearIdentificacion(id, "A1", 3, 1, ruta);
        iniciarServidorFijo();
        YoActivity yo = abrirYo();
        // {user read reply, record create reply, last path asked}: registering on the server gives
        // a reply with no user; the server can't store the record; its reply holds no record.
        String[][] casos = {{"{\"consultarusuario\":[{\"email\":\"No Registra\"}]}", "{}", "usuario/crear"},
                {usuarioJson(), "{\"consultarRegistro\":[{\"ruta_imagen\":\"No Registra\"}]}", "identificacion/crear"},
                {usuarioJson(), "{}", "identificacion/crear"}};
        // These are the toasts expected for each case, in the same order. In the second case the
        // last toast is the credentials one, so the rejected record adds no toast after it.
        int[] avisos = {R.string.toast_HuboError, R.string.toast_credencialesCorrectas, R.string.toast_HuboError};
        for (int i = 0; i < casos.length; i++) {
            // Both replies are set for each case before the taps. Paths not in respuestas, such as
            // usuario/crear, still get {}.
            respuestas.put("usuario/leer", casos[i][0]);
            respuestas.put("identificacion/crear", casos[i][1]);
            // Cleared so that the last served path belongs to this case only.
            atendidas.clear();
            ShadowToast.reset();
            lista(yo, OffLineFragment.class).getChildAt(0).findViewById(R.id.btnSincronizarHeader).performClick();
            pulsar("Sincronizar");
            // The app asks to register only when the user reply says the email isn't registered,
            // which adds the 'Registrar' tap.
            if (casos[i][2].equals("usuario/crear")) {
                pulsar("Registrar");
            }
            esperarPeticiones();
            // The last path served shows how far the sync got: usuario/crear when registering
            // fails, identificacion/crear otherwise.
            assertEquals(casos[i][2], atendidas.get(atendidas.size() - 1));
            assertEquals(yo.getString(avisos[i]), ShadowToast.getTextOfLatestToast());
            // After every failure the image file and estado 1 remain, so the same record can be
            // synced again in the next case.
            assertTrue(new File(app().getFilesDir(), ruta).exists());
            assertEquals(1, (int) filas("Identificacion", "id_identificacion=?", String.valueOf(idLocal))
                    .get(0).getAsInteger("estado"));
        }
    }

    @Test
    public void claveDistintaEnElServidorTresIntentos() throws Exception {
        int id = crearUsuario(EMAIL, "Clave123");
        iniciarSesion(id);
        int idLocal = crearIdentificacion(id, "A1", 3, 1, new GuardarImagen().saveImage(app(), hoja(Color.GREEN)));
        ServidorWeb.start(8089);
        // The server's user has a different password from the device's, which makes the sync ask
        // for the password in a dialog.
        usuarioWeb("Nueva456");

        YoActivity yo = abrirYo();
        lista(yo, OffLineFragment.class).getChildAt(0).findViewById(R.id.btnSincronizarHeader).performClick();
        pulsar("Sincronizar");
        DialogFragment clave = esperarDialogoClave(yo);
        // The attempts are Clave121, Clave122 and Clave123. The last one is the device's own
        // password, yet it is still wrong because the server holds Nueva456. Each toast ends with
        // the attempt number.
        for (int intento = 1; intento <= 3; intento++) {
            assertTrue(clave.getDialog().isShowing());
            escribirClave(clave, "Clave12" + intento);
            assertEquals("Contraseña incorectos 3/" + intento, ShadowToast.getTextOfLatestToast());
        }
        // getDialog() can be null once the fragment is dismissed, hence the null check before
        // isShowing.
        assertFalse(clave.getDialog() != null && clave.getDialog().isShowing());
        assertEquals(1, (int) filas("Identificacion", "id_identificacion=?", String.valueOf(idLocal))
                .get(0).getAsInteger("estado"));
        // No record reached the server for id 1.
        assertEquals(0, ServidorWeb.listaIdentificaciones(1).length());
    }

    // Online list
    @Test
    public void listaEnLineaTraeYActualizaLosRegistrosDelServidor() throws Exception {
        ServidorWeb.start(8089);
        int idWeb = usuarioWeb("Clave123");
        registroWeb(idWeb, "W1", 1);
        registroWeb(idWeb, "W2", 1);
        int id = crearUsuario(EMAIL, "Clave123");
        iniciarSesion(id);

        YoActivity yo = abrirYo();
        // Tab 1 shows OnLineFragment, whose floating button sincronizarLista taps.
        yo.<com.google.android.material.tabs.TabLayout>findViewById(R.id.tabLayout).getTabAt(1).select();
        sincronizarLista(yo);
        // Both server records come down as estado 2 rows. Each row takes the server ids and
        // porcentaje_web, which goes into porcentage_web, and belongs to the local user id, not
        // the server's.
        esperarHasta(() -> filas("Identificacion", "estado=2").size() == 2);
        ContentValues fila = filas("Identificacion", "codigo=?", "W2").get(0);
        // Index 1 is W2, the second record registered, and it is compared with the W2 row.
        JSONObject web = ServidorWeb.listaIdentificaciones(idWeb).getJSONObject(1);
        assertEquals(web.getInt("id_identificacion_web"), (int) fila.getAsInteger("id_identificacion_web"));
        assertEquals(web.getInt("porcentaje_web"), (int) fila.getAsInteger("porcentage_web"));
        assertEquals(id, (int) fila.getAsInteger("id_usuario"));

        RecyclerView lista = lista(yo, OnLineFragment.class);
        assertEquals(2, lista.getAdapter().getItemCount());
        ImageView imagen = lista.getChildAt(0).findViewById(R.id.idimg1);
        // The image loads asynchronously, so the test waits for the view to become visible before
        // checking its drawable.
        esperarHasta(() -> imagen.getVisibility() == View.VISIBLE);
        assertNotNull(imagen.getDrawable());

        // Changes the comment only on the server. A second sync must bring it down, keep two rows
        // rather than add more, and leave estado_actualizacion at 0.
        ServidorWeb.actualizarIdentificacion(web.put("comentario", "hojas amarillas"));
        sincronizarLista(yo);
        esperarHasta(() -> "hojas amarillas".equals(filas("Identificacion", "codigo=?", "W2").get(0).getAsString("comentario")));
        assertEquals(2, filas("Identificacion", "estado=2").size());
        assertEquals(0, (int) filas("Identificacion", "codigo=?", "W2").get(0).getAsInteger("estado_actualizacion"));

        // The server lost the records (the user is there again): they go here too.
        ServidorWeb.start(8089);
        usuarioWeb("Clave123");
        // With the user found but no records listed, the sync deletes every estado 2 row instead
        // of keeping the old copies.
        sincronizarLista(yo);
        esperarPeticiones();
        assertTrue(filas("Identificacion", "estado=2").isEmpty());
    }

    @Test
    public void listaEnLineaConRespuestaIncompletaOAlSalirDeLaPantalla() throws Exception {
        int id = crearUsuario(EMAIL, "Clave123");
        iniciarSesion(id);
        // An estado 2 row, so the online list already holds it before any reply arrives.
        crearIdentificacion(id, "W1", 3, 2, "1_1.jpg");
        iniciarServidorFijo();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnYo).performClick();
        // A controller is kept so the test can later pause, stop and destroy the screen itself.
        ActivityController<YoActivity> yo = controlador(main, YoActivity.class);
        // Waits for whatever the screen sends when it opens, so those replies don't mix with the
        // cases below.
        esperarPeticiones();
        // A reply with no user, then the user's with no list: an error, and the rows stay.
        for (String usuario : new String[]{"{}", usuarioJson()}) {
            // Only usuario/leer is set; the list path still gets {}, which makes the second case a
            // user with no list.
            respuestas.put("usuario/leer", usuario);
            ShadowToast.reset();
            sincronizarLista(yo.get());
            esperarPeticiones();
            assertEquals(yo.get().getString(R.string.toast_HuboError), ShadowToast.getTextOfLatestToast());
            assertEquals(1, filas("Identificacion", "estado=2").size());
        }
        // The user leaves "my records" before the reply comes.
        retener = new CountDownLatch(1);
        sincronizarLista(yo.get());
        // Running the main looper first lets the tap queue its request before the screen goes
        // away.
        inactivo();
        yo.pause().stop().destroy();
        retener.countDown();
        esperarPeticiones();
        assertEquals(1, filas("Identificacion", "estado=2").size());
    }

    @Test
    public void listaEnLineaAlDesplazarseMuestraLasImagenesDeCadaFila() throws Exception {
        ServidorWeb.start(8089);
        // One server record with four images; its ruta_imagen holds four names joined by ';'.
        String cuatro = registroWeb(usuarioWeb("Clave123"), "W0", 4).getString("ruta_imagen");
        int id = crearUsuario(EMAIL, "Clave123");
        iniciarSesion(id);
        // Rows 0 to 2 show one image, the rows below them four.
        for (int fila = 0; fila < 10; fila++) {
            // split(";")[0] keeps only the first of the four names.
            crearIdentificacion(id, "F" + fila, 3, 2, fila < 3 ? cuatro.split(";")[0] : cuatro);
        }
        YoActivity yo = abrirYo();
        yo.<com.google.android.material.tabs.TabLayout>findViewById(R.id.tabLayout).getTabAt(1).select();
        esperarPeticiones();
        RecyclerView lista = lista(yo, OnLineFragment.class);
        // Down and back up before any image comes: the rows' holders are bound again meanwhile.
        lista.scrollBy(0, 100000);
        lista.scrollBy(0, -100000);
        esperarPeticiones();
        // The pattern matches the codes F3 to F9, the rows created with four images.
        assertImagenesDeCadaFila(lista, ".*F[3-9]");
    }

    @Test
    public void listaEnLineaSinServidorOSinUsuarioWeb() throws Exception {
        int id = crearUsuario(EMAIL, "Clave123");
        iniciarSesion(id);
        crearIdentificacion(id, "W1", 3, 2, "1_1.jpg");
        YoActivity yo = abrirYo();
        View vista = vistaDe(yo, OnLineFragment.class);
        TextView aviso = vista.findViewById(R.id.textAdvertencia);

        // Nothing listens on 8089 yet: the list shows text_advertencia1 and the local row stays.
        sincronizarLista(yo);
        esperarHasta(() -> aviso.getVisibility() == View.VISIBLE);
        assertEquals(yo.getString(R.string.text_advertencia1), aviso.getText().toString());
        assertEquals(1, filas("Identificacion", "estado=2").size());

        // With the server up but no web user for this email, the sync deletes the row and shows
        // both the toast and text_advertencia2.
        ServidorWeb.start(8089);
        sincronizarLista(yo);
        esperarHasta(() -> filas("Identificacion", "estado=2").isEmpty());
        assertEquals(yo.getString(R.string.toast_DatosEliminados), ShadowToast.getTextOfLatestToast());
        assertEquals(yo.getString(R.string.text_advertencia2), aviso.getText().toString());
    }

    // Online update
    @Test
    public void actualizaUnRegistroEnLinea() throws Exception {
        IdentificacionActivity identificacion = editarYGuardar(yoConRegistroEnLinea("Clave123"));
        // The row is found by its server id, and its code must come back upper-cased from the
        // typed "tronco hueco".
        esperarHasta(() -> "TRONCO HUECO".equals(filas("Identificacion", "id_identificacion_web=1").get(0).getAsString("codigo")));
        assertActualizado();
        // A successful online save goes back to YoActivity.
        siguiente(identificacion, YoActivity.class);
    }

    @Test
    public void actualizaEnLineaTrasPedirLaClave() throws Exception {
        // The server password Nueva456 differs from the device's Clave123, so saving asks for it
        // first. Entering it updates the record and replaces the device's stored password value.
        IdentificacionActivity identificacion = editarYGuardar(yoConRegistroEnLinea("Nueva456"));
        escribirClave(esperarDialogoClave(identificacion), "Nueva456");
        esperarHasta(() -> "TRONCO HUECO".equals(filas("Identificacion", "id_identificacion_web=1").get(0).getAsString("codigo")));
        assertActualizado();
        assertEquals(hmac("Nueva456"), filas("Usuario", "email=?", EMAIL).get(0).getAsString("password"));
    }

    @Test
    public void actualizarEnLineaUnRegistroQueElServidorYaNoTiene() throws Exception {
        YoActivity yo = yoConRegistroEnLinea("Clave123");
        // After a new start only the user is added back, so updating server record 1 must fail:
        // the error toast shows, the local code stays W1, and no screen is started.
        ServidorWeb.start(8089);
        usuarioWeb("Clave123");
        ShadowToast.reset();
        IdentificacionActivity identificacion = editarYGuardar(yo);
        esperarPeticiones();
        assertEquals(identificacion.getString(R.string.toast_HuboError), ShadowToast.getTextOfLatestToast());
        assertEquals("W1", filas("Identificacion", "id_identificacion_web=1").get(0).getAsString("codigo"));
        assertNull(shadowOf(identificacion).getNextStartedActivity());
    }

    /**
     * Builds a server user with the given password and one server record W1. It also creates a
     * device user with Clave123 whose estado 2 row points at that record's server id and image
     * path, then opens YoActivity.
     */
    private YoActivity yoConRegistroEnLinea(String claveWeb) throws Exception {
        ServidorWeb.start(8089);
        JSONObject web = registroWeb(usuarioWeb(claveWeb), "W1", 1);
        int id = crearUsuario(EMAIL, "Clave123");
        iniciarSesion(id);
        int idLocal = crearIdentificacion(id, "W1", 3, 2, web.getString("ruta_imagen"));
        ContentValues valores = new ContentValues();
        // crearIdentificacion sets no server id, so it is written afterwards. The callers find
        // this row by id_identificacion_web=1.
        valores.put("id_identificacion_web", web.getInt("id_identificacion_web"));
        DatabaseAccess db = DatabaseAccess.getInstance(app());
        db.openWritable();
        db.actualizarDatosIdentificavion(valores, String.valueOf(idLocal));
        db.close();
        return abrirYo();
    }

    private IdentificacionActivity editarYGuardar(YoActivity yo) throws Exception {
        lista(yo, OnLineFragment.class).getChildAt(0).performClick();
        IdentificacionActivity identificacion = siguiente(yo, IdentificacionActivity.class);
        // Opening from the online list marks the intent with origen yoOnline.
        assertEquals("yoOnline", identificacion.getIntent().getStringExtra("origen"));
        // Lower case on purpose: the checks expect TRONCO HUECO, so the upper-casing is part of
        // what is tested.
        identificacion.<TextView>findViewById(R.id.tietCodigo).setText("tronco hueco");
        identificacion.<TextView>findViewById(R.id.tietComentario).setText("rama rota");
        identificacion.findViewById(R.id.btnIconGuardar).performClick();
        pulsar("Actualizar");
        return identificacion;
    }

    /**
     * Compares server record 1 with the local row: the new code and comment on both,
     * estado_actualizacion 1 on the server, and the local row still at estado 2.
     */
    private static void assertActualizado() throws Exception {
        JSONObject web = ServidorWeb.listaIdentificaciones(1).getJSONObject(0);
        assertEquals("TRONCO HUECO", web.getString("codigo"));
        assertEquals("rama rota", web.getString("comentario"));
        assertEquals(1, web.getInt("estado_actualizacion"));
        ContentValues fila = filas("Identificacion", "id_identificacion_web=1").get(0);
        assertEquals("rama rota", fila.getAsString("comentario"));
        assertEquals(2, (int) fila.getAsInteger("estado"));
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The user Ana Perez Mora on the server with that password; returns the server's id. */
    private static int usuarioWeb(String clave) throws Exception {
        // The server stores hmac(clave), the same form the device rows are compared against in
        // these tests.
        return ServidorWeb.registrarUsuario(new JSONObject().put("email", EMAIL).put("password", hmac(clave))
                .put("nombre", "Ana").put("apellido_paterno", "Perez").put("apellido_materno", "Mora")
                .put("id_avatar", 2)).getInt("id_usuario");
    }

    /** A record uploaded to the server for that server user, with {@code hojas} JPEG leaves. */
    private static JSONObject registroWeb(int idWeb, String codigo, int hojas) throws Exception {
        // A 16x16 image with only its left half filled, so the JPEG is not a single flat color.
        BufferedImage imagen = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        imagen.getGraphics().fillRect(0, 0, 8, 16);
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(imagen, "jpg", jpg);
        JSONObject registro = new JSONObject().put("codigo", codigo).put("latitud", "-3.7")
                .put("longitud", "-73.2").put("fecha", "01/12/2026").put("hora", "09:30:00")
                .put("comentario", "orilla").put("id_especie_app", 3).put("id_usuario", idWeb)
                .put("porcentaje_app", 80);
        for (int n = 1; n <= hojas; n++) {
            // The keys run from imagen1 to imagenN and all carry the same Base64 JPEG; the server
            // lists one name per image in ruta_imagen.
            registro.put("imagen" + n, Base64.getEncoder().encodeToString(jpg.toByteArray()));
        }
        return ServidorWeb.registrarIdentificacion(registro);
    }

    /** The reply of the user read for Ana, server id 1, password Clave123. */
    private static String usuarioJson() throws Exception {
        // The same envelope the app reads for a user: a consultarusuario array holding one object.
        return new JSONObject().put("consultarusuario", new JSONArray().put(new JSONObject()
                .put("id_usuario", 1).put("email", EMAIL).put("password", hmac("Clave123")))).toString();
    }

    /** A web service on 8089 that answers a path (after /viewleaf/) of {@link #respuestas} with
     * its JSON and any other with "{}". */
    private void iniciarServidorFijo() throws Exception {
        // Loopback only, on the port ServidorWeb also uses; a backlog of 0 means the system
        // default.
        servidorFijo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8089), 0);
        servidorFijo.createContext("/viewleaf/", intercambio -> {
            // This context receives every path under /viewleaf/. The prefix is cut off so that the
            // keys match respuestas.
            String ruta = intercambio.getRequestURI().getPath().substring("/viewleaf/".length());
            try {
                // Blocks the handler thread while the latch is held. With the default count of 0,
                // await returns at once.
                retener.await();
            } catch (InterruptedException e) {
                // The handler may only throw IOException, so the interruption is wrapped in one.
                throw new IOException(e);
            }
            byte[] cuerpo = respuestas.getOrDefault(ruta, "{}").getBytes(StandardCharsets.UTF_8);
            intercambio.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The length is the byte count of the UTF-8 body, not its character count, so
            // non-ASCII text is framed correctly.
            intercambio.sendResponseHeaders(200, cuerpo.length);
            try (OutputStream salida = intercambio.getResponseBody()) {
                salida.write(cuerpo);
            }
            atendidas.add(ruta);
        });
        servidorFijo.start();
    }

    /** Runs the main looper (so that taps queue their requests) until every request of the
     * app's Volley queue has finished. */
    private void esperarPeticiones() throws InterruptedException {
        // Idling first lets taps and posted work queue their requests. Checking the count before
        // that could read 0 while a request is still about to be queued.
        inactivo();
        esperarHasta(() -> pendientes.get() == 0);
    }

    private static Bitmap hoja(int color) {
        // A 24x24 bitmap of one color, saved on the device as a leaf photo.
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Types email and password on IngresarFragment, taps login and then the "web" card. */
    private static void ingresarWeb(DatosActivity datos, String email, String clave) throws Exception {
        ingresar(datos, R.id.cardWeb, email, clave);
    }

    /** Logs in from the login form through the dialog's card {@code tarjeta} (web or device). */
    private static void ingresar(DatosActivity datos, int tarjeta, String email, String clave) throws Exception {
        datos.<TextView>findViewById(R.id.tietEmail).setText(email);
        datos.<TextView>findViewById(R.id.tietContraseña).setText(clave);
        datos.findViewById(R.id.btnlogin).performClick();
        // The login opens a dialog fragment tagged DialogoIngresar. The test waits for it, taps a
        // card, then waits until the fragment is removed, so the next step starts after that
        // choice is handled.
        esperarHasta(() -> datos.getSupportFragmentManager().findFragmentByTag("DialogoIngresar") != null);
        Dialog dialogo = ((DialogFragment) datos.getSupportFragmentManager().findFragmentByTag("DialogoIngresar")).getDialog();
        dialogo.findViewById(tarjeta).performClick();
        esperarHasta(() -> datos.getSupportFragmentManager().findFragmentByTag("DialogoIngresar") == null);
    }

    private static void sincronizarLista(YoActivity yo) throws Exception {
        // Taps the online tab's floating sync button and confirms the dialog that follows.
        vistaDe(yo, OnLineFragment.class).findViewById(R.id.btnFloSincronizar).performClick();
        pulsar("Sincronizar");
    }

    /** Waits for a dialog whose positive button says {@code boton} and taps that button. */
    private static void pulsar(String boton) throws Exception {
        // Only the latest dialog is checked. Requiring a matching positive-button text skips a
        // dialog that is still showing from an earlier step.
        esperarHasta(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing() && boton.contentEquals(
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static DialogFragment esperarDialogoClave(FragmentActivity activity) throws Exception {
        // DialogoPassword appears when the server's password differs from the device's.
        esperarHasta(() -> activity.getSupportFragmentManager().findFragmentByTag("DialogoPassword") != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogoPassword");
    }

    /** Types a password on DialogoPasswordFragment and taps its button. */
    private static void escribirClave(DialogFragment dialogo, String clave) throws Exception {
        TextView campo = dialogo.getDialog().findViewById(R.id.tietContraseña);
        campo.requestFocus();
        campo.setText(clave);
        dialogo.getDialog().findViewById(R.id.btnCorregir).performClick();
    }
}
