/*
 * Drives the main menu, species catalogue, settings, profile and credits screens through clicks on
 * real views. Each step clicks with pulsar, which idles the main looper so posted work finishes.
 * It then opens the started screen with siguiente, or takes a DialogFragment by its tag with
 * dialogo. fila and pulsarPreferencia scroll a RecyclerView until the wanted row has a view before
 * clicking it. filaUsuario reads the user's row back through DatabaseAccess, so the profile and
 * password tests check what was actually stored. The counts assume a catalogue of ten species in
 * six families, two of them in Fabaceae.
 */
package com.calrito.viewleaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calrito.viewleaf.activities.AjustesActivity;
import com.calrito.viewleaf.activities.CargarImagenActivity;
import com.calrito.viewleaf.activities.CreditoActivity;
import com.calrito.viewleaf.activities.DatosActivity;
import com.calrito.viewleaf.activities.EspeciesActivity;
import com.calrito.viewleaf.activities.ExplorarActivity;
import com.calrito.viewleaf.activities.InformacionEspecieActivity;
import com.calrito.viewleaf.activities.InformacionViewLeafActivity;
import com.calrito.viewleaf.activities.YoActivity;
import com.calrito.viewleaf.clases.DatabaseAccess;
import com.calrito.viewleaf.clases.Preferencias;
import com.calrito.viewleaf.fragments.ActualizarFragment;
import com.calrito.viewleaf.fragments.AjustesFragment;
import com.calrito.viewleaf.fragments.IngresarFragment;
import com.calrito.viewleaf.fragments.NombreCientificoFragment;
import com.calrito.viewleaf.fragments.NombreComunFragment;
import com.calrito.viewleaf.fragments.PasswordFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Main menu, species catalogue, settings, profile and credits. */
public class MenuCatalogoAjustesTest extends PruebaBase {

