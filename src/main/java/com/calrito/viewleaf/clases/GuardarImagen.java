/*
 * Writes bitmaps into getFilesDir, reads them back and deletes them, always naming a file by its
 * bare name rather than a full path. RecuperarImagen and EliminarImagen take the name that
 * saveImage returned.
 */
package com.calrito.viewleaf.clases;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the images of an identification as PNG files in the app's private storage. The name that
 * saveImage returns is what ruta_imagen holds; several names there are joined with ";".
 */
public class GuardarImagen {

    //Guarda la imagen y devuelve su nombre, o null si no se pudo escribir.
    public String saveImage(Context context, Bitmap imagen) {
        File archivo;
        int n = 0;
        // The time plus a counter keeps two saves in the same millisecond apart.
        do {
            archivo = new File(context.getFilesDir(), "imagen_" + System.currentTimeMillis() + "_" + n++ + ".png");
        } while (archivo.exists());
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return archivo.getName();
    }

    //Devuelve la imagen guardada con ese nombre, o null si no existe.
    public Bitmap RecuperarImagen(Context context, String nombre) {
        File archivo = new File(context.getFilesDir(), nombre);
        // decodeFile returns null for a file it cannot decode, so null covers both a missing and
        // an unreadable image.
        return archivo.exists() ? BitmapFactory.decodeFile(archivo.getAbsolutePath()) : null;
    }

    //Borra el archivo de la imagen con ese nombre.
    public boolean EliminarImagen(Context context, String nombre) {
        return new File(context.getFilesDir(), nombre).delete();
    }
}
