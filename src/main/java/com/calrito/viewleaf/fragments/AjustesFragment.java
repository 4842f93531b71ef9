/*
 * Builds the settings screen from R.xml.preferencias and shows the profile category only when
 * Preferencias.loginUsuario equals 1. The "descargar_manual" entry opens the address held in
 * R.string.app_ip3 through an ACTION_VIEW intent.
 */
package com.calrito.viewleaf.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.calrito.viewleaf.R;
import com.calrito.viewleaf.clases.Preferencias;

public class AjustesFragment extends PreferenceFragmentCompat {

    PreferenceCategory prePerfil;
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        //nflate the preferences, and add listeners based on results here...
        setPreferencesFromResource(R.xml.preferencias, rootKey);

        prePerfil= findPreference("prePerfil");
        // Visibility is decided once, when the preferences are created, so a later change to
        // loginUsuario appears only after the screen is rebuilt.
        if (Preferencias.loginUsuario==1){
            prePerfil.setVisible(true);
        }else {
            prePerfil.setVisible(false);
        }
        Preference btnIntent=findPreference("descargar_manual");
        btnIntent.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Uri uri= Uri.parse(getString(R.string.app_ip3));
                Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }
}
