/*
 * Holds the table and column names used by the local database code, fixed state codes, and static
 * lists shared across the app. The obtener methods fill the avatar and leaf lists from drawable
 * resources. Each consultar method takes a DatabaseAccess from getInstance and opens it for
 * reading, copies every cursor row into a value object by column position, then closes the cursor
 * and the database. The lists are static and start as null, so a screen sees data only after the
 * matching method has run, and every later call replaces the list with a new one.
 */
package com.calrito.viewleaf.clases;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.calrito.viewleaf.R;
import com.calrito.viewleaf.clases.vo.AvatarVo;
import com.calrito.viewleaf.clases.vo.EspecieVo;
import com.calrito.viewleaf.clases.vo.HojaVo;
import com.calrito.viewleaf.clases.vo.IdentificaionVo;
import com.calrito.viewleaf.clases.vo.OtrasEspeciesVo;
import com.calrito.viewleaf.clases.vo.TaxonomiaVo;
import com.calrito.viewleaf.clases.vo.UsuarioVo;

import java.util.ArrayList;
import java.util.List;

public class Utilidades {

    //CONSTANTES TABLA USUARIO
    public static final String TABLA_USUARIO="Usuario";
    /**
     * CAMPO_ID here and CAMPO_ID_USURIO below hold the same text, id_usuario, so both name the
     * same column wherever they are used.
     */
    public static final String CAMPO_ID="id_usuario";
    public static final String CAMPO_EMAIL="email";
    public static final String CAMPO_PASSWORD="password";
    public static final String CAMPO_NOMBRE="nombre";
    public static final String CAMPO_APELLIDO_PATERNO="apellido_paterno";
    public static final String CAMPO_APELLIDO_MATERNO="apellido_materno";
    public static final String CAMPO_AVATAR="id_avatar";
    public static final String CAMPO_ESTADO_ACTUALIZACION="estado_actualizacion";
    public static final String CAMPO_ESTADO="estado";

    //CONSTANTES TABLA TAXONOMIA
    public static final String TABLA_TAXONOMIA="Taxonomia";
    public static final String CAMPO_ID_USURIO="id_usuario";
    public static final String CAMPO_FAMILIA="familia";

    //CONSTANTES TABLA ESPECIE
    public static final String TABLA_ESPECIE="Especie";
    /**
     * Identification objects carry both an app species id and a web species id;
     * consultarlistaEspecieIdentificada2 copies the first from cursor index 13 and the second from
     * index 16.
     */
    public static final String CAMPO_ID_ESPECIE_APP="id_especie_app";
    public static final String CAMPO_ID_ESPECIE_WEB="id_especie_web";
    public static final String CAMPO_NOMBRE_CIENTIFICO="nombre_cientifico";

    //CONSTANTES TABLA IDENTIFICACION
    public static final String TABLA_IDENTIFICACION="Identificacion";
    public static final String CAMPO_ID_IDENTIFICACION="id_identificacion";
    public static final String CAMPO_ID_IDENTIFICACION_WEB="id_identificacion_web";
    public static final String CAMPO_RUTA_IMAGEN="ruta_imagen";
    public static final String CAMPO_CODIGO="codigo";
    public static final String CAMPO_LATITUD="latitud";
    public static final String CAMPO_LONGITUD="longitud";
    public static final String CAMPO_DIAMETRO_MAYOR="diametro_mayor";
    public static final String CAMPO_DIAMETRO_MENOR="diametro_menor";
    public static final String CAMPO_ALTURA_TOTAL="altura_total";
    public static final String CAMPO_ALTURA_FUSTE="altura_fuste";
    public static final String CAMPO_ALTURA_COMERCIAL="altura_comercial";
    public static final String CAMPO_FECHA="fecha";
    public static final String CAMPO_HORA="hora";
    public static final String CAMPO_COMENTARIO="comentario";
    public static final String CAMPO_ID_OTRAS_ESPECIES="id_otras_especies";
    public static final String CAMPO_ORIGEN="origen";
    /**
     * consultarlistaEspecieIdentificada copies only the app percentage (cursor index 21);
     * consultarlistaEspecieIdentificada2 copies it and also the web percentage (index 22).
     */
    public static final String CAMPO_PORCENTAGE_APP="porcentage_app";
    public static final String CAMPO_PORCENTAGE_WEB="porcentage_web";

    //CONSTANTES TABLA OTRAS_ESPECIES
    public static final String TABLA_OTRAS_ESPECIES="OtrasEspecies";

    //CONSTANTES ESTADO DE ACTUALIZACION
    public static final int ESTADO_ACTUALIZADO=0;
    public static final int ESTADO_NO_ACTUALIZADO=1;

