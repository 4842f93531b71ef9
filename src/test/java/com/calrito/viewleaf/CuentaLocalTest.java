/*
 * Robolectric tests that drive DatosActivity, MainActivity and SplashScreenActivity through their
 * real views. They type into form fields and click buttons and dialog cards. Then they check
 * toasts, field errors, the fragment in contenedorDatos, started intents, Usuario rows and the
 * default SharedPreferences. The private helpers at the end find the current content fragment,
 * open and fill the register form, reach the login dialog's cards and count users.
 */
package com.calrito.viewleaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calrito.viewleaf.activities.DatosActivity;
import com.calrito.viewleaf.activities.SplashScreenActivity;
import com.calrito.viewleaf.activities.YoActivity;
import com.calrito.viewleaf.clases.DatabaseAccess;
import com.calrito.viewleaf.clases.Preferencias;
import com.calrito.viewleaf.fragments.IngresarFragment;
import com.calrito.viewleaf.fragments.RegistrarFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Register, log in on the device and exit from the main menu, and the form rules they rest on. */
public class CuentaLocalTest extends PruebaBase {

    @Test
    public void registraUnaCuentaLocalYVuelveAlIngreso() throws Exception {
        // setup() takes the activity through create, start and resume, so the login fragment sits
        // in contenedorDatos before the test touches it.
        DatosActivity datos = Robolectric.buildActivity(DatosActivity.class).setup().get();
        View form = abrirRegistro(datos);
        // The mixed-case email is expected back in lower case, so registration must lower-case it
        // before saving.
        llenarRegistro(form, "Luis@Correo.com", "Hoja2024!", "Hoja2024!");
        RecyclerView avatars = form.findViewById(R.id.recyclerAvatarId);
        // The RecyclerView is measured and laid out by hand at a width of 900. Without a layout
        // pass it has no holders, and findViewHolderForAdapterPosition would return null.
        avatars.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        avatars.layout(0, 0, 900, avatars.getMeasuredHeight());
        // Taps the cell at position 3; the saved row is expected to hold avatar id 4.
        avatars.findViewHolderForAdapterPosition(3).itemView.performClick();
        form.findViewById(R.id.btnCrearCuenta).performClick();
        inactivo();

        assertEquals("Usuario Registrado", ShadowToast.getTextOfLatestToast());
        assertTrue(contenido(datos) instanceof IngresarFragment);
        DatabaseAccess db = DatabaseAccess.getInstance(datos);
        db.openReadable();
        Cursor fila = db.listaUsuarios();
        // Exactly one user row is expected after the single registration.
        assertEquals(1, fila.getCount());
        fila.moveToFirst();
        // Columns are read by index (1 email, 2 password, 3 to 5 names, 6 avatar id), so this
        // breaks if the Usuario column order changes.
        assertEquals("luis@correo.com", fila.getString(1));
        assertEquals(hmac("Hoja2024!"), fila.getString(2));
        assertEquals("Luis Rojas Diaz", fila.getString(3) + " " + fila.getString(4) + " " + fila.getString(5));
        assertEquals(4, fila.getInt(6));
        fila.close();
        db.close();
    }

    @Test
    public void registroConErroresNoGuardaNada() throws Exception {
        // The existing user lets the third attempt reach the duplicate-email check.
        crearUsuario("ana@correo.com", "Clave123!");

        DatosActivity datos = Robolectric.buildActivity(DatosActivity.class).setup().get();
        View form = abrirRegistro(datos);
        llenarRegistro(form, "nuevo@correo.com", "clave123", "clave123");
        form.findViewById(R.id.btnCrearCuenta).performClick();
        assertEquals("Debe tener almenos una letra mayuscula", error(form, R.id.tilContraseña));

        // Each attempt builds a fresh activity so errors from the previous one do not carry over.
        datos = Robolectric.buildActivity(DatosActivity.class).setup().get();
        form = abrirRegistro(datos);
        llenarRegistro(form, "nuevo@correo.com", "Hoja2024!", "Hoja2025!");
        form.findViewById(R.id.btnCrearCuenta).performClick();
        assertEquals("Las Contraseñas no Coinciden", error(form, R.id.tilContraseña));
        assertEquals("Las Contraseñas no Coinciden", error(form, R.id.tilConfirmarContraseña));

        datos = Robolectric.buildActivity(DatosActivity.class).setup().get();
        form = abrirRegistro(datos);
        // The same address in other letter case must still be found, so the duplicate check does
        // not depend on case.
        llenarRegistro(form, "ANA@Correo.com", "Hoja2024!", "Hoja2024!");
        form.findViewById(R.id.btnCrearCuenta).performClick();
        inactivo();
        assertEquals("El Usuario ya Existe", ShadowToast.getTextOfLatestToast());
        // A rejected registration leaves the register form in the container instead of going back
        // to login.
        assertTrue(contenido(datos) instanceof RegistrarFragment);

        // Only the user created at the start remains, so none of the three attempts inserted a
        // row.
        assertEquals(1, contarUsuarios());
    }

