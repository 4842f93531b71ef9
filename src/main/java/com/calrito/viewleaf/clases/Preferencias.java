/*
 * The static fields are the live copy of the session, and screens read and write them directly.
 * asignarUsuario copies every field except filtroEspecies into SharedPreferences, each under a key
 * equal to its name, and obtenerPreferencias copies them back. The read defaults match the field
 * initializers, so a fresh install reads back a closed session. A change to the fields lasts past
 * the process only if asignarUsuario is called after it.
 */
package com.calrito.viewleaf.clases;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Session of the user held in static fields and kept in the default SharedPreferences, so a
 * session kept with "recuerdame" survives until the next start.
 */
public class Preferencias {

    // Valores de una sesion cerrada.
    public static int idUsuario = 0;
    public static int loginUsuario = 0;
    public static String nombreUsuario = "INICIAR SESION";
    public static int avatarUsuario = 1;
    // 0 = la sesion se conserva al salir, 1 = la sesion termina al salir.
    public static int checkboxRecuerdame = 0;
    // 0 = salir, 1 = retroceso.
    public static int backOrClose = 0;
    public static int arrowBack = 0;
    /**
     * Family filter of EspeciesActivity. It lives only while that screen does, so it is not
     * stored, and its default stays the literal "" that EspeciesActivity compares with.
     */
    public static String filtroEspecies = "";

    /*Guarda los datos de la sesion en las preferencias*/
    public static void asignarUsuario(SharedPreferences preferences, Context context) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("idUsuario", idUsuario);
        editor.putInt("loginUsuario", loginUsuario);
        editor.putString("nombreUsuario", nombreUsuario);
        editor.putInt("avatarUsuario", avatarUsuario);
        editor.putInt("checkboxRecuerdame", checkboxRecuerdame);
        editor.putInt("backOrClose", backOrClose);
        editor.putInt("arrowBack", arrowBack);
        // commit writes synchronously, so the values are on disk before the caller moves on, for
        // example before MainActivity sends the user home.
        editor.commit();
    }

    /*Lee los datos de la sesion guardados en las preferencias*/
    public static void obtenerPreferencias(SharedPreferences preferences, Context context) {
        idUsuario = preferences.getInt("idUsuario", 0);
        loginUsuario = preferences.getInt("loginUsuario", 0);
        nombreUsuario = preferences.getString("nombreUsuario", "INICIAR SESION");
        avatarUsuario = preferences.getInt("avatarUsuario", 1);
        checkboxRecuerdame = preferences.getInt("checkboxRecuerdame", 0);
        backOrClose = preferences.getInt("backOrClose", 0);
        arrowBack = preferences.getInt("arrowBack", 0);
    }
}