    //CONSTANTES ORIGEN DE DATOS
    public static final int ORIGEN_APP=0;
    public static final int Origen_WEB=1;

    //CONSTANTES ESTADO
    public static final int ESTADO_DESABILITADO=0;

    //CONSTANTES ESTADO DE SINCRONIZADO
    public static final int ESTADO_SINCRONIZADO=2;
    /**
     * Values of the estado column that consultarlistaEspecieIdentificada (1) and
     * consultarlistaEspecieIdentificada2 (2) read.
     */
    public static final int ESTADO_NO_SINCRONIZADO=1;

    // Lista global de imágenes
    public static List<Bitmap> ListaImagenes=new ArrayList<Bitmap>();

    // Variables globales.
    public static ArrayList<AvatarVo> listaAvatars = null;
    /**
     * Each of these lists stays null until its obtener or consultar method runs. Each run assigns
     * a fresh ArrayList, so a reference taken before a reload keeps the old contents.
     */
    public static ArrayList<HojaVo> listaHojas = null;
    public static ArrayList<EspecieVo> listaEspecies = null;
    public static ArrayList<TaxonomiaVo> listaTaxonomias = null;
    public static ArrayList<IdentificaionVo> listaEspecieIdentificada= null;
    public static ArrayList<IdentificaionVo> listaEspecieIdentificada2= null;
    public static ArrayList<UsuarioVo> listaUsuarios = null;
    public static ArrayList<OtrasEspeciesVo> listaOtrasEspecies= null;

    /**
     * Builds nine avatars whose ids run from 1 to 9 in list order, so the avatar with id n sits at
     * index n - 1; each call rebuilds the list from scratch.
     */
    public static void obtenerListaAvatars(){
        listaAvatars = new ArrayList<AvatarVo>();
        listaAvatars.add(new AvatarVo(1,R.drawable.avatar1,"Avatar1"));
        listaAvatars.add(new AvatarVo(2,R.drawable.avatar2,"Avatar2"));
        listaAvatars.add(new AvatarVo(3,R.drawable.avatar3,"Avatar3"));
        listaAvatars.add(new AvatarVo(4,R.drawable.avatar4,"Avatar4"));
        listaAvatars.add(new AvatarVo(5,R.drawable.avatar5,"Avatar5"));
        listaAvatars.add(new AvatarVo(6,R.drawable.avatar6,"Avatar6"));
        listaAvatars.add(new AvatarVo(7,R.drawable.avatar7,"Avatar7"));
        listaAvatars.add(new AvatarVo(8,R.drawable.avatar8,"Avatar8"));
        listaAvatars.add(new AvatarVo(9,R.drawable.avatar9,"Avatar9"));
        // Resets the current choice to the first avatar, id 1, which overwrites any selection made
        // before this call; avatarIdSeleccion is not touched.
        avatarSeleccion = listaAvatars.get(0);
    }

    /**
     * Null until obtenerListaAvatars runs. This initializer runs once during class initialization,
     * before any static method can execute, so it never undoes the assignment made in
     * obtenerListaAvatars.
     */
    public static AvatarVo avatarSeleccion = null;
    public static int avatarIdSeleccion = 0;

    /**
     * Builds ten leaves with ids 1 to 10 in list order, replacing any earlier list.
     */
    public static void obtenerListaHojas(){
        listaHojas = new ArrayList<HojaVo>();
        listaHojas.add(new HojaVo(1,R.drawable.hoja1,"Hoja1"));
        listaHojas.add(new HojaVo(2,R.drawable.hoja2,"Hoja2"));
        listaHojas.add(new HojaVo(3,R.drawable.hoja3,"Hoja3"));
        listaHojas.add(new HojaVo(4,R.drawable.hoja4,"Hoja4"));
        listaHojas.add(new HojaVo(5,R.drawable.hoja5,"Hoja5"));
        listaHojas.add(new HojaVo(6,R.drawable.hoja6,"Hoja6"));
        listaHojas.add(new HojaVo(7,R.drawable.hoja7,"Hoja7"));
        listaHojas.add(new HojaVo(8,R.drawable.hoja8,"Hoja8"));
        listaHojas.add(new HojaVo(9,R.drawable.hoja9,"Hoja9"));
        listaHojas.add(new HojaVo(10,R.drawable.hoja10,"Hoja10"));
    }

