/*
 * Stand-in for the app's web service, which can't be had here. A small HTTP server on 127.0.0.1
 * (JDK's com.sun.net.httpserver) with the paths of the app_ip and app_ws* strings and the request
 * and reply shapes the app's callers use. Users and identifications live in memory; uploaded
 * images are stored as files in a folder (given, or a new temporary one) and served under
 * app_ip2. The species and percentage of an upload are computed from its images with the PyTorch
 * stand-in and src/main/assets/squeezenet.pt, as CargarImagenActivity does on the device.
 * Run: main([puerto [carpeta]]); tests call start(8089) and stop().
 */
package com.calrito.viewleaf.servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.pytorch.IValue;
import org.pytorch.Module;
import org.pytorch.Tensor;
import org.pytorch.torchvision.TensorImageUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

public class ServidorWeb {

    static final String RAIZ = "/viewleaf/";
    static final String MODELO = "src/main/assets/squeezenet.pt";
    static final String[] CAMPOS_EDITABLES = {"codigo", "latitud", "longitud", "diametro_mayor",
            "diametro_menor", "altura_total", "altura_fuste", "altura_comercial", "comentario"};
    static final String[] CAMPOS_TEXTO = {"fecha", "hora"};
    static final String[] CAMPOS_NUMERO = {"id_especie_app", "id_usuario", "porcentaje_app"};

