/*
 * Shows species in two tabs, by scientific and by common name, through PagerControllerEspecies,
 * and keeps a family filter chosen in DialogoFamiliaFragment. The filter lives in the static
 * Preferencias.filtroEspecies. onCreate copies it into this instance, and recibirFiltro hands that
 * copy out. enviarFiltro stores a new value, persists it and restarts the activity so onCreate
 * copies it again.
 */
package com.calrito.viewleaf.activities;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;
import com.calrito.viewleaf.Controlador.PagerControllerEspecies;
import com.calrito.viewleaf.R;
import com.calrito.viewleaf.dialogos.DialogoFamiliaFragment;
import com.calrito.viewleaf.interfaces.ComunicationEspeciesFragments;

import static com.calrito.viewleaf.clases.Preferencias.asignarUsuario;
import static com.calrito.viewleaf.clases.Preferencias.filtroEspecies;

public class EspeciesActivity extends AppCompatActivity implements ComunicationEspeciesFragments {

    TabItem tabNombreCientifico, tabNombreComun;
    ViewPager viewPager;
    TabLayout tabLayout;
    PagerControllerEspecies pagerAdapter;
    /**
     * Stays null unless filtroEspecies passes the check in onCreate; recibirFiltro returns it as
     * it is.
     */
    String filtro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_especies);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewpager);
        tabNombreCientifico = findViewById(R.id.tabNombreCientifico);
        tabNombreComun = findViewById(R.id.tabNombreComun);

        //COMPROBAR FILTRO
        if (filtroEspecies != ""){
            filtro = filtroEspecies;
        }



        // The adapter is sized by the tabs declared in the layout. Selecting a tab moves the pager
        // to the same position and refreshes the adapter for positions 0 and 1. The page-change
        // listener below keeps the selected tab following swipes.
        pagerAdapter = new PagerControllerEspecies(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                viewPager.setCurrentItem(tab.getPosition());

                if (tab.getPosition() == 0){

                    pagerAdapter.notifyDataSetChanged();
                }

                if (tab.getPosition() == 1){

                    pagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

    }
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.btnIconAtras:
                finish();
                break;

            case R.id.btnIconFiltrar:
                DialogoFamiliaFragment myDialog = new DialogoFamiliaFragment();
                myDialog.show(getSupportFragmentManager(),"DialogoFamilia");
                break;

        }

    }

    @Override
    public void enviarFiltro(String filtro) {
        filtroEspecies = filtro;
        asignarUsuario(PreferenceManager.getDefaultSharedPreferences(this), this);
        finish();
        startActivity(getIntent());

    }

    @Override
    public String recibirFiltro() {
        return filtro;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A rotation keeps the filter for the recreated screen.
        if (!isChangingConfigurations()) {
            filtroEspecies = "";
            asignarUsuario(PreferenceManager.getDefaultSharedPreferences(this), this);
        }
    }
}