    public static void consultarListaEspecies(Activity activity){
        // The database is opened for reading before the query and closed at the end, so each call
        // does its own open and close.
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(activity);
        databaseAccess.openReadable();
        // Obtenemos la lista de especies de la Base de datos Local.
        listaEspecies = new ArrayList<EspecieVo>();
        // Obtenemos los registros de la tabla especies.
        Cursor cursorEspecie = databaseAccess.listaEspecies(Utilidades.CAMPO_NOMBRE_CIENTIFICO);
        // Colocamos los registros dentro de listaEspecies
        while(cursorEspecie.moveToNext()){
            // Values are read by position, 0 through 9, so they depend on the exact column order
            // returned by listaEspecies; a column added or moved in that query shifts every later
            // field.
            EspecieVo especie = new EspecieVo();
            especie.setId_especie(cursorEspecie.getInt(0));
            especie.setNombre_cintifico(cursorEspecie.getString(1));
            especie.setNombre_comun(cursorEspecie.getString(2));
            especie.setSinonimio(cursorEspecie.getString(3));
            especie.setAutoridad_toxonomica(cursorEspecie.getString(4));
            especie.setDescripcion(cursorEspecie.getString(5));
            especie.setHabitat(cursorEspecie.getString(6));
            especie.setDistribucion(cursorEspecie.getString(7));
            especie.setId_imagen(cursorEspecie.getInt(8));
            // Index 9 is stored as the species' taxonomy id, the same field that
            // consultarListaTaxonomias fills from index 0 of its own cursor.
            especie.setId_taxonomia(cursorEspecie.getInt(9));
            listaEspecies.add(especie);
        }
        // The cursor is closed before the database connection it reads from.
        cursorEspecie.close();
        databaseAccess.close();
    }

    /**
     * Loads every taxonomy row into a new listaTaxonomias, passing CAMPO_FAMILIA to
     * listaTaxonomias; the list keeps whatever row order that cursor returns.
     */
    public static void consultarListaTaxonomias(Activity activity){
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(activity);
        databaseAccess.openReadable();
        // Obtenemos la lista de taxonomias de la base de datos local.
        listaTaxonomias = new ArrayList<TaxonomiaVo>();
        // Obtenemos los registros de la tabla taxonomia.
        Cursor cursorTaxonomia = databaseAccess.listaTaxonomias(Utilidades.CAMPO_FAMILIA);
        while (cursorTaxonomia.moveToNext()){
            TaxonomiaVo taxonomia = new TaxonomiaVo();
            // Positions 0 to 5 must match the column order of the cursor.
            taxonomia.setId_taxonomia(cursorTaxonomia.getInt(0));
            taxonomia.setReino(cursorTaxonomia.getString(1));
            taxonomia.setFilo(cursorTaxonomia.getString(2));
            taxonomia.setClase(cursorTaxonomia.getString(3));
            taxonomia.setOrden(cursorTaxonomia.getString(4));
            taxonomia.setFamilia(cursorTaxonomia.getString(5));
            listaTaxonomias.add(taxonomia);
        }
        cursorTaxonomia.close();
        databaseAccess.close();
    }

    /**
     * Fills listaEspecieIdentificada with the rows that listaIdentificacion returns for the given
     * user.
     */
    public static void consultarlistaEspecieIdentificada(Activity activity, int idUsuario){
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(activity);
        databaseAccess.openReadable();
        // The list is replaced even when the user has no rows, leaving an empty list rather than
        // null.
        listaEspecieIdentificada = new ArrayList<IdentificaionVo>();
        // Obtenemos los registros de las identificaciones según el filtro recibido.
        Cursor cursorIdentificacion=databaseAccess.listaIdentificacion(idUsuario);
        // Only positions 0 to 15 and 21 are read; positions 16 to 20 and 22 are skipped, so the
        // web fields of each object are left unset by this loop.
        while (cursorIdentificacion.moveToNext()){
            IdentificaionVo identificacion = new IdentificaionVo();
            identificacion.setId_identificacion(cursorIdentificacion.getInt(0));
            identificacion.setRuta_imagen(cursorIdentificacion.getString(1));
            identificacion.setCodigo(cursorIdentificacion.getString(2));
            identificacion.setLatitud(cursorIdentificacion.getString(3));
            identificacion.setLongitud(cursorIdentificacion.getString(4));
            identificacion.setDiametro_mayor(cursorIdentificacion.getString(5));
            identificacion.setDiametro_menor(cursorIdentificacion.getString(6));
            identificacion.setAltura_total(cursorIdentificacion.getString(7));
            identificacion.setAltura_fuste(cursorIdentificacion.getString(8));
            identificacion.setAltura_comercial(cursorIdentificacion.getString(9));
            identificacion.setFecha(cursorIdentificacion.getString(10));
            identificacion.setHora(cursorIdentificacion.getString(11));
            identificacion.setComentario(cursorIdentificacion.getString(12));
            identificacion.setId_especie_app(cursorIdentificacion.getInt(13));
            identificacion.setId_usuario(cursorIdentificacion.getInt(14));
            identificacion.setId_otras_especies(cursorIdentificacion.getInt(15));
            // The jump to position 21 means this loop relies on the cursor having at least 22
            // columns.
            identificacion.setPorcentage_app(cursorIdentificacion.getInt(21));
            listaEspecieIdentificada.add(identificacion);
        }
        cursorIdentificacion.close();
        databaseAccess.close();
    }