    @Test
    public void elMenuAbreCadaPantallaYElDialogoDeIdentificar() throws Exception {
        iniciarSesion(crearUsuario("ana@correo.com", "Clave#2025"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        pulsar(main, R.id.btnIdentificar);
        // dialogo idles first because showing a DialogFragment commits its transaction
        // asynchronously.
        Dialog dialogo = dialogo(main, "DialogoIdentificar");
        dialogo.findViewById(R.id.cardGaleria).performClick();
        inactivo();
        // Picking the gallery dismisses the dialog once the looper has run.
        assertFalse(dialogo.isShowing());
        // peek reads the intent without removing it, so siguiente on the next line can still open
        // it.
        Intent galeria = shadowOf(main).peekNextStartedActivity();
        assertEquals("Galeria", galeria.getStringExtra("opcion"));
        CargarImagenActivity cargar = siguiente(main, CargarImagenActivity.class);
        // Opened with the "Galeria" extra, the load screen at once asks for a picked content item
        // through startActivityForResult.
        assertEquals(Intent.ACTION_GET_CONTENT,
                shadowOf(cargar).getNextStartedActivityForResult().intent.getAction());

        pulsar(main, R.id.btnIdentificar);
        dialogo(main, "DialogoIdentificar").findViewById(R.id.cardCamara).performClick();
        // This removes the camera intent without opening it, so the camera path never runs here
        // and the queue is empty before the next button.
        Intent camara = shadowOf(main).getNextStartedActivity();
        assertEquals(CargarImagenActivity.class.getName(), camara.getComponent().getClassName());
        assertEquals("Camara", camara.getStringExtra("opcion"));

        // Each menu button starts one screen; siguiente checks its class and consumes the intent
        // so the next check starts clean.
        pulsar(main, R.id.btnEspecies);
        siguiente(main, EspeciesActivity.class);
        pulsar(main, R.id.btnYo);
        siguiente(main, YoActivity.class);
        pulsar(main, R.id.btnExplorar);
        siguiente(main, ExplorarActivity.class);
        pulsar(main, R.id.btnMenu);
        siguiente(main, AjustesActivity.class);
    }

    @Test
    public void catalogoListaBuscaFiltraPorFamiliaYAbreLaEspecie() throws Exception {
        iniciarSesion(crearUsuario("ana@correo.com", "Clave#2025"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pulsar(main, R.id.btnEspecies);
        EspeciesActivity especies = siguiente(main, EspeciesActivity.class);

        // Both tab fragments are attached by the ViewPager, so both lists exist before the second
        // tab is selected.
        RecyclerView cientifico = lista(especies, NombreCientificoFragment.class);
        RecyclerView comun = lista(especies, NombreComunFragment.class);
        assertEquals(10, cientifico.getAdapter().getItemCount());
        EditText buscar = especies.findViewById(R.id.searchNombreCientifico);
        buscar.setText("FICUS");
        // The search reacts to text changes with no idle in between, and upper-case "FICUS" still
        // matches one species, so case is ignored.
        assertEquals(1, cientifico.getAdapter().getItemCount());
        buscar.setText("zzz");
        assertEquals(0, cientifico.getAdapter().getItemCount());
        buscar.setText("");
        // Clearing the search restores all 10 rows.
        assertEquals(10, cientifico.getAdapter().getItemCount());

        ((TabLayout) especies.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Selecting the tab moves the ViewPager only after the looper runs.
        inactivo();
        assertEquals(1, ((ViewPager) especies.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(10, comun.getAdapter().getItemCount());
        ((EditText) especies.findViewById(R.id.searchNombreComun)).setText("guayacan");
        // Two of the common names match "guayacan".
        assertEquals(2, comun.getAdapter().getItemCount());

        // Family dialog: search "faba" leaves Fabaceae alone; picking it reopens the screen.
        pulsar(especies, R.id.btnIconFiltrar);
        Dialog familias = dialogo(especies, "DialogoFamilia");
        RecyclerView recyclerFamilia = familias.findViewById(R.id.recyclerFamilia);
        // Six families are listed before any search.
        assertEquals(6, recyclerFamilia.getAdapter().getItemCount());
        ((EditText) familias.findViewById(R.id.searchFamilia)).setText("faba");
        assertEquals(1, recyclerFamilia.getAdapter().getItemCount());
        fila(recyclerFamilia, 0).performClick();
        // Choosing a family does not filter in place; it finishes this screen and starts a new
        // EspeciesActivity.
        assertTrue(especies.isFinishing());
        ActivityController<EspeciesActivity> control = controlador(especies, EspeciesActivity.class);
        // recreate destroys and rebuilds the activity, and both tabs still show the 2 Fabaceae
        // species.
        control.recreate(); // turning the device keeps the filter
        EspeciesActivity filtrada = control.get();
        assertEquals(2, lista(filtrada, NombreCientificoFragment.class).getAdapter().getItemCount());
        assertEquals(2, lista(filtrada, NombreComunFragment.class).getAdapter().getItemCount());

        pulsar(filtrada, R.id.btnIconFiltrar);
        dialogo(filtrada, "DialogoFamilia").findViewById(R.id.btnRestablecer).performClick();
        // The reset button also restarts the screen, this time unfiltered, so 10 rows come back.
        EspeciesActivity completa = siguiente(filtrada, EspeciesActivity.class);
        RecyclerView todas = lista(completa, NombreCientificoFragment.class);
        assertEquals(10, todas.getAdapter().getItemCount());

        // The first by scientific name is Cecropia peltata (Urticaceae, leaf 9).
        fila(todas, 0).performClick();
        InformacionEspecieActivity info = siguiente(completa, InformacionEspecieActivity.class);
        assertEquals("Cecropia peltata", texto(info, R.id.idNombreCientifico));
        assertEquals("Urticaceae", texto(info, R.id.idFamilia));
        assertEquals("Rosales", texto(info, R.id.idOrden));
        ImageView hoja = info.findViewById(R.id.idEspecie);
        // getCreatedFromResId shows the drawable was inflated from hoja9 itself.
        assertEquals(R.drawable.hoja9, shadowOf(hoja.getDrawable()).getCreatedFromResId());

        hoja.performClick();
        Dialog zoom = dialogo(info, "DialogoImagenFragment");
        ImageView ampliada = zoom.findViewById(R.id.ivImage);
        // The zoom dialog shows the same Bitmap object as the thumbnail, not a newly decoded one.
        assertSame(((BitmapDrawable) hoja.getDrawable()).getBitmap(),
                ((BitmapDrawable) ampliada.getDrawable()).getBitmap());
    }

    @Test
    public void ajustesConSesionMuestranPerfilAbrenManualYCierranSesion() throws Exception {
        iniciarSesion(crearUsuario("ana@correo.com", "Clave#2025"));
        AjustesActivity ajustes = ajustesDesdeElMenu();
        // The profile preference is visible only while a session is active; the next test checks
        // the opposite case.
        assertTrue(ajustesFragment(ajustes).findPreference("prePerfil").isVisible());
        assertEquals("Cerrar Sesion", texto(ajustes, R.id.btnlogin));

        pulsarPreferencia(ajustes, "descargar_manual");
        Intent manual = shadowOf(ajustes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, manual.getAction());
        // The manual is an ACTION_VIEW intent whose data is the app_ip3 string resource.
        assertEquals(ajustes.getString(R.string.app_ip3), manual.getDataString());

        pulsar(ajustes, R.id.btnlogin);
        assertEquals(0, Preferencias.loginUsuario);
        assertEquals(0, Preferencias.idUsuario);
        // The default of -1 tells a missing key apart from a stored 0, so logout must have written
        // the 0 to preferences.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(ajustes).getInt("loginUsuario", -1));
        Intent salida = shadowOf(ajustes).peekNextStartedActivity();
        // Masking keeps only the two flags under test, so other flags on the intent don't affect
        // the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                salida.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        DatosActivity datos = siguiente(ajustes, DatosActivity.class);
        assertTrue(datos.getSupportFragmentManager().findFragmentById(R.id.contenedorDatos)
                instanceof IngresarFragment);
    }

    @Test
    public void ajustesSinSesionOcultanPerfilYElBotonLlevaAIngresar() {
        // No iniciarSesion here, so loginUsuario keeps the 0 that reiniciarEstado set.
        AjustesActivity ajustes = Robolectric.buildActivity(AjustesActivity.class).setup().get();
        assertFalse(ajustesFragment(ajustes).findPreference("prePerfil").isVisible());
        assertEquals("Iniciar Sesion", texto(ajustes, R.id.btnlogin));

        pulsar(ajustes, R.id.btnlogin);
        Intent ingresar = shadowOf(ajustes).peekNextStartedActivity();
        // Unlike logout, this route sets CLEAR_TOP and leaves CLEAR_TASK off, so the back stack
        // survives.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, ingresar.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals(0, ingresar.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        DatosActivity datos = siguiente(ajustes, DatosActivity.class);
        assertTrue(datos.getSupportFragmentManager().findFragmentById(R.id.contenedorDatos)
                instanceof IngresarFragment);
    }

    @Test
    public void perfilActualizaNombresAvatarYContrasena() throws Exception {
        int id = crearUsuario("ana@correo.com", "Clave#2025");
        iniciarSesion(id);
        AjustesActivity ajustes = ajustesDesdeElMenu();
        pulsarPreferencia(ajustes, "perfil");
        DatosActivity datos = siguiente(ajustes, DatosActivity.class);
        // The "perfil" preference opens the data screen on ActualizarFragment, filled from the
        // stored user.
        assertTrue(datos.getSupportFragmentManager().findFragmentById(R.id.contenedorDatos)
                instanceof ActualizarFragment);
        assertEquals("ana@correo.com", texto(datos, R.id.textcorreo));
        assertEquals("Ana", texto(datos, R.id.tietNombre));

        View perfil = vistaDe(datos, ActualizarFragment.class);
        escribir(perfil, R.id.tietNombre, "Lucia");
        escribir(perfil, R.id.tietApellidoPaterno, "Rios");
        escribir(perfil, R.id.tietApellidoMaterno, "Vela");
        // Avatar rows are counted from 0 and ids from 1, so row 4 stores id_avatar 5.
        fila(datos.findViewById(R.id.recyclerAvatarId), 4).performClick();
        pulsar(datos, R.id.btnActualizar);
        assertEquals("Datos Actualizados", ShadowToast.getTextOfLatestToast());
        // Names and avatar change, and the password hash stays the one the user was created with.
        assertEquals("Lucia|Rios|Vela|5|" + hmac("Clave#2025"), filaUsuario(id));

        // The activity-level lookup finds the first view with this id and opens the password form;
        // inside PasswordFragment the same id is the submit button.
        pulsar(datos, R.id.btnCambiarContraseña);
        View clave = vistaDe(datos, PasswordFragment.class);
        escribir(clave, R.id.tietContraseña, "Hoja#2026x");
        escribir(clave, R.id.tietConfirmarContraseña, "Hoja#2026x");
        clave.findViewById(R.id.btnCambiarContraseña).performClick();
        assertEquals("Contraseña Actualizada", ShadowToast.getTextOfLatestToast());
        // Only the hash changed: it now comes from the new password.
        assertEquals("Lucia|Rios|Vela|5|" + hmac("Hoja#2026x"), filaUsuario(id));
    }

    @Test
    public void contrasenaQueRompeLasReglasNoSeGuarda() throws Exception {
        int id = crearUsuario("ana@correo.com", "Clave#2025");
        iniciarSesion(id);
        // The activity is built with no intent extras, so the password form is reached only
        // through the button.
        DatosActivity datos = Robolectric.buildActivity(DatosActivity.class).setup().get();
        pulsar(datos, R.id.btnCambiarContraseña);
        View clave = vistaDe(datos, PasswordFragment.class);

        // No capital letter.
        escribir(clave, R.id.tietContraseña, "hojaverde#1");
        // escribir focuses the field first, so the watcher marks the error while typing, before
        // any submit.
        assertEquals("Debe tener almenos una letra mayuscula", error(clave, R.id.tilContraseña));
        escribir(clave, R.id.tietConfirmarContraseña, "hojaverde#1");
        clave.findViewById(R.id.btnCambiarContraseña).performClick();
        // Checking the latest toast shows only that the success message was not the last one
        // shown.
        assertNotEquals("Contraseña Actualizada", ShadowToast.getTextOfLatestToast());

        // Too short, with every kind of character.
        escribir(clave, R.id.tietContraseña, "Ho#1");
        escribir(clave, R.id.tietConfirmarContraseña, "Ho#1");
        clave.findViewById(R.id.btnCambiarContraseña).performClick();
        assertNotEquals("Contraseña Actualizada", ShadowToast.getTextOfLatestToast());
        // The row still holds the created names, avatar 2 and the first hash, so neither attempt
        // wrote anything.
        assertEquals("Ana|Perez|Mora|2|" + hmac("Clave#2025"), filaUsuario(id));
    }

    @Test
    public void creditosConSeisPuntosEInformacionSeAbrenYCierran() throws Exception {
        iniciarSesion(crearUsuario("ana@correo.com", "Clave#2025"));
        AjustesActivity ajustes = ajustesDesdeElMenu();

        pulsarPreferencia(ajustes, "creditos");
        CreditoActivity creditos = siguiente(ajustes, CreditoActivity.class);
        ViewPager paginas = creditos.findViewById(R.id.viewpager);
        assertEquals(6, paginas.getAdapter().getCount());
        LinearLayout puntos = creditos.findViewById(R.id.idLinearPuntos);
        assertEquals(6, puntos.getChildCount());
        assertPuntoActual(puntos, 0);
        // After the page change and an idle there are still 6 dots: the dots are recoloured, not
        // appended.
        paginas.setCurrentItem(3);
        inactivo();
        assertEquals(6, puntos.getChildCount());
        assertPuntoActual(puntos, 3);
        pulsar(creditos, R.id.btnIconAtras);
        // The back icon finishes the credits screen; the settings screen stays usable for the next
        // preference.
        assertTrue(creditos.isFinishing());

        pulsarPreferencia(ajustes, "informacion");
        InformacionViewLeafActivity acerca = siguiente(ajustes, InformacionViewLeafActivity.class);
        pulsar(acerca, R.id.btnIconAtras);
        assertTrue(acerca.isFinishing());
    }

    private static void pulsar(Activity actividad, int id) {
        // Clicking and then idling lets posted work such as fragment commits and dialog shows
        // finish before the caller asserts.
        actividad.findViewById(id).performClick();
        inactivo();
    }

    private static Dialog dialogo(FragmentActivity actividad, String etiqueta) {
        inactivo();
        DialogFragment fragmento = (DialogFragment) actividad.getSupportFragmentManager()
                .findFragmentByTag(etiqueta);
        // A null fragment means nothing with that tag was committed; the dialog must also be
        // showing.
        assertNotNull(etiqueta + " not shown", fragmento);
        assertTrue(fragmento.getDialog().isShowing());
        return fragmento.getDialog();
    }

    /** The row the user sees at that position, after the list is laid out. */
    private static View fila(RecyclerView lista, int posicion) {
        // A holder exists only for a position that has been laid out, so the list is scrolled
        // there and the looper run first.
        lista.scrollToPosition(posicion);
        inactivo();
        RecyclerView.ViewHolder holder = lista.findViewHolderForAdapterPosition(posicion);
        assertNotNull("row " + posicion + " not laid out", holder);
        return holder.itemView;
    }

    private static AjustesActivity ajustesDesdeElMenu() {
        // Settings are reached from the menu so they open from the intent the app starts, as in
        // use.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pulsar(main, R.id.btnMenu);
        return siguiente(main, AjustesActivity.class);
    }

    private static AjustesFragment ajustesFragment(AjustesActivity ajustes) {
        return (AjustesFragment) ajustes.getSupportFragmentManager().findFragmentById(R.id.ContenedorAjustes);
    }

    /** Taps a preference's row in the settings list. */
    private static void pulsarPreferencia(AjustesActivity ajustes, String clave) {
        RecyclerView lista = ajustesFragment(ajustes).getListView();
        // The preference list's adapter maps a preference key to its row position; the row is then
        // clicked like any other list row.
        int posicion = ((PreferenceGroup.PreferencePositionCallback) lista.getAdapter())
                .getPreferenceAdapterPosition(clave);
        fila(lista, posicion).performClick();
        inactivo();
    }

    private static void assertPuntoActual(LinearLayout puntos, int actual) {
        int primario = ContextCompat.getColor(puntos.getContext(), R.color.colorPrimary);
        for (int i = 0; i < puntos.getChildCount(); i++) {
            // For every dot, primary colour must hold exactly when its index is the current one,
            // so exactly one dot is highlighted.
            assertEquals("dot " + i, i == actual,
                    ((TextView) puntos.getChildAt(i)).getCurrentTextColor() == primario);
        }
    }

    /** nombre|apellido_paterno|apellido_materno|id_avatar|password of the user's row. */
    private static String filaUsuario(int idUsuario) {
        DatabaseAccess db = DatabaseAccess.getInstance(RuntimeEnvironment.getApplication());
        db.openReadable();
        // The order of this column list fixes the indexes 0 to 4 that are read below.
        Cursor c = db.seleccionUsuario(idUsuario + "", new String[]{idUsuario + ""},
                new String[]{"nombre", "apellido_paterno", "apellido_materno", "id_avatar", "password"});
        String fila = c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|"
                + c.getInt(3) + "|" + c.getString(4);
        // The cursor is closed before the database it came from.
        c.close();
        db.close();
        return fila;
    }
}
