package com.calrito.viewleaf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calrito.viewleaf.activities.AjustesActivity;
import com.calrito.viewleaf.activities.EspeciesActivity;
import com.calrito.viewleaf.activities.ExplorarActivity;
import com.calrito.viewleaf.activities.YoActivity;
import com.calrito.viewleaf.clases.Utilidades;
import com.calrito.viewleaf.dialogos.DialogoIdentificarFragment;
import com.calrito.viewleaf.interfaces.ComunicationFragments;

/**
 * Main menu. A kept session starts here without passing through DatosActivity, so the lists are
 * loaded here too.
 */
public class MainActivity extends AppCompatActivity implements ComunicationFragments {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Utilidades.obtenerListaAvatars();
        Utilidades.obtenerListaHojas();

        Utilidades.consultarListaEspecies(this);
        Utilidades.consultarListaTaxonomias(this);
        Utilidades.consultarListaOtrasEspecies(this);
    }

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