    /**
     * Works like consultarlistaEspecieIdentificada but calls listaIdentificacion2 and fills
     * listaEspecieIdentificada2. Besides the same seventeen fields, it also copies the web species
     * id, the web identification id and the web percentage.
     */
    public static void consultarlistaEspecieIdentificada2(Activity activity, int idUsuario){
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(activity);
        databaseAccess.openReadable();
        listaEspecieIdentificada2 = new ArrayList<IdentificaionVo>();
        // Obtenemos los registros de las identificaciones según el filtro recibido.
        Cursor cursorIdentificacion=databaseAccess.listaIdentificacion2(idUsuario);
        while (cursorIdentificacion.moveToNext()){
            IdentificaionVo identificacion = new IdentificaionVo();
            identificacion.setId_identificacion(cursorIdentificacion.getInt(0));
            identificacion.setRuta_imagen(cursorIdentificacion.getString(1));
            identificacion.setCodigo(cursorIdentificacion.getString(2));
            identificacion.setLatitud(cursorIdentificacion.getString(3));
            identificacion.setLongitud(cursorIdentificacion.getString(4));
            identificacion.setDiametro_mayor(cursorIdentificacion.getString(5));
            identificacion.setDiametro_menor(cursorIdentificacion.getString(6));
            identificacion.setAltura_total(cursorIdentificacion.getString(7));
            identificacion.setAltura_fuste(cursorIdentificacion.getString(8));
            identificacion.setAltura_comercial(cursorIdentificacion.getString(9));
            identificacion.setFecha(cursorIdentificacion.getString(10));
            identificacion.setHora(cursorIdentificacion.getString(11));
            identificacion.setComentario(cursorIdentificacion.getString(12));
            identificacion.setId_especie_app(cursorIdentificacion.getInt(13));
            identificacion.setId_usuario(cursorIdentificacion.getInt(14));
            identificacion.setId_otras_especies(cursorIdentificacion.getInt(15));
            // Positions 17 to 19 are skipped; 16, 20 and 22 are the web values left out of the
            // first variant.
            identificacion.setId_especie_web(cursorIdentificacion.getInt(16));
            identificacion.setId_identificacion_web(cursorIdentificacion.getInt(20));
            identificacion.setPorcentage_app(cursorIdentificacion.getInt(21));
            identificacion.setPorcentage_web(cursorIdentificacion.getInt(22));
            listaEspecieIdentificada2.add(identificacion);
        }
        cursorIdentificacion.close();
        databaseAccess.close();
    }

    /**
     * Copies positions 0 to 6 of every user row into listaUsuarios; any further columns of the
     * cursor are not read.
     */
    public static void consultarListaUsuarios(Activity activity){
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(activity);
        databaseAccess.openReadable();
        listaUsuarios = new ArrayList<UsuarioVo>();
        // listaUsuarios takes no filter, so every row it returns is loaded.
        Cursor cursorUsuario = databaseAccess.listaUsuarios();
        while (cursorUsuario.moveToNext()){
            UsuarioVo usuario = new UsuarioVo();
            usuario.setId(cursorUsuario.getInt(0));
            usuario.setEmail(cursorUsuario.getString(1));
            usuario.setPassword(cursorUsuario.getString(2));
            usuario.setNombre(cursorUsuario.getString(3));
            usuario.setApellidopaterno(cursorUsuario.getString(4));
            usuario.setApellidomaterno(cursorUsuario.getString(5));
            usuario.setIdavatar(cursorUsuario.getInt(6));
            listaUsuarios.add(usuario);
        }
        cursorUsuario.close();
        databaseAccess.close();
    }

    /**
     * Fills listaOtrasEspecies with pairs of id and scientific name from positions 0 and 1 of each
     * row.
     */
    public static void consultarListaOtrasEspecies(Activity activity){
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(activity);
        databaseAccess.openReadable();
        listaOtrasEspecies = new ArrayList<OtrasEspeciesVo>();
        Cursor cursorOTROS =databaseAccess.listaOtrasEspecies();
        while(cursorOTROS.moveToNext()){
            OtrasEspeciesVo otrasespecies = new OtrasEspeciesVo();
            otrasespecies.setId_otras_especies(cursorOTROS.getInt(0));
            otrasespecies.setNombre_cientifico(cursorOTROS.getString(1));
            listaOtrasEspecies.add(otrasespecies);
        }
        cursorOTROS.close();
        databaseAccess.close();
    }
}
