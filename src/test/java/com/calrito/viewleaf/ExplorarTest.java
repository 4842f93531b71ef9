/*
 * Tests the explore map screen under Robolectric, entered from the main menu. Each test seeds a
 * logged-in user with two records plus one record owned by someone else, then sets location
 * permissions and provider state before the screen opens, because the screen reads them when it
 * starts. Markers and the info window are found by view tag. The first test opens each marker's
 * record read-only; the second covers a denied permission and switched-off providers followed by a
 * retry.
 */
package com.calrito.viewleaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calrito.viewleaf.activities.ExplorarActivity;
import com.calrito.viewleaf.activities.IdentificacionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Explore: from the main menu the map shows a marker per record of the user, offline
 * ones first; a marker's info window opens that record read-only.
 */
public class ExplorarTest extends PruebaBase {

    /**
     * Only sembrar writes this field, so each test must call sembrar before reading it.
     */
    private int idUsuario;

    /** A logged-in user with one offline and one online record, and someone else's record. */
    private void sembrar() throws Exception {
        idUsuario = crearUsuario("ana@correo.pe", "Hoja#2026");
        iniciarSesion(idUsuario);
        // OFF-1 and ON-1 differ in both numeric arguments; the assertions expect OFF-1 under
        // marker m0 with origin "explorar" and ON-1 under m1 with origin "explorarOnLine".
        crearIdentificacion(idUsuario, "OFF-1", 1, 1, "no_existe.png");
        crearIdentificacion(idUsuario, "ON-1", 2, 2, "web/on1.png");
        // This record belongs to a second user, so it must never get a marker; the test checks
        // that tag m2 is absent.
        crearIdentificacion(crearUsuario("beto@correo.pe", "Hoja#2026"), "AJENO", 3, 1, "x.png");
    }

    /**
     * Both providers are set to the same state because the disabled case is "both off". The
     * returned shadow is ignored by every caller here.
     */
    private static ShadowLocationManager gps(boolean encendido) {
        ShadowLocationManager shadow = shadowOf((LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, encendido);
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, encendido);
        // This fix is -3.7 / -73.2, but the info window is expected to show -3.75 / -73.25, so the
        // window cannot be reading the device position.
        Location fijo = new Location(LocationManager.GPS_PROVIDER);
        fijo.setLatitude(-3.7);
        fijo.setLongitude(-73.2);
        shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, fijo);
        return shadow;
    }

    /**
     * Granting both permissions on the application shadow before the screen opens means it finds
     * them already held, with nothing to ask.
     */
    private static void permisos() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Taps "explorar" on the main menu and opens the map screen. */
    private static ExplorarActivity explorar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnExplorar).performClick();
        // Called before returning so markers are in place when callers search the map by tag.
        ExplorarActivity explorar = siguiente(main, ExplorarActivity.class);
        inactivo();
        return explorar;
    }

    /** Taps a marker, checks its info window and taps it: the record opens read-only. */
    private static IdentificacionActivity abrir(ExplorarActivity explorar, String marcador,
                                                String especie, String origen, String codigo) {
        View mapa = explorar.findViewById(R.id.map);
        // Markers carry tags "m0", "m1", and so on; clicking one shows a view tagged "infoWindow"
        // inside the same map view.
        mapa.findViewWithTag(marcador).performClick();
        View ventana = mapa.findViewWithTag("infoWindow");
        assertEquals(especie, texto(ventana, R.id.info_window_nombrecientifico));
        // Both seeded records are expected at the same coordinates and owner, so only the species
        // line tells the markers apart.
        assertEquals("Latitud: -3.75", texto(ventana, R.id.info_window_latitud));
        assertEquals("Longitud: -73.25", texto(ventana, R.id.info_window_longitud));
        assertEquals("Ana Perez Mora", texto(ventana, R.id.info_window_nombreusuario));
        ImageView avatar = ventana.findViewById(R.id.info_window_image);
        assertEquals(R.drawable.avatar2, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        // The "origen" extra tells the record screen which source opened it. Read-only shows as a
        // non-focusable code field and a hidden save button.
        ventana.performClick();
        IdentificacionActivity registro = siguiente(explorar, IdentificacionActivity.class);
        assertEquals(origen, registro.getIntent().getStringExtra("origen"));
        EditText campoCodigo = registro.findViewById(R.id.tietCodigo);
        assertEquals(codigo, campoCodigo.getText().toString());
        assertFalse(campoCodigo.isFocusable());
        assertEquals(View.GONE, registro.findViewById(R.id.btnIconGuardar).getVisibility());
        return registro;
    }

    @Test
    public void mapaMuestraLosRegistrosDelUsuarioYAbreCadaUno() throws Exception {
        // The order matters: records, providers and permissions must all exist before explorar()
        // opens the screen.
        sembrar();
        gps(true);
        permisos();
        ExplorarActivity explorar = explorar();

        View mapa = explorar.findViewById(R.id.map);
        assertNotNull(mapa.findViewWithTag("m0"));
        assertNotNull(mapa.findViewWithTag("m1"));
        assertNull(mapa.findViewWithTag("m2"));           // the other user's record is not shown

        abrir(explorar, "m0", "Cedrela odorata", "explorar", "OFF-1");
        abrir(explorar, "m1", "Swietenia macrophylla", "explorarOnLine", "ON-1");
    }

    @Test
    public void sinPermisoOSinGpsNoHayMapa() throws Exception {
        sembrar();
        ExplorarActivity explorar = explorar();
        // With no permission granted the screen asks for one; answering with one denial is enough
        // for the "Permiso denegado" toast and an empty map.
        ShadowActivity.PermissionsRequest pedido = shadowOf(explorar).getLastRequestedPermission();
        assertNotNull(pedido);
        explorar.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permiso denegado", ShadowToast.getTextOfLatestToast());
        assertNull(explorar.findViewById(R.id.map).findViewWithTag("m0"));

        // Permission granted but both providers off: the dialog, then a retry once they are on.
        permisos();
        // explorar() builds a fresh main menu and map screen, so the permissions granted just
        // before are seen at start-up.
        gps(false);
        explorar = explorar();
        AlertDialog alerta = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alerta.isShowing());
        TextView titulo = alerta.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("El sistema GPS esta desactivado, ¿Desea activarlo?", titulo.getText().toString());
        assertNull(explorar.findViewById(R.id.map).findViewWithTag("m0"));

        // The positive button sends the user to the system location settings.
        alerta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        inactivo();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(explorar).getNextStartedActivity().getAction());
        gps(true);
        // The latest dialog is queried again, so whichever dialog is on top after the settings
        // step is the one answered. Its positive button, now with providers on, loads the markers.
        AlertDialog obtener = (AlertDialog) ShadowDialog.getLatestDialog();
        obtener.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        inactivo();
        assertNotNull(explorar.findViewById(R.id.map).findViewWithTag("m1"));
    }
}
