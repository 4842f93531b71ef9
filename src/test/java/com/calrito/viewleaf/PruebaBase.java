/*
 * Base for every Robolectric test. Before each test, reiniciarEstado puts the static session in
 * Preferencias and the static lists in Utilidades back to their starting values; a test can also
 * call it midway to mimic a new process. crearUsuario, crearIdentificacion and iniciarSesion write
 * rows and a session through the app's own DatabaseAccess and Preferencias, with passwords hashed
 * by hmac as the app stores them. siguiente and controlador turn the intent a screen started into
 * a live activity. inactivo and esperarHasta run the main looper's queued work, and the view and
 * database helpers read back what the screens show or stored.
 */
package com.calrito.viewleaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calrito.viewleaf.activities.YoActivity;
import com.calrito.viewleaf.clases.DatabaseAccess;
import com.calrito.viewleaf.clases.Preferencias;
import com.calrito.viewleaf.clases.Utilidades;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * What every test shares: the app's static session and lists start as in a new process,
 * users and records are put in the local database as the app stores them, and each screen that an
 * activity starts is opened from the intent it started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

    /**
     * JUnit runs this before every test; a test calls it again to keep only what sits in
     * preferences and the database.
     */
    @Before
    public void reiniciarEstado() {
        Preferencias.idUsuario = 0;
        Preferencias.loginUsuario = 0;
        Preferencias.nombreUsuario = "INICIAR SESION";
        Preferencias.avatarUsuario = 1;
        Preferencias.checkboxRecuerdame = 0;
        Preferencias.backOrClose = 0;
        Preferencias.arrowBack = 0;
        Preferencias.filtroEspecies = "";
        // The static image list and the chosen avatar are cleared so one test's picks can't reach
        // the next.
        Utilidades.ListaImagenes.clear();
        Utilidades.avatarSeleccion = null;
        Utilidades.avatarIdSeleccion = 0;
    }

    /** The password as the app stores it: HMAC-SHA1 in hex with the app's key. */
    protected static String hmac(String clave) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("HMAC_KEY_PLACEHOLDER".getBytes("UTF-8"), "HmacSHA1"));
        // BigInteger with signum 1 reads the digest as unsigned, and toString(16) drops leading
        // zeros, so bytes 0x00 0x1f give "1f"; hashes compared against the app's stored value must
        // use this same conversion.
        return new BigInteger(1, mac.doFinal(clave.getBytes("UTF-8"))).toString(16);
    }

    /** A local user (Ana Perez Mora, avatar 2); returns its id. */
    protected static int crearUsuario(String email, String clave) throws Exception {
        ContentValues valores = new ContentValues();
        valores.put("email", email);
        valores.put("password", hmac(clave));
        valores.put("nombre", "Ana");
        valores.put("apellido_paterno", "Perez");
        valores.put("apellido_materno", "Mora");
        valores.put("id_avatar", 2);
        DatabaseAccess db = DatabaseAccess.getInstance(RuntimeEnvironment.getApplication());
        db.openWritable();
        // setUsuario returns the new row's id as a long; it is narrowed to int for the session
        // fields.
        int id = (int) db.setUsuario(valores);
        db.close();
        return id;
    }

    /** The session as a login leaves it, "recuerdame" ticked. */
    protected static void iniciarSesion(int idUsuario) {
        Preferencias.idUsuario = idUsuario;
        // The static id and login flag are set before asignarUsuario runs, which receives only the
        // preferences and the application.
        Preferencias.loginUsuario = 1;
        Preferencias.asignarUsuario(PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()), RuntimeEnvironment.getApplication());
    }

    /** An identification row as IdentificacionActivity stores it; returns its id. */
    protected static int crearIdentificacion(int idUsuario, String codigo, int idEspecie, int estado,
                                             String rutaImagen) {
        // Only the user, code, species, state and image path vary; every other column has a fixed
        // value, so rows differ only where a test cares.
        ContentValues valores = new ContentValues();
        valores.put("ruta_imagen", rutaImagen);
        valores.put("codigo", codigo);
        valores.put("latitud", "-3.75");
        valores.put("longitud", "-73.25");
        valores.put("diametro_mayor", "40");
        valores.put("diametro_menor", "30");
        valores.put("altura_total", "20");
        valores.put("altura_fuste", "12");
        valores.put("altura_comercial", "10");
        valores.put("fecha", "16/12/2026");
        valores.put("hora", "10:00:00");
        valores.put("comentario", "borde del camino");
        valores.put("id_especie_app", idEspecie);
        valores.put("id_usuario", idUsuario);
        valores.put("id_otras_especies", 0);
        valores.put("id_especie_web", 0);
        valores.put("estado", estado);
        valores.put("origen", 0);
        valores.put("estado_actualizacion", 0);
        valores.put("porcentage_app", 90);
        DatabaseAccess db = DatabaseAccess.getInstance(RuntimeEnvironment.getApplication());
        db.openWritable();
        int id = (int) db.setIdentificacion(valores);
        db.close();
        return id;
    }

    /** Opens the screen that {@code desde} started last, checking that it is {@code clase}. */
    protected static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
        return controlador(desde, clase).get();
    }

    /** As siguiente, keeping the screen's controller (to rotate or leave it). */
    protected static <T extends Activity> ActivityController<T> controlador(Activity desde, Class<T> clase) {
        // getNextStartedActivity removes the intent, so a second call for the same screen finds
        // null and fails.
        Intent intent = shadowOf(desde).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        // setup runs the lifecycle up to a visible activity with the started intent, so its extras
        // reach onCreate.
        return Robolectric.buildActivity(clase, intent).setup();
    }

    /** Runs the main looper until the condition holds (Volley and worker threads reply there). */
    protected static void esperarHasta(BooleanSupplier condicion) throws InterruptedException {
        // At most 500 rounds of 20 ms, about 10 s; a timeout is not a failure here, so the
        // caller's own assertion reports it.
        for (int i = 0; i < 500 && !condicion.getAsBoolean(); i++) {
            inactivo();
            Thread.sleep(20);
        }
        // A last idle runs whatever the final reply posted.
        inactivo();
    }

    /** Runs what the main looper has queued. */
    protected static void inactivo() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text the TextView {@code id} under {@code raiz} shows. */
    protected static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    protected static String texto(Activity actividad, int id) {
        return texto(actividad.getWindow().getDecorView(), id);
    }

    /** Types into a field the way a user does: focused first, so the app's watchers check it. */
    protected static void escribir(View raiz, int id, String valor) {
        TextView campo = raiz.findViewById(id);
        // A field that can't take focus fails here instead of silently skipping the app's
        // focus-based checks.
        assertTrue(campo.requestFocus());
        campo.setText(valor);
    }

    /** The error the TextInputLayout {@code id} shows, or null. */
    protected static String error(View raiz, int id) {
        CharSequence error = ((TextInputLayout) raiz.findViewById(id)).getError();
        // Null when no error is showing.
        return error == null ? null : error.toString();
    }

    /** The main menu's "Yo" button opens YoActivity, whose offline tab lists the records. */
    protected static YoActivity abrirYo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnYo).performClick();
        YoActivity yo = siguiente(main, YoActivity.class);
        // The idle lets the screen's tabs and lists load before the caller reads them.
        inactivo();
        return yo;
    }

    /** Each row of a record list shows four images where its code matches {@code conCuatro}, else one. */
    protected static void assertImagenesDeCadaFila(RecyclerView lista, String conCuatro) {
        // Only rows attached to the RecyclerView are counted, not every adapter item.
        for (int i = 0; i < lista.getChildCount(); i++) {
            View fila = lista.getChildAt(i);
            int visibles = 0;
            for (int imagen : new int[]{R.id.idimg1, R.id.idimg2, R.id.idimg3, R.id.idimg4}) {
                visibles += fila.findViewById(imagen).getVisibility() == View.VISIBLE ? 1 : 0;
            }
            String codigo = texto(fila, R.id.textCodigo);
            // matches tests the whole code against the regular expression: with conCuatro "A.*",
            // code "A1" must show 4 images and "B2" only 1.
            assertEquals(codigo, codigo.matches(conCuatro) ? 4 : 1, visibles);
        }
    }

    /** The view of the fragment of that class that the screen shows. */
    protected static View vistaDe(FragmentActivity actividad, Class<? extends Fragment> clase) {
        // Idling first commits pending fragment transactions, so a just-shown fragment is found.
        inactivo();
        for (Fragment f : actividad.getSupportFragmentManager().getFragments()) {
            if (clase.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(clase.getSimpleName() + " not shown");
    }

    /** The list (species or records) of that fragment. */
    protected static RecyclerView lista(FragmentActivity actividad, Class<? extends Fragment> clase) {
        // Species and record fragments both lay out their list under the recyclerEspecie id.
        return vistaDe(actividad, clase).findViewById(R.id.recyclerEspecie);
    }

    /** Rows of a local table, read as stored. */
    protected static List<ContentValues> filas(String tabla, String donde, String... args) {
        List<ContentValues> filas = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath("viewleaf.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // A null donde returns every row; null columns select all of them.
        try (Cursor cursor = db.query(tabla, null, donde, args, null, null, null)) {
            while (cursor.moveToNext()) {
                ContentValues fila = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, fila);
                filas.add(fila);
            }
        } finally {
            // The cursor closes at the end of the try block, before the database closes in
            // finally.
            db.close();
        }
        return filas;
    }
}
