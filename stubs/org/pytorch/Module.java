package org.pytorch;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PyTorch Mobile's Module: its native libraries load only on Android, so the shipped
 * model file (assets/squeezenet.pt) is a plain text model instead. Format: text after '#' is a
 * comment; the first line is "modelo-colores N ESCALA"; then N lines of three floats, the
 * reference mean normalized colour (R G B) of class 0..N-1.
 * forward takes a 1x3xHxW tensor, takes its mean per channel m, scores class k as
 * -ESCALA * |m - ref_k|^2 and returns the log-softmax of those scores as a 1xN tensor.
 */
public final class Module {

    private final float[][] referencias;
    private final float escala;

    private Module(float[][] referencias, float escala) {
        this.referencias = referencias;
        this.escala = escala;
    }

    public static Module load(String modelPath) {
        List<String> lineas = new ArrayList<>();
        try (BufferedReader lector = new BufferedReader(new FileReader(modelPath))) {
            String linea;
            while ((linea = lector.readLine()) != null) {
                int comentario = linea.indexOf('#');
                linea = (comentario >= 0 ? linea.substring(0, comentario) : linea).trim();
                if (!linea.isEmpty()) {
                    lineas.add(linea);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String[] cabecera = lineas.get(0).split("\\s+");
        if (!cabecera[0].equals("modelo-colores")) {
            throw new IllegalArgumentException("not a model file: " + modelPath);
        }
        float[][] referencias = new float[Integer.parseInt(cabecera[1])][3];
        for (int k = 0; k < referencias.length; k++) {
            String[] valores = lineas.get(k + 1).split("\\s+");
            for (int c = 0; c < 3; c++) {
                referencias[k][c] = Float.parseFloat(valores[c]);
            }
        }
        return new Module(referencias, Float.parseFloat(cabecera[2]));
    }

    public IValue forward(IValue input) {
        Tensor tensor = input.toTensor();
        float[] datos = tensor.getDataAsFloatArray();
        // The shape is not read: the data is split into three equal runs, so a batch above one is
        // averaged together. PyTorch runs the loaded network on the tensor's declared shape.
        int porCanal = datos.length / 3;
        double[] media = new double[3];
        for (int c = 0; c < 3; c++) {
            for (int i = 0; i < porCanal; i++) {
                media[c] += datos[c * porCanal + i];
            }
            media[c] /= porCanal;
        }
        double[] puntajes = new double[referencias.length];
        double maximo = -Double.MAX_VALUE;
        for (int k = 0; k < referencias.length; k++) {
            double distancia = 0;
            for (int c = 0; c < 3; c++) {
                double d = media[c] - referencias[k][c];
                distancia += d * d;
            }
            puntajes[k] = -escala * distancia;
            maximo = Math.max(maximo, puntajes[k]);
        }
        double suma = 0;
        for (double p : puntajes) {
            suma += Math.exp(p - maximo);
        }
        double logSuma = maximo + Math.log(suma);
        float[] salida = new float[referencias.length];
        for (int k = 0; k < salida.length; k++) {
            salida[k] = (float) (puntajes[k] - logSuma);
        }
        return IValue.from(Tensor.fromBlob(salida, new long[]{1, salida.length}));
    }
}
