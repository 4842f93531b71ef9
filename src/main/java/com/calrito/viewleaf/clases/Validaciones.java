/*
 * Field checks for input forms. Each method reads the text of a TextInputEditText and tests it,
 * then either sets an error message on the matching TextInputLayout and returns false, or clears
 * that error and returns true; isNumeric only tests a string. The class holds no state, so one
 * instance can serve any number of fields.
 */
package com.calrito.viewleaf.clases;

import android.util.Patterns;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class Validaciones {
    //Funcion que valida sí el campo de texto es número.
    public boolean isNumeric(String cadena) {
        // Integer.parseInt decides: "42" and "-7" give true, while "4.2", " 42" (no trimming),
        // "2147483648" (beyond int range) and null give false.
        boolean resultado;
        try {
            Integer.parseInt(cadena);
            resultado = true;
        } catch (NumberFormatException excepcion) {
            resultado = false;
        }

        return resultado;
    }
    //Validación para corroborar que el campo no esté vacío
    public boolean valCampoVacio(TextInputEditText campo, TextInputLayout validacion) {
        // Text made only of spaces counts as empty because it is trimmed first.
        if (campo.getText().toString().trim().isEmpty()) {
            validacion.setError("Campo Requerido");
            return false;
        } else {
            validacion.setError(null);
            return true;
        }
    }
    //Validación para corroborar que la latitud esté entre -90 y 90
    public boolean valCampoLatitud(TextInputEditText campo, TextInputLayout validacion) {

        // Float.parseFloat throws NumberFormatException on empty or non-numeric text, and nothing
        // here catches it. "90" passes, "90.5" fails, and "NaN" fails because every comparison
        // with NaN is false.
        if (!(Float.parseFloat(campo.getText().toString().trim())>=-90 && Float.parseFloat(campo.getText().toString().trim())<=90)) {
            validacion.setError("Datos Incorectos");
            return false;
        } else {
            validacion.setError(null);
            return true;
        }
    }
    //Validación para corroborar que la longitud esté entre -180 y 180
    public boolean valCampoLongitud(TextInputEditText campo, TextInputLayout validacion) {
        // Same rule for longitude: "-180" passes, "-180.1" fails.
        if (!(Float.parseFloat(campo.getText().toString().trim())>=-180 && Float.parseFloat(campo.getText().toString().trim())<=180)) {
            validacion.setError("Datos Incorectos");
            return false;
        } else {
            validacion.setError(null);
            return true;
        }
    }
    //Validación del correo Electronico
    public boolean valEmail(TextInputEditText campo, TextInputLayout validacion) {
        String correo = campo.getText().toString().trim();
        if (correo.isEmpty()) {
            validacion.setError("Campo Requerido");
            return false;
        } else {
            validacion.setError(null);
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(correo).matches()) {
            validacion.setError("Correo Electrónico Inválido");
            return false;
        } else {
            validacion.setError(null);
            return true;
        }
    }

    //Validacion de la Contraseña
    public boolean ValContraseña(TextInputEditText campo1, TextInputEditText campo2, TextInputLayout validacion1, TextInputLayout validacion2) {
        // The second field is compared only when it is not blank, so a blank confirmation returns
        // true. The comparison uses untrimmed text, so "abc " and "abc" do not match.
        if (campo1.getText().toString().trim().isEmpty()) {
            validacion1.setError("Campo Requerido");
            return false;
        } else {
            validacion1.setError(null);
        }
        if (campo2.getText().toString().trim().isEmpty()) {
            validacion1.setError(null);
        } else {
            validacion1.setError(null);
            if (!campo1.getText().toString().equals(campo2.getText().toString())) {
                validacion1.setError("Las Contraseñas no Coinciden");
                validacion2.setError("Las Contraseñas no Coinciden");
                return false;
            } else {
                validacion1.setError(null);
                validacion2.setError(null);
            }
        }
        return true;
    }
}
