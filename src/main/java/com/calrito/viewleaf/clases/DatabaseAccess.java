/*
 * Wraps a SQLiteOpenHelper behind one shared instance and offers table-specific queries, inserts,
 * updates and deletes for the tables named in Utilidades. Every query method uses the database
 * field that openReadable or openWritable sets, so one of them must run first; otherwise the call
 * throws NullPointerException. The instance is shared, so one caller's close closes the handle for
 * every holder. The first open builds the schema and data from an SQL asset through the nested
 * helper.
 */
package com.calrito.viewleaf.clases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Single access point to the local database. Each caller opens it, runs its queries and closes it.
 * A cursor that the caller reads at once comes back on its first row, so an empty result throws
 * at the caller's first read.
 */
public class DatabaseAccess {

    private static DatabaseAccess instance;
    private Context context;
    private SQLiteOpenHelper openHelper;
    /**
     * Null until an open method runs, and close does not clear it, so each unit of work needs its
     * own open.
     */
    private SQLiteDatabase database;

    private DatabaseAccess(Context context) {
        this.context = context;
        this.openHelper = new DatabaseOpenHelper(context);
    }

    /**
     * Keeps one instance per application; a new application (as each Robolectric test starts one)
     * gets its own.
     */
    public static DatabaseAccess getInstance(Context context) {
        // Compared by reference. Both sides are application contexts, so any activity of the same
        // application gets the same instance back.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DatabaseAccess(context.getApplicationContext());
        }
        return instance;
    }

    public void openReadable() {
        this.database = openHelper.getReadableDatabase();
    }

    public void openWritable() {
        this.database = openHelper.getWritableDatabase();
    }

    public void close() {
        // Guards a close that comes before any open.
        if (database != null) {
            this.database.close();
        }
    }

    // ESPECIES, TAXONOMIAS Y OTRAS ESPECIES

    public Cursor listaEspecies(String orden) {
        // orden goes straight in as the ORDER BY clause; null leaves the row order to SQLite.
        return database.query(Utilidades.TABLA_ESPECIE, null, null, null, null, null, orden);
    }

    public Cursor listaTaxonomias(String orden) {
        return database.query(Utilidades.TABLA_TAXONOMIA, null, null, null, null, null, orden);
    }

    public Cursor listaOtrasEspecies() {
        return database.query(Utilidades.TABLA_OTRAS_ESPECIES, null, null, null, null, null, "id_otras_especies");
    }

    // USUARIOS

    public Cursor listaUsuarios() {
        return database.query(Utilidades.TABLA_USUARIO, null, null, null, null, null, Utilidades.CAMPO_ID);
    }

    /*datos = {email, password}; el email se compara sin distinguir mayusculas*/
    public Cursor validacionUsuario(String[] datos, String[] campos) {
        // Both values are bound through ? placeholders, so datos must hold exactly two strings in
        // that order; a null campos returns every column.
        Cursor cursor = database.query(Utilidades.TABLA_USUARIO, campos,
                Utilidades.CAMPO_EMAIL + "=? AND " + Utilidades.CAMPO_PASSWORD + "=?", datos, null, null, null);
        // The boolean from moveToFirst is dropped, so a caller sees a miss only through getCount.
        cursor.moveToFirst();
        return cursor;
    }

    /*datos = {email}*/
    public boolean existenciaUsuario(String[] datos, String[] campos) {
        Cursor cursor = database.query(Utilidades.TABLA_USUARIO, campos,
                Utilidades.CAMPO_EMAIL + "=?", datos, null, null, null);
        // Only the count is needed, so the cursor is closed here and never reaches the caller.
        boolean existe = cursor.getCount() > 0;
        cursor.close();
        return existe;
    }

    /*parametros = {idUsuario}, el mismo id que recibe idUsuario*/
    public Cursor seleccionUsuario(String idUsuario, String[] parametros, String[] campos) {
        Cursor cursor = database.query(Utilidades.TABLA_USUARIO, campos,
                Utilidades.CAMPO_ID + "=?", parametros, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    public long setUsuario(ContentValues valores) {
        // SQLiteDatabase.insert returns the new row id, or -1 when the row is rejected, instead of
        // throwing.
        return database.insert(Utilidades.TABLA_USUARIO, null, valores);
    }

    /*Actualiza al usuario que tiene la sesion iniciada*/
    public int actualizarDatosUsuario(ContentValues valores) {
        // Reads Preferencias.idUsuario at call time, so it must already hold the logged-in user's
        // id. The result is the number of rows changed.
        return database.update(Utilidades.TABLA_USUARIO, valores, Utilidades.CAMPO_ID + "=?",
                new String[]{String.valueOf(Preferencias.idUsuario)});
    }

    public int actualizarDatosUsuario2(ContentValues valores, String email) {
        // Matches on the email column instead of the id, so the address must be passed exactly as
        // it is stored.
        return database.update(Utilidades.TABLA_USUARIO, valores, Utilidades.CAMPO_EMAIL + "=?",
                new String[]{email});
    }

    // IDENTIFICACIONES

    /*Identificaciones del usuario sin sincronizar (estado 1)*/
    public Cursor listaIdentificacion(int idUsuario) {
        // Both public variants share the private overload and differ only in the estado constant;
        // rows come ordered by the identification id.
        return listaIdentificacion(idUsuario, Utilidades.ESTADO_NO_SINCRONIZADO);
    }

    /*Identificaciones del usuario sincronizadas (estado 2)*/
    public Cursor listaIdentificacion2(int idUsuario) {
        return listaIdentificacion(idUsuario, Utilidades.ESTADO_SINCRONIZADO);
    }

    private Cursor listaIdentificacion(int idUsuario, int estado) {
        return database.query(Utilidades.TABLA_IDENTIFICACION, null,
                Utilidades.CAMPO_ID + "=? AND " + Utilidades.CAMPO_ESTADO + "=?",
                new String[]{String.valueOf(idUsuario), String.valueOf(estado)},
                null, null, Utilidades.CAMPO_ID_IDENTIFICACION);
    }

    public long setIdentificacion(ContentValues valores) {
        return database.insert(Utilidades.TABLA_IDENTIFICACION, null, valores);
    }

    public int actualizarDatosIdentificavion(ContentValues valores, String id) {
        return database.update(Utilidades.TABLA_IDENTIFICACION, valores,
                Utilidades.CAMPO_ID_IDENTIFICACION + "=?", new String[]{id});
    }

    public int actualizarDatosIdentificavion2(ContentValues valores, String idWeb) {
        return database.update(Utilidades.TABLA_IDENTIFICACION, valores,
                Utilidades.CAMPO_ID_IDENTIFICACION_WEB + "=?", new String[]{idWeb});
    }

    /*parametros = {id_identificacion}*/
    public int eliminarIdentificacion(String[] parametros) {
        // Returns the number of rows deleted; 0 means no identification had that id.
        return database.delete(Utilidades.TABLA_IDENTIFICACION,
                Utilidades.CAMPO_ID_IDENTIFICACION + "=?", parametros);
    }

    /*parametros = {id_identificacion_web}*/
    public int eliminarIdentificacion2(String[] parametros) {
        return database.delete(Utilidades.TABLA_IDENTIFICACION,
                Utilidades.CAMPO_ID_IDENTIFICACION_WEB + "=?", parametros);
    }

    public int eliminarIdentificacion3(int idUsuario, int estado) {
        // Removes in one call every identification of one user in one state, for example all rows
        // of a user with ESTADO_SINCRONIZADO.
        return database.delete(Utilidades.TABLA_IDENTIFICACION,
                Utilidades.CAMPO_ID + "=? AND " + Utilidades.CAMPO_ESTADO + "=?",
                new String[]{String.valueOf(idUsuario), String.valueOf(estado)});
    }

    /**
     * Creates the tables and loads the sample data from assets/viewleaf.sql, one statement per
     * ';'. Lines starting with "--" are comments.
     */
    private static class DatabaseOpenHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "viewleaf.db";
        /**
         * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, and onUpgrade
         * below makes no change.
         */
        private static final int DATABASE_VERSION = 1;
        private final Context context;

        DatabaseOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String script;
            // SQLiteOpenHelper calls onCreate only when the database file does not exist yet, so
            // the script runs once per install.
            try (InputStream entrada = context.getAssets().open("viewleaf.sql")) {
                ByteArrayOutputStream salida = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int leidos;
                // Copies in 4096-byte chunks until read returns -1, so the whole asset is read
                // whatever its size.
                while ((leidos = entrada.read(buffer)) != -1) {
                    salida.write(buffer, 0, leidos);
                }
                script = salida.toString("UTF-8");
            } catch (IOException e) {
                // The unchecked exception ends onCreate before the database version is set, so the
                // next open runs onCreate again.
                throw new IllegalStateException("No se pudo leer viewleaf.sql", e);
            }
            StringBuilder sinComentarios = new StringBuilder();
            for (String linea : script.split("\n")) {
                // Whole comment lines are dropped before splitting, so a ';' inside such a comment
                // cannot cut a statement. A "--" that follows code on the same line stays in.
                if (!linea.trim().startsWith("--")) {
                    sinComentarios.append(linea).append('\n');
                }
            }
            // execSQL runs one statement per call, so the script is cut at every ';'. The script
            // must therefore not hold ';' inside string literals.
            for (String sentencia : sinComentarios.toString().split(";")) {
                // Skips the blank piece after the last ';' and any empty piece between two
                // semicolons.
                if (!sentencia.trim().isEmpty()) {
                    db.execSQL(sentencia);
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