    private static HttpServer servidor;
    private static File carpetaImagenes;
    private static final List<JSONObject> usuarios = new ArrayList<>();
    private static final List<JSONObject> identificaciones = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File carpeta = args.length > 1 ? new File(args[1]) : Files.createTempDirectory("viewleaf").toFile();
        start(puerto, carpeta);
        System.out.println("Servidor en http://127.0.0.1:" + puerto + RAIZ + " imagenes en " + carpeta);
    }

    public static HttpServer start(int port) throws IOException {
        return start(port, Files.createTempDirectory("viewleaf").toFile());
    }

    /*Arranca con datos vacios; detiene antes el servidor anterior si lo hay*/
    public static synchronized HttpServer start(int port, File carpeta) throws IOException {
        stop();
        usuarios.clear();
        identificaciones.clear();
        carpeta.mkdirs();
        carpetaImagenes = carpeta;
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        servidor.createContext(RAIZ, ServidorWeb::atender);
        servidor.start();
        return servidor;
    }

    public static synchronized void stop() {
        if (servidor != null) {
            servidor.stop(0);
            servidor = null;
        }
    }

    private static void atender(HttpExchange exchange) throws IOException {
        String ruta = exchange.getRequestURI().getPath().substring(RAIZ.length());
        int codigo = 200;
        String tipo = "application/json; charset=utf-8";
        byte[] cuerpo;
        try {
            if (ruta.startsWith("imagenes/")) {
                File archivo = new File(carpetaImagenes, new File(ruta).getName());
                if (archivo.isFile()) {
                    cuerpo = Files.readAllBytes(archivo.toPath());
                    tipo = "image/jpeg";
                } else {
                    codigo = 404;
                    cuerpo = ruta.getBytes(StandardCharsets.UTF_8);
                }
            } else {
                JSONObject datos = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONObject respuesta = new JSONObject();
                if (ruta.equals("usuario/leer")) {
                    respuesta.put("consultarusuario", new JSONArray().put(leerUsuario(datos.optString("email"))));
                } else if (ruta.equals("usuario/crear")) {
                    respuesta.put("registrousuario", new JSONArray().put(registrarUsuario(datos)));
                } else if (ruta.equals("identificacion/crear")) {
                    respuesta.put("consultarRegistro", new JSONArray().put(registrarIdentificacion(datos)));
                } else if (ruta.startsWith("identificacion/leer/")) {
                    respuesta.put("listaIdentificaciones", listaIdentificaciones(Integer.parseInt(ruta.substring(20))));
                } else if (ruta.equals("identificacion/actualizar")) {
                    JSONObject registro = actualizarIdentificacion(datos);
                    respuesta.put("actualizaridentificacion", registro == null ? new JSONArray() : new JSONArray().put(registro));
                } else {
                    codigo = 404;
                }
                cuerpo = respuesta.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            codigo = 500;
            cuerpo = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", tipo);
        exchange.sendResponseHeaders(codigo, cuerpo.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(cuerpo);
        }
    }

    /*El usuario con ese email, o uno con email "No Registra"*/
    public static synchronized JSONObject leerUsuario(String email) throws JSONException {
        for (JSONObject usuario : usuarios) {
            if (usuario.getString("email").equalsIgnoreCase(email.trim())) {
                return new JSONObject(usuario.toString());
            }
        }
        return new JSONObject().put("email", "No Registra");
    }

    public static synchronized JSONObject registrarUsuario(JSONObject datos) throws JSONException {
        JSONObject usuario = new JSONObject();
        usuario.put("id_usuario", usuarios.size() + 1);
        usuario.put("email", datos.optString("email").trim());
        usuario.put("password", datos.optString("password"));
        usuario.put("nombre", datos.optString("nombre"));
        usuario.put("apellido_paterno", datos.optString("apellido_paterno"));
        usuario.put("apellido_materno", datos.optString("apellido_materno"));
        usuario.put("id_avatar", datos.optInt("id_avatar"));
        usuarios.add(usuario);
        return new JSONObject(usuario.toString());
    }

    /*Guarda las imagenes (imagen1..imagen4 en base64) y el registro; la especie y el porcentaje
    salen del modelo. Sin imagenes validas o sin poder guardarlas: ruta_imagen "No Registra"*/
    public static synchronized JSONObject registrarIdentificacion(JSONObject datos) throws JSONException {
        int id = identificaciones.size() + 1;
        List<byte[]> imagenes = new ArrayList<>();
        List<String> nombres = new ArrayList<>();
        float[] puntajes = new float[10];
        try {
            Module modulo = Module.load(MODELO);
            for (int n = 1; n <= 4; n++) {
                if (!datos.has("imagen" + n)) {
                    continue;
                }
                byte[] bytes = Base64.getMimeDecoder().decode(datos.getString("imagen" + n));
                BufferedImage imagen = ImageIO.read(new ByteArrayInputStream(bytes));
                if (imagen == null) {
                    throw new IOException("imagen" + n + " no es una imagen legible");
                }
                float[] salida = modulo.forward(IValue.from(tensor(imagen))).toTensor().getDataAsFloatArray();
                for (int j = 0; j < salida.length; j++) {
                    puntajes[j] += salida[j];
                }
                imagenes.add(bytes);
            }
            for (byte[] bytes : imagenes) {
                String nombre = id + "_" + (nombres.size() + 1) + ".jpg";
                Files.write(new File(carpetaImagenes, nombre).toPath(), bytes);
                nombres.add(nombre);
            }
        } catch (Exception e) {
            e.printStackTrace();
            nombres.clear();
        }
        if (nombres.isEmpty()) {
            return new JSONObject().put("ruta_imagen", "No Registra");
        }
        int mejor = 0;
        for (int i = 1; i < puntajes.length; i++) {
            if (puntajes[i] > puntajes[mejor]) {
                mejor = i;
            }
        }
        JSONObject registro = new JSONObject();
        registro.put("id_identificacion_web", id);
        registro.put("ruta_imagen", String.join(";", nombres));
        for (String campo : CAMPOS_EDITABLES) {
            registro.put(campo, datos.optString(campo));
        }
        for (String campo : CAMPOS_TEXTO) {
            registro.put(campo, datos.optString(campo));
        }
        for (String campo : CAMPOS_NUMERO) {
            registro.put(campo, datos.optInt(campo));
        }
        registro.put("id_otras_especies", datos.optInt("id_otras_especies"));
        registro.put("id_especie_web", mejor + 1);
        registro.put("porcentaje_web", (int) Math.round(Math.exp(puntajes[mejor]) * 100));
        registro.put("estado", 1);
        registro.put("origen", 0);
        registro.put("estado_actualizacion", 0);
        identificaciones.add(registro);
        return new JSONObject(registro.toString());
    }

    /*Pixeles RGB en orden canal, fila, columna, normalizados como en torchvision*/
    private static Tensor tensor(BufferedImage imagen) {
        int w = imagen.getWidth(), h = imagen.getHeight(), plano = w * h;
        float[] media = TensorImageUtils.TORCHVISION_NORM_MEAN_RGB;
        float[] desviacion = TensorImageUtils.TORCHVISION_NORM_STD_RGB;
        float[] chw = new float[3 * plano];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int pixel = imagen.getRGB(x, y);
                for (int c = 0; c < 3; c++) {
                    int valor = (pixel >> (16 - 8 * c)) & 0xff;
                    chw[c * plano + y * w + x] = (valor / 255f - media[c]) / desviacion[c];
                }
            }
        }
        return Tensor.fromBlob(chw, new long[]{1, 3, h, w});
    }

    public static synchronized JSONArray listaIdentificaciones(int idUsuario) throws JSONException {
        JSONArray lista = new JSONArray();
        for (JSONObject registro : identificaciones) {
            if (registro.getInt("id_usuario") == idUsuario) {
                lista.put(new JSONObject(registro.toString()));
            }
        }
        return lista;
    }

    /*Cambia los campos editables del registro y lo marca como actualizado; null si no existe*/
    public static synchronized JSONObject actualizarIdentificacion(JSONObject datos) throws JSONException {
        for (JSONObject registro : identificaciones) {
            if (registro.getInt("id_identificacion_web") == datos.optInt("id_identificacion_web")) {
                for (String campo : CAMPOS_EDITABLES) {
                    registro.put(campo, datos.optString(campo));
                }
                registro.put("id_otras_especies", datos.optInt("id_otras_especies"));
                registro.put("estado_actualizacion", 1);
                return new JSONObject(registro.toString());
            }
        }
        return null;
    }
}
