/*
 * Checks where the launcher activity sends the user, on a first start and on later starts.
 * arrancar reads the launcher intent from the package manager, builds that activity from it and
 * moves the main looper's clock 3 s on, so routing that the activity delays can run. abrir logs
 * the route and opens the started screen through the shared siguiente. The first test counts on
 * empty preferences. The second writes "bandera" first, then launches again after reiniciarEstado
 * has cleared the static session, so that launch can only read what was saved to preferences.
 */
package com.calrito.viewleaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calrito.viewleaf.activities.DatosActivity;
import com.calrito.viewleaf.activities.InstruccionesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start: the manifest's launcher activity, after its 3 s, routes the user. Run alone
 * (README) it also prints where the app goes.
 */
public class InicioTest extends PruebaBase {

    /** Starts the launcher activity that the manifest names and lets its 3 s pass. */
    private static Activity arrancar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent names the class the manifest marks as MAIN/LAUNCHER, so the test
        // follows the manifest rather than a fixed class.
        Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity inicio = Robolectric.buildActivity(
                Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class),
                lanzador).setup().get();
        // idleFor runs every task due within 3 s, including delayed posts from onCreate; with a
        // shorter wait nothing may have been started yet, and siguiente fails with "no screen was
        // started".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return inicio;
    }

    /** Opens the screen that the start left on top, and says which it is. */
    private static <T extends Activity> T abrir(Activity inicio, Class<T> clase) {
        System.out.println("Inicio: " + inicio.getLocalClassName() + " abre " + clase.getSimpleName());
        // siguiente takes the started intent out of the queue, so each screen the launcher started
        // can be opened only once.
        return siguiente(inicio, clase);
    }

    @Test
    public void primerInicioMuestraInstruccionesSobreDatos() throws Exception {
        Activity inicio = arrancar();
        // Started last, the instructions lie over the screen that the first start routes to.
        InstruccionesActivity instrucciones = abrir(inicio, InstruccionesActivity.class);
        // Taking the data screen too leaves no started intent behind; it is checked only by class.
        abrir(inicio, DatosActivity.class);

        ViewPager paginas = instrucciones.findViewById(R.id.viewpager);
        LinearLayout puntos = instrucciones.findViewById(R.id.idLinearPuntos);
        // One page and one dot per instruction page: 6 and 6.
        assertEquals(6, paginas.getAdapter().getCount());
        assertEquals(6, puntos.getChildCount());
        int primario = instrucciones.getColor(R.color.colorPrimary);
        int verde = instrucciones.getColor(R.color.colorLightGreen);
        assertEquals(primario, ((TextView) puntos.getChildAt(0)).getCurrentTextColor());
        // No idle follows, so the page listener has already recoloured the dots: dot 0 goes from
        // primary to green and dot 3 becomes primary.
        paginas.setCurrentItem(3);
        assertEquals(verde, ((TextView) puntos.getChildAt(0)).getCurrentTextColor());
        assertEquals(primario, ((TextView) puntos.getChildAt(3)).getCurrentTextColor());
    }

    @Test
    public void inicioPosteriorVaSegunLaSesion() throws Exception {
        // commit writes synchronously, so the flag is stored before the launcher reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("bandera", "1").commit();   // the first start is past
        Activity inicio = arrancar();                        // nobody logged in
        abrir(inicio, DatosActivity.class);
        // Null means the launcher started exactly one screen.
        assertNull(shadowOf(inicio).getNextStartedActivity());

        iniciarSesion(crearUsuario("ana@correo.pe", "Hoja#2026"));
        // This zeroes the static session, so the second launch can reach MainActivity only from
        // the login that iniciarSesion saved to preferences.
        reiniciarEstado();                                   // a new process: only prefs remain
        inicio = arrancar();
        abrir(inicio, MainActivity.class);
        assertNull(shadowOf(inicio).getNextStartedActivity());
    }
}
