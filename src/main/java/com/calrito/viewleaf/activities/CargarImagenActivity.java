/*
 * Collects up to four resized leaf images into the shared static list Utilidades.ListaImagenes and
 * shows them in a grid. Images come from an intent path, the gallery picker or the camera screen.
 * The floating buttons follow the list size: adding stops at four, and identification needs at
 * least one image. Identification runs on a worker thread, sums the model's scores over every
 * image, picks the best class and passes its code and a percentage to IdentificacionActivity. The
 * list outlives this screen, so onResume rebuilds the grid from it and onDestroy empties it unless
 * the screen is only being recreated.
 */
package com.calrito.viewleaf.activities;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calrito.viewleaf.MainActivity;
import com.calrito.viewleaf.R;
import com.calrito.viewleaf.adapters.AdaptadorImagenes;
import com.calrito.viewleaf.clases.RedimencionarImagenes;
import com.calrito.viewleaf.clases.Utilidades;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.pytorch.IValue;
import org.pytorch.Module;
import org.pytorch.Tensor;
import org.pytorch.torchvision.TensorImageUtils;

import toan.android.floatingactionmenu.FloatingActionButton;
import toan.android.floatingactionmenu.FloatingActionsMenu;

public class CargarImagenActivity extends AppCompatActivity {

    /**
     * Most recently resized bitmap; each load overwrites it right after adding it to the shared
     * list.
     */
    Bitmap imgRedimencionada= null;
    /**
     * Shown by the identify click and dismissed at the end of Identificar, so it must be assigned
     * before the worker thread starts.
     */
    ProgressDialog progressDialog;

    TextView textAdvertencia;

    ImageButton btnIconAtras;
    GridView gvImagenes;
    AdaptadorImagenes baseAdapter;