    /** Validaciones (email, empty field, password match) and password1/password2 as typed. */
    @Test
    public void reglasDelFormularioDeRegistro() {
        View form = abrirRegistro(Robolectric.buildActivity(DatosActivity.class).setup().get());
        // Each error is checked right after typing, without pressing the button, so validation
        // runs as the text changes.
        escribir(form, R.id.tietEmail, "ana.correo.com");
        assertEquals("Correo Electrónico Inválido", error(form, R.id.tilEmail));
        escribir(form, R.id.tietEmail, "");
        assertEquals("Campo Requerido", error(form, R.id.tilEmail));
        escribir(form, R.id.tietEmail, "ana@correo.com");
        assertNull(error(form, R.id.tilEmail));
        // Spaces alone count as empty, so the required check looks at the trimmed text.
        escribir(form, R.id.tietNombre, "   ");
        assertEquals("Campo Requerido", error(form, R.id.tilNombre));

        // The confirmation has its own copy of the rules.
        escribir(form, R.id.tietConfirmarContraseña, "Hoja20");
        assertEquals("Debe tener minimo 8 caracteres", error(form, R.id.tilConfirmarContraseña));
        escribir(form, R.id.tietConfirmarContraseña, "");

        // Each password breaks one rule. At 16 characters "Hojas2024!Hojas2" also gets the length
        // message, so the rule caps the length below 16 as well as needing 8. Messages must match
        // exactly, trailing space included.
        String[][] casos = {
                {"Hojas2024", "Debe tener almenos un caracter especial "},
                {"Hojas!!!!", "Debe tener almenos un numero"},
                {"HOJAS2024!", "Debe tener almenos una letra miniuscula"},
                {"Hoj24!", "Debe tener minimo 8 caracteres"},
                {"Hojas2024!Hojas2", "Debe tener minimo 8 caracteres"},
                {"Hoja 2024!", "No debe tener espacios entre los caracteres"},
                {"Hoja2024!", null},
        };
        for (String[] caso : casos) {
            escribir(form, R.id.tietContraseña, caso[0]);
            // The password is the assertion message, so a failing case names itself.
            assertEquals(caso[0], caso[1], error(form, R.id.tilContraseña));
        }

        // Compared untrimmed: a trailing space makes them differ; equal text clears both fields.
        escribir(form, R.id.tietConfirmarContraseña, "Hoja2024! ");
        assertEquals("Las Contraseñas no Coinciden", error(form, R.id.tilContraseña));
        assertEquals("Las Contraseñas no Coinciden", error(form, R.id.tilConfirmarContraseña));
        escribir(form, R.id.tietConfirmarContraseña, "Hoja2024!");
        assertNull(error(form, R.id.tilContraseña));
        assertNull(error(form, R.id.tilConfirmarContraseña));
    }

    @Test
    public void ingresaEnElMovilYAbreElMenu() throws Exception {
        int id = crearUsuario("ana@correo.com", "Clave123!");
        DatosActivity datos = Robolectric.buildActivity(DatosActivity.class).setup().get();
        View form = contenido(datos).getView();
        escribir(form, R.id.tietEmail, " Ana@Correo.com");
        escribir(form, R.id.tietContraseña, "Clave123!");
        // Ticking the box is expected to store checkboxRecuerdame 0, the value that keeps the
        // session on exit.
        form.findViewById(R.id.checkRecuerdame).performClick();
        form.findViewById(R.id.btnlogin).performClick();
        inactivo();
        // With a connection, the login button opens the DialogoIngresar chooser, and cardMovil
        // picks the on-device login.
        tarjeta(datos, R.id.cardMovil).performClick();

        siguiente(datos, MainActivity.class);
        SharedPreferences prefs = preferencias();
        assertEquals(id, prefs.getInt("idUsuario", 0));
        assertEquals(1, prefs.getInt("loginUsuario", 0));
        assertEquals(0, prefs.getInt("checkboxRecuerdame", -1));
    }

