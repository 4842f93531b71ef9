/*
 * Settings screen that hosts AjustesFragment and a login/logout button driven by the static user
 * fields in Preferencias. Opening it sets arrowBack to 1, hands the default preferences to
 * asignarUsuario, then labels the button from loginUsuario. Signing out resets those fields and
 * starts DatosActivity in a fresh task; when signed out, the button opens DatosActivity on the
 * existing stack.
 */
package com.calrito.viewleaf.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.calrito.viewleaf.R;
import com.calrito.viewleaf.fragments.AjustesFragment;

import static com.calrito.viewleaf.clases.Preferencias.arrowBack;
import static com.calrito.viewleaf.clases.Preferencias.asignarUsuario;
import static com.calrito.viewleaf.clases.Preferencias.avatarUsuario;
import static com.calrito.viewleaf.clases.Preferencias.idUsuario;
import static com.calrito.viewleaf.clases.Preferencias.loginUsuario;
import static com.calrito.viewleaf.clases.Preferencias.nombreUsuario;

public class AjustesActivity extends AppCompatActivity {

    Intent intent = null;
    Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ajustes);

        getSupportFragmentManager().beginTransaction().replace(R.id.ContenedorAjustes, new AjustesFragment()).commit();

        btnLogin = findViewById(R.id.btnlogin);
        // arrowBack is shared static state that atras reads; while it is 1 the back arrow only
        // closes this screen.
        arrowBack = 1;

        SharedPreferences preferencias= PreferenceManager.getDefaultSharedPreferences(this);
        asignarUsuario(preferencias,this);
        if (loginUsuario==1){
            btnLogin.setText("Cerrar Sesion");
        }else{
            btnLogin.setText("Iniciar Sesion");
        }

    }

    /**
     * Click handler dispatched by view id; only btnlogin and btnIconAtras do anything.
     */
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnlogin:
                login();
                break;
            case R.id.btnIconAtras:
                atras();
                break;
        }

    }

    private void atras() {
        // YoActivity is opened only for a signed-in user whose arrowBack is not 1; every other
        // case just finishes.
        if (loginUsuario == 1 && arrowBack != 1) {
            intent = new Intent(this, YoActivity.class);
            startActivity(intent);
        } else if (loginUsuario == 1 && arrowBack == 1) {
            finish();
        } else {
            finish();
        }
    }

    private void login(){
        if (loginUsuario == 1) {
            // Puts the session back to signed-out values before asignarUsuario is handed the
            // preferences.
            idUsuario = 0;
            nombreUsuario = "INICIAR SESION";
            avatarUsuario = 1;
            loginUsuario = 0;

            SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(this);
            asignarUsuario(preferencias, this);
            intent = new Intent(this, DatosActivity.class);
            // NEW_TASK together with CLEAR_TASK discards every activity in the task, so back
            // cannot return to this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            intent = new Intent(this, DatosActivity.class);
            // With CLEAR_TOP, if a DatosActivity is already in the stack, the activities above it,
            // this one included, are finished.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            btnLogin.setText("Iniciar Sesion");
        }
    }
}
