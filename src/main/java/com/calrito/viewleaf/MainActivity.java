/*
 * Runs the main menu. onCreate loads the data the other screens read before any button can be
 * pressed. onClick routes the five layout buttons to the ComunicationFragments methods, and each
 * of those opens one screen or the identify dialog. The back key becomes an exit question.
 * Confirming it may first write a closed session through Preferencias, then sends the user to the
 * home screen without finishing this activity.
 */
package com.calrito.viewleaf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.calrito.viewleaf.activities.AjustesActivity;
import com.calrito.viewleaf.activities.EspeciesActivity;
import com.calrito.viewleaf.activities.ExplorarActivity;
import com.calrito.viewleaf.activities.YoActivity;
import com.calrito.viewleaf.clases.Utilidades;
import com.calrito.viewleaf.dialogos.DialogoIdentificarFragment;
import com.calrito.viewleaf.interfaces.ComunicationFragments;

import static com.calrito.viewleaf.clases.Preferencias.asignarUsuario;
import static com.calrito.viewleaf.clases.Preferencias.avatarUsuario;
import static com.calrito.viewleaf.clases.Preferencias.checkboxRecuerdame;
import static com.calrito.viewleaf.clases.Preferencias.idUsuario;
import static com.calrito.viewleaf.clases.Preferencias.loginUsuario;
import static com.calrito.viewleaf.clases.Preferencias.nombreUsuario;

/**
 * Main menu. A kept session starts here without passing through DatosActivity, so the lists are
 * loaded here too.
 */
public class MainActivity extends AppCompatActivity implements ComunicationFragments {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The avatar and leaf lists take no Context; the three lists after them are given this
        // activity.
        Utilidades.obtenerListaAvatars();
        Utilidades.obtenerListaHojas();

        Utilidades.consultarListaEspecies(this);
        Utilidades.consultarListaTaxonomias(this);
        Utilidades.consultarListaOtrasEspecies(this);
    }

    /*Back asks to leave ViewLeaf; without "recuerdame" leaving ends the session*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key is intercepted; every other key falls through to the default handling
        // at the end.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("¿Desea salir de ViewLeaf?")
                    .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // A value of 1 means the session ends on exit. The static fields get
                            // the closed-session values and are then written with asignarUsuario,
                            // so the next start opens on the login form. With 0 the stored session
                            // is left untouched and the next start goes back to the menu.
                            if (checkboxRecuerdame == 1){

                                idUsuario = 0;
                                nombreUsuario = "INICIAR SESION";
                                avatarUsuario = 1;
                                loginUsuario = 0;
                                // Reset to 0 here as well, so the stored flag reads 0 after either
                                // exit path.
                                checkboxRecuerdame = 0;
                                asignarUsuario(PreferenceManager.getDefaultSharedPreferences(MainActivity.this),MainActivity.this);

                            }

                            // Brings the launcher's home screen to the front. finish is never
                            // called, so this activity stays in its task behind it.
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel only closes the dialog; nothing is started and the menu keeps
                            // running.
                            dialog.dismiss();
                        }
                    });
            builder.show();
            // Consumed, so the menu stays behind the question.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Routes a click by the view's id; an id missing from the switch does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnIdentificar:
                identificar();
                break;
            case R.id.btnEspecies:
                especies();
                break;
            case R.id.btnYo:
                yo();
                break;
            case R.id.btnExplorar:
                explorar();
                break;
            case R.id.btnMenu:
                menu();
                break;
        }
    }

    @Override
    public void menu() {
        startActivity(new Intent(this, AjustesActivity.class));
    }

    @Override
    public void especies() {
        startActivity(new Intent(this, EspeciesActivity.class));
    }

    @Override
    public void identificar() {
        // Identify is a dialog fragment shown over the menu under the tag DialogoIdentificar, not
        // a new activity.
        DialogoIdentificarFragment myDialog = new DialogoIdentificarFragment();
        myDialog.show(getSupportFragmentManager(), "DialogoIdentificar");
    }

    @Override
    public void yo() {
        startActivity(new Intent(this, YoActivity.class));
    }

    @Override
    public void explorar() {
        startActivity(new Intent(this, ExplorarActivity.class));
    }
}