    @Test
    public void ingresoRechazadoYSinConexion() throws Exception {
        int id = crearUsuario("ana@correo.com", "Clave123!");
        DatosActivity datos = Robolectric.buildActivity(DatosActivity.class).setup().get();
        View form = contenido(datos).getView();
        // One unknown email and one wrong password; both must produce the same message.
        String[][] malos = {{"luis@correo.com", "Clave123!"}, {"ana@correo.com", "Clave124!"}};
        for (String[] malo : malos) {
            escribir(form, R.id.tietEmail, malo[0]);
            escribir(form, R.id.tietContraseña, malo[1]);
            form.findViewById(R.id.btnlogin).performClick();
            inactivo();
            tarjeta(datos, R.id.cardMovil).performClick();
            inactivo();
            // The check lower-cases the toast and looks for a substring, so the message's capitals
            // and surrounding words may change.
            assertTrue(malo[1], ShadowToast.getTextOfLatestToast().toLowerCase().contains("usuario no existe"));
            // No started activity and loginUsuario still 0 show that the failed login left no
            // session.
            assertNull(shadowOf(datos).getNextStartedActivity());
            assertEquals(0, Preferencias.loginUsuario);
        }

        // Offline the button logs in locally at once, with no dialog.
        shadowOf((ConnectivityManager) datos.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // Empty fields offline must still fail validation before any lookup.
        escribir(form, R.id.tietEmail, "");
        escribir(form, R.id.tietContraseña, "");
        form.findViewById(R.id.btnlogin).performClick();
        inactivo();
        assertNull(datos.getSupportFragmentManager().findFragmentByTag("DialogoIngresar"));
        assertEquals("Campo Requerido", error(form, R.id.tilEmail));
        assertEquals("Campo Requerido", error(form, R.id.tilContraseña));

        escribir(form, R.id.tietEmail, "ana@correo.com");
        escribir(form, R.id.tietContraseña, "Clave124!");
        form.findViewById(R.id.btnlogin).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().toLowerCase().contains("usuario no existe"));
        escribir(form, R.id.tietEmail, "ana@correo.com");
        escribir(form, R.id.tietContraseña, "Clave123!");
        form.findViewById(R.id.btnlogin).performClick();
        siguiente(datos, MainActivity.class);
        assertEquals(id, preferencias().getInt("idUsuario", 0));
        // The box was never ticked in this test, so the offline login stores 1 and the session
        // ends on exit.
        assertEquals(1, preferencias().getInt("checkboxRecuerdame", 0));
    }

    @Test
    public void saleDeViewLeafYTerminaLaSesionSinRecuerdame() throws Exception {
        preferencias().edit().putString("bandera", "1").commit();
        int id = crearUsuario("ana@correo.com", "Clave123!");
        // checkboxRecuerdame 1: "Recuérdame" unticked, the session ends; 0: ticked, it is kept.
        for (int recuerdame : new int[]{1, 0}) {
            reiniciarEstado();
            Preferencias.checkboxRecuerdame = recuerdame;
            iniciarSesion(id);
            MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Both halves of a key press are sent, as a real back press would send them.
            menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("¿Desea salir de ViewLeaf?",
                    ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString());
            // Cancel first: the menu must neither finish nor start anything.
            dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            inactivo();
            assertFalse(menu.isFinishing());
            assertNull(shadowOf(menu).getNextStartedActivity());
            // Only ACTION_DOWN this time, because MainActivity.onKeyDown alone shows the dialog.
            menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            inactivo();
            assertTrue(shadowOf(menu).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

            SharedPreferences prefs = preferencias();
            // Worked values: recuerdame 1 gives loginUsuario 0 and idUsuario 0, while recuerdame 0
            // leaves login 1 and the user's id. checkboxRecuerdame reads 0 either way, reset on
            // the ending path and already 0 on the kept one.
            assertEquals(1 - recuerdame, prefs.getInt("loginUsuario", -1));
            assertEquals(recuerdame == 1 ? 0 : id, prefs.getInt("idUsuario", -1));
            assertEquals(0, prefs.getInt("checkboxRecuerdame", -1));
            reiniciarEstado();
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            // Three seconds of main-looper time let the splash's delayed move to the next screen
            // fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            if (recuerdame == 1) {
                // A closed session lands on the login form; a kept one goes straight to the menu
                // with the user's id back in Preferencias.
                assertTrue(contenido(siguiente(splash, DatosActivity.class)) instanceof IngresarFragment);
            } else {
                siguiente(splash, MainActivity.class);
                assertEquals(id, Preferencias.idUsuario);
            }
        }
    }