    FloatingActionsMenu grupoBotones ;
    FloatingActionButton fabCamara,fabGaleria,fabIdentificar;
    /**
     * Request code that onActivityResult checks to recognise the gallery result.
     */
    final int CODIGO_GALERIA = 10;
    /**
     * String form of the Uri loaded from the "path" extra, after the version-specific conversion
     * below.
     */
    String imagenOriginal;
    Uri imageUri;
    int especiesIdentificadas;
    boolean red=false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cargar_imagen);
        gvImagenes=findViewById(R.id.gvImagenes);
        textAdvertencia=findViewById(R.id.textAdvertencia);
        btnIconAtras= findViewById(R.id.btnIconAtras);
        grupoBotones=findViewById(R.id.grupoBotones);
        fabCamara= findViewById(R.id.fabCamara);
        fabGaleria=findViewById(R.id.fabGaleria);
        fabIdentificar=findViewById(R.id.fabIdentificar);
        // The "opcion" extra takes precedence over "path". If both are absent, nothing is loaded
        // and only the grid setup in onResume applies. A screen recreated after a rotation reads
        // neither again, as its images are already in the list.
        String imgPath = savedInstanceState == null ? getIntent().getStringExtra("path") : null;
        String opcion = savedInstanceState == null ? getIntent().getStringExtra("opcion") : null;
        //Controlar las opciones del imgBtnCargar que se encuentra en MainActivity
        if(opcion !=null){
            if(opcion.equals("Camara")){
                usarCamaraX();
            }else if(opcion.equals("Galeria")){
                usarGaleria();
            }
        }else if(imgPath !=null){
            // On Android 10 and later the parsed Uri is read as it is; on older versions only its
            // path part is kept and rewrapped as a file Uri.
            Uri img = Uri.parse(imgPath);
            // Controla primero el acceso de almacenamiento para el sistema operativo Android 10
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                imagenOriginal= String.valueOf(img);
                if (img != null) {
                    try {
                        //Convertir la Uri hacia un Bitmap
                        Bitmap bitmap= MediaStore.Images.Media.getBitmap(this.getContentResolver(), img);
                        // Resizing happens before storing, so both the grid and the model receive
                        // the RedimencionarImagenes output. If the read fails, the error is only
                        // logged and nothing is added.
                        imgRedimencionada= new RedimencionarImagenes().redimencionar(bitmap);
                        Utilidades.ListaImagenes.add(imgRedimencionada);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                // Para versiones anteriores al Android 10
                Uri imagen= Uri.fromFile(new File(img.getPath()));
                imagenOriginal=String.valueOf(imagen);
                if (imagen != null) {
                    try {
                        Bitmap bitmap= MediaStore.Images.Media.getBitmap(this.getContentResolver(),imagen);
                        imgRedimencionada= new RedimencionarImagenes().redimencionar(bitmap);
                        Utilidades.ListaImagenes.add(imgRedimencionada);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The grid and buttons are refreshed here only for the path case; the picker and
            // camera cases refresh later in onActivityResult or onResume.
            baseAdapter= new AdaptadorImagenes(this,Utilidades.ListaImagenes);
            gvImagenes.setAdapter(baseAdapter);
            actualizartBtnFlotantes();
        }

    }



    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabCamara: {
                usarCamaraX();
                break;
            }
            case R.id.fabGaleria: {
                usarGaleria();

                break;
            }
            case R.id.fabIdentificar:
                // The dialog cannot be cancelled, so the user waits until Identificar dismisses
                // it.
                progressDialog= new ProgressDialog(this);
                progressDialog.setMessage("Procesando...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                //Uso de Hilos
                Thread thread= new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Identificar();
                    }
                });
                thread.start();
                break;

            case R.id.btnIconAtras:
                // This screen finishes before MainActivity starts, so back from there does not
                // return here, and onDestroy then empties the list.
                finish();
                Intent intent= new Intent(CargarImagenActivity.this, MainActivity.class);
                startActivity(intent);
                break;
        }
        // Collapses the floating menu after any handled click, including the back icon.
        grupoBotones.collapse();
        if (red){

            Identificar(); //Llamar a la funcion que identifica especies

        }

    }

    /**
     * With an empty list every score stays 0, so index 0 wins and the percentage becomes
     * exp(0)*100 = 100.
     */
    private void Identificar() {
        Module modulo = null;
        float[] puntajes = new float[10];
        int codEsp;
        // Starts below any real score, so the first slot always replaces it and IndiceMaximo never
        // stays at -1.
        float valorMaximo = -Float.MAX_VALUE;
        int IndiceMaximo = -1;

        try {
            // Module.load needs a file path, so assetFilePath first copies the asset to internal
            // storage.
            modulo = Module.load(assetFilePath(this, "squeezenet.pt"));
        } catch (IOException e) {
            Log.e("PytorchHelloWorld", "Error reading assets", e);
        }

        for (int i = 0; i < Utilidades.ListaImagenes.size(); i++) {

            Bitmap bitmap = Utilidades.ListaImagenes.get(i);

            float mean[] = TensorImageUtils.TORCHVISION_NORM_MEAN_RGB;
            float std[] = TensorImageUtils.TORCHVISION_NORM_STD_RGB;
            // Converts the bitmap to a float tensor, normalising each RGB channel with the
            // torchvision ImageNet mean and standard deviation.
            Tensor inputTensor = TensorImageUtils.bitmapToFloat32Tensor(bitmap, mean, std);
            IValue input = IValue.from(inputTensor);
            Tensor outputTensor = modulo.forward(input).toTensor();
            float[] datos = outputTensor.getDataAsFloatArray();

            // Output value j is added to slot j for every image, so classes are ranked on summed
            // scores. Outputs of up to ten values fit in puntajes.
            for (int j=0; j < datos.length; j++) {
                puntajes[j] += datos[j];
            }
        }
        for (int i= 0; i < 10; i++){
            // The strict comparison keeps the first index when scores tie.
            if( puntajes[i]> valorMaximo){
                valorMaximo = puntajes[i];
                IndiceMaximo = i;
            }
        }
        //Devolver un valor entre 0 a 100 sobre el valor maximo obtenido
        int porcentage = (int) Math.round(Math.exp(valorMaximo) * 100);

        // Maps index 0..9 to species codes 1..10; for example, index 3 becomes code 4.
        int[] codigosEspecies = {1,2,3,4,5,6,7,8,9,10};
        codEsp = codigosEspecies[IndiceMaximo];
        especiesIdentificadas=codEsp;

        // This runs on the worker thread and starts the result screen before the dialog is
        // dismissed.
        Intent intent = new Intent(this,IdentificacionActivity.class);
        intent.putExtra("especiesIdentificadas",especiesIdentificadas);
        intent.putExtra("porcentage",porcentage);
        intent.putExtra("origen","identificar");
        startActivity(intent);
        // The dialog belongs to the UI thread, so its dismissal is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        });

    }
    /**
     * Returns the path of a copy of the asset in the app's files directory. An existing non-empty
     * copy is reused, so copying happens only when the file is absent or empty. I/O failures
     * propagate to the caller.
     */
    public static String assetFilePath(Context context,String assetName) throws IOException {
        File file = new File(context.getFilesDir(), assetName);
        if (file.exists() && file.length() > 0)
    {
            return file.getAbsolutePath();
    }

        try (
    InputStream is = context.getAssets().open(assetName)){
        try (OutputStream os = new FileOutputStream(file)) {
            // Copies in 4 KB chunks until read returns -1; try-with-resources closes both streams
            // even on failure.
            byte[] buffer = new byte[4 * 1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            os.flush();
        }
        return file.getAbsolutePath();
    }

}




    /**
     * Picked images come back in onActivityResult under CODIGO_GALERIA, either as a single Uri or,
     * with multiple selection, as ClipData.
     */
    private void usarGaleria() {
        Intent intent= new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent,CODIGO_GALERIA);
       Toast.makeText(this, "¡Recuerde que solo puede seleccionar 4 Imgenes!", Toast.LENGTH_SHORT).show();

    }
    /**
     * Started without a request code, so nothing returns through onActivityResult; the grid is
     * redrawn from the shared list in onResume when this screen comes back.
     */
    private void usarCamaraX() {
        Intent intent= new Intent(this, CamaraXActivity.class);
        startActivity(intent);
        Toast.makeText(this, "¡Recuerde que solo puede seleccionar 4 Imgenes!", Toast.LENGTH_SHORT).show();

    }
    //Sobreescribir metodo
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == CODIGO_GALERIA) {
            RedimencionarImagenes redimencionarImagenes = new RedimencionarImagenes();
            // A single selection arrives through getData with null ClipData; several arrive as
            // ClipData items.
            ClipData clipData = data.getClipData();

            if (clipData == null) {
                imageUri = data.getData();

                if (imageUri != null) {
                    try {
                        Bitmap bitmap= MediaStore.Images.Media.getBitmap(this.getContentResolver(),imageUri);
                        imgRedimencionada = redimencionarImagenes.redimencionar(bitmap);
                        Utilidades.ListaImagenes.add(imgRedimencionada);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // ImagenTotal only decides the warning, and restante is how many picked items fit.
                // Example: with 3 images held and 3 picked, restante is 1, so one image is added;
                // ImagenTotal 6 exceeds 4, so the warning shows.
                int ImagenTotal = clipData.getItemCount() + Utilidades.ListaImagenes.size();
                int restante = 4 - Utilidades.ListaImagenes.size() ;
                if (restante == 0){
                    restante = 0;
                } else if(clipData.getItemCount() > restante){
                    restante = restante;
                } else {
                    restante = clipData.getItemCount();
                }
                for (int i = 0; i < restante; i++) {
                    try {
                        // Items without a Uri are skipped but still use up one of the restante
                        // slots.
                        if (clipData.getItemAt(i).getUri() != null) {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), clipData.getItemAt(i).getUri());
                            imgRedimencionada = redimencionarImagenes.redimencionar(bitmap);
                            Utilidades.ListaImagenes.add(imgRedimencionada);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (ImagenTotal > 4){
                    Toast.makeText(this, "¡No se puede seleccionar mas de 4 Imgenes!", Toast.LENGTH_SHORT).show();
                }

            }
            actualizartBtnFlotantes();
        }
        // The adapter is rebuilt even for a cancelled or non-gallery result, while the buttons are
        // updated only after a gallery result.
        baseAdapter = new AdaptadorImagenes(this,Utilidades.ListaImagenes);
        gvImagenes.setAdapter(baseAdapter);
    }

    /**
     * Uses one column for zero or one image and two otherwise. The camera and gallery buttons hide
     * from four images on. The identify button and the "selected" text need at least one image.
     */
    public void actualizartBtnFlotantes(){
        if (Utilidades.ListaImagenes.size()<=1){
            gvImagenes.setNumColumns(1);
        }else{gvImagenes.setNumColumns(2);}

        if (Utilidades.ListaImagenes.size()>=4){
            fabGaleria.setVisibility(View.GONE);
            fabCamara.setVisibility(View.GONE);
        }else{
            fabGaleria.setVisibility(View.VISIBLE);
            fabCamara.setVisibility(View.VISIBLE);
        }
        if (Utilidades.ListaImagenes.size()!= 0 ){
            fabIdentificar.setVisibility(View.VISIBLE);
            textAdvertencia.setText(R.string.title_imagen_seleccionada);
        }else if(Utilidades.ListaImagenes.size()== 0){
            fabIdentificar.setVisibility(View.GONE);
            textAdvertencia.setText(R.string.title_imagen_no_seleccionada);
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Emptying the static list here means the next visit to this screen starts with no images.
        // A rotation keeps them for the recreated screen.
        if (!isChangingConfigurations()) {
            Utilidades.ListaImagenes.clear();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the shared list on every return, which is how images added while this
        // screen was hidden appear. Unlike actualizartBtnFlotantes, an empty list gets two columns
        // and leaves the identify button and text unchanged.
        if (Utilidades.ListaImagenes != null) {
            baseAdapter = new AdaptadorImagenes(this, Utilidades.ListaImagenes);
            gvImagenes.setAdapter(baseAdapter);
            if (Utilidades.ListaImagenes.size()==1){
                gvImagenes.setNumColumns(1);
            } else {gvImagenes.setNumColumns(2);}
            if (Utilidades.ListaImagenes.size()==4){
                fabGaleria.setVisibility(View.GONE);
                fabCamara.setVisibility(View.GONE);
            } else {
                fabGaleria.setVisibility(View.VISIBLE);
                fabCamara.setVisibility(View.VISIBLE);
            }
            if (Utilidades.ListaImagenes.size()!= 0 ){
                fabIdentificar.setVisibility(View.VISIBLE);
                textAdvertencia.setText(R.string.title_imagen_seleccionada);
            }

        }


    }

}