    @Test
    public void atrasEnDatosSegunLaPantalla() throws Exception {
        // Back key, recuerdame ticked: "Cancelar" stays; "Si" leaves without touching the session.
        DatosActivity datos = Robolectric.buildActivity(DatosActivity.class).setup().get();
        datos.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        datos.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        inactivo();
        assertFalse(dialogo.isShowing());
        assertFalse(datos.isFinishing());
        assertNull(shadowOf(datos).getNextStartedActivity());
        // A copy of every preference is taken so the exit path can be shown to write nothing.
        Map<String, Object> antes = new HashMap<String, Object>(preferencias().getAll());
        datos.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        inactivo();
        assertTrue(shadowOf(datos).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals(antes, preferencias().getAll());

        // On the register form back returns to the login form instead of asking.
        datos = Robolectric.buildActivity(DatosActivity.class).setup().get();
        abrirRegistro(datos);
        datos.findViewById(R.id.btnIconAtras).performClick();
        // Back from the register form is expected to start DatosActivity again.
        siguiente(datos, DatosActivity.class);

        // Logged in (the profile), back goes to "my records".
        iniciarSesion(crearUsuario("ana@correo.com", "Clave123!"));
        datos = Robolectric.buildActivity(DatosActivity.class).setup().get();
        datos.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With a session, ACTION_DOWN alone starts YoActivity; no question dialog comes first.
        assertEquals(YoActivity.class.getName(),
                shadowOf(datos).getNextStartedActivity().getComponent().getClassName());
    }

    private static SharedPreferences preferencias() {
        // The same default preferences file that Preferencias.asignarUsuario is handed in
        // MainActivity.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static Fragment contenido(DatosActivity datos) {
        // Whatever fragment currently fills contenedorDatos, the login form or the register form.
        return datos.getSupportFragmentManager().findFragmentById(R.id.contenedorDatos);
    }

    private static View abrirRegistro(DatosActivity datos) {
        // The fragment is looked up again after the click because the register fragment replaces
        // the login one, so the old view no longer applies.
        contenido(datos).getView().findViewById(R.id.btnregister).performClick();
        inactivo();
        return contenido(datos).getView();
    }

    /**
     * The names are fixed so every registration yields the "Luis Rojas Diaz" row checked above.
     */
    private static void llenarRegistro(View form, String email, String clave, String confirmacion) {
        escribir(form, R.id.tietEmail, email);
        escribir(form, R.id.tietContraseña, clave);
        escribir(form, R.id.tietConfirmarContraseña, confirmacion);
        escribir(form, R.id.tietNombre, "Luis");
        escribir(form, R.id.tietApellidoPaterno, "Rojas");
        escribir(form, R.id.tietApellidoMaterno, "Diaz");
    }

    private static View tarjeta(DatosActivity datos, int id) {
        // The cards live in the dialog's own window, not in the activity's view tree, so they are
        // found through getDialog.
        DialogFragment dialogo = (DialogFragment) datos.getSupportFragmentManager().findFragmentByTag("DialogoIngresar");
        return dialogo.getDialog().findViewById(id);
    }

    private static int contarUsuarios() {
        // Opens and closes its own handle on the shared instance, so no cursor or open database is
        // left behind for later checks.
        DatabaseAccess db = DatabaseAccess.getInstance(RuntimeEnvironment.getApplication());
        db.openReadable();
        Cursor cursor = db.listaUsuarios();
        int filas = cursor.getCount();
        cursor.close();
        db.close();
        return filas;
    }
}
