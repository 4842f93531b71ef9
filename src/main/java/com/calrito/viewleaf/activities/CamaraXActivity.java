/*
 * Shows a live back-camera preview with CameraX and turns a tap on the capture button into a still
 * image taken from the preview view. The image is then offered for review: accepting it saves a
 * JPEG to shared storage, decodes that saved file again, resizes it and appends it to
 * Utilidades.ListaImagenes before closing the screen. Rejecting it brings the preview back and
 * binds the camera again. The saved JPEG goes through MediaStore on Android Q and later and
 * through a plain file plus a media scan on older versions, and actualizartGvImagenes picks its
 * decoding path to match.
 */
package com.calrito.viewleaf.activities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.calrito.viewleaf.R;
import com.calrito.viewleaf.clases.RedimencionarImagenes;
import com.calrito.viewleaf.clases.Utilidades;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public class CamaraXActivity extends AppCompatActivity {

    TextureView view_finder;
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    PreviewView previewView;
    ProcessCameraProvider cameraProvider;
    ImageCapture imageCapture;
    ImageButton btnCapture, btnIconCheck, btnIconClose;
    RelativeLayout opcionBotton;
    /**
     * Request code checked in onRequestPermissionsResult; both permissions in REQUIRED_PERMISSONS
     * must be granted before the camera is bound.
     */
    private int REQUEST_CODE_PERMISSIONS = 101;
    private String[] REQUIRED_PERMISSONS = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    ImageView view_image;
    Bitmap imgRedimencionada = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camara_x);

        btnCapture = findViewById(R.id.btnCapture);
        btnIconCheck = findViewById(R.id.btnIconCheck);
        btnIconClose = findViewById(R.id.btnIconClose);
        opcionBotton = findViewById(R.id.barraInferior);
        view_image = findViewById(R.id.view_image);
        previewView = findViewById(R.id.previewView);

        // When a permission is missing, only the request is made, and the camera is not bound
        // during this onCreate. Once the user grants them, onRequestPermissionsResult recreates
        // the screen, which then binds it.
        if(allPermissionGranted() == true){
            cameraProviderFuture = ProcessCameraProvider.getInstance(this);
            // The listener runs on the main executor, so startCamera binds and touches views on
            // the UI thread; if getting the provider fails, the trace is printed and the camera
            // stays unbound.
            cameraProviderFuture.addListener(()->{
                try {
                    cameraProvider = cameraProviderFuture.get();
                    startCamera(cameraProvider);
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            },getExecutor());
        }else{
            ActivityCompat.requestPermissions(this,REQUIRED_PERMISSONS, REQUEST_CODE_PERMISSIONS);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or partial grant leaves the activity as it is, with no preview bound and no new
        // request.
        if (requestCode == REQUEST_CODE_PERMISSIONS && allPermissionGranted()) {
            recreate();
        }
    }

    private Executor getExecutor() {
        return ContextCompat.getMainExecutor(this);
    }

    private void startCamera(ProcessCameraProvider cameraProvider){
        // Unbinding first lets startCamera run again after a rejected photo without binding the
        // same use cases twice; the activity is the lifecycle owner, so the camera follows its
        // start and stop.
        cameraProvider.unbindAll();

        CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build();
        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        // setImageCapture also attaches the capture button's listener, so the button responds only
        // after the camera has been bound once.
        imageCapture = setImageCapture();
        cameraProvider.bindToLifecycle(this, cameraSelector,preview,imageCapture);

    }


    private ImageCapture setImageCapture(){
        final ImageCapture imageCapture = new ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build();
        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btnCapture:
                        // Takes the current preview frame as the photo
                        Bitmap photo = previewView.getBitmap();
                        // Switches to review mode so the frozen frame replaces the live preview.
                        showAcceptedRejectedButton(true);
                        view_image.setImageBitmap(photo);
                        break;
                }
            }
        });
        return imageCapture;
    }


    /**
     * true shows the still image and the accept/reject bar and hides the preview and capture
     * button; false does the reverse and rebinds the camera through post, so the bind runs after
     * the current event has finished.
     */
    private void showAcceptedRejectedButton(boolean acceptedRejected) {

        if(acceptedRejected){
            opcionBotton.setVisibility(View.VISIBLE);
            btnCapture.setVisibility(View.GONE);
            previewView.setVisibility(View.GONE);
            view_image.setVisibility(View.VISIBLE);
        }else{
            btnCapture.setVisibility(View.VISIBLE);
            opcionBotton.setVisibility(View.GONE);
            previewView.setVisibility(View.VISIBLE);
            view_image.setVisibility(View.GONE);
            previewView.post(new Runnable() {
                @Override
                public void run() {
                   startCamera(cameraProvider);
                }
            });
        }
    }

    private boolean allPermissionGranted(){
        // Returns false at the first permission not granted; true only when all of them are.
        for(String permission : REQUIRED_PERMISSONS){
            if(ContextCompat.checkSelfPermission(this,permission) != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }


    /**
     * Click handler dispatched by view id for the back arrow, the accept check and the reject
     * cross.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnIconAtras:
                finish();
                break;
            case R.id.btnIconCheck:
                // The drawing cache holds what the ImageView currently renders, so the saved
                // bitmap has the view's displayed size, not the preview frame's own size.
                view_image.buildDrawingCache();
                Bitmap bitmap = view_image.getDrawingCache();
                saveImage(bitmap);
                break;

            case R.id.btnIconClose:
                showAcceptedRejectedButton(false);
                break;
        }
    }


    private void saveImage(Bitmap ImageToSave) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ViewLeaf/temp";
        // The timestamp is taken once, so the directory file name and the MediaStore display name
        // share the same moment.
        String getCurrentTime = getCurrentDateAndTime();
        File dir = new File(path);
        // The directory and the file below are used only by the pre-Q branch; if mkdirs fails,
        // opening the stream throws FileNotFoundException and the failure toast appears.
        if (!dir.exists())
            dir.mkdirs();
        String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "/ViewLeaf/temp" + File.separator + "leaf_"+ getCurrentTime +"_temp.jpg";
        File file = new File(dir, "leaf_"+ getCurrentTime +"_temp.jpg");

        // On Q and later, the image is written through the content resolver into
        // Pictures/ViewLeaf/temp, with no direct file access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "leaf_"+ getCurrentTime +"_camara.jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/ViewLeaf/temp");
                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                OutputStream fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));
                // JPEG at quality 85, written straight into the stream for the new MediaStore
                // entry.
                ImageToSave.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                fos.close();

                showAcceptedRejectedButton(false);
                // Passes the content uri as a string; actualizartGvImagenes parses it back and
                // decodes the image from it. This branch shows no success toast.
                actualizartGvImagenes(String.valueOf(imageUri));
                // Closing only after the image has been appended means the list is already updated
                // when the previous screen resumes.
                finish();

            } catch (FileNotFoundException e) {
                UnableToSave();
            } catch (IOException e) {
                UnableToSave();
            }
        } else {

            try {
                // Pre-Q path: writes the file directly, then asks the media scanner to index it so
                // it appears in the gallery.
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                ImageToSave.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                MakeSureFileWasCreatedThenMakeAvabile(file);
                AbleToSave();
                showAcceptedRejectedButton(false);
                // Here the string is a plain file path, which actualizartGvImagenes turns into a
                // file uri before decoding.
                actualizartGvImagenes(file_path);
                finish();

            } catch (FileNotFoundException e) {
                UnableToSave();
            } catch (IOException e) {
                UnableToSave();
            }
        }

    }

    /**
     * Decodes the saved image from uri, resizes it and appends it to Utilidades.ListaImagenes. A
     * null uri, or an image that cannot be decoded, adds nothing.
     */
    public void actualizartGvImagenes(String uri) {
        Uri imgUri = null;

        if(uri != null){
            imgUri = Uri.parse(uri);
            // The SDK check mirrors saveImage: on Q and later the string is a content uri, on
            // older versions a file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
                if(imgUri != null){
                    Bitmap mPreview;
                    try {
                        mPreview = MediaStore.Images.Media.getBitmap(CamaraXActivity.this.getContentResolver(),imgUri);
                        // The resized copy is kept in imgRedimencionada as well as appended; a
                        // decoding IOException only prints its trace and adds nothing.
                        imgRedimencionada = new RedimencionarImagenes().redimencionar(mPreview);
                        Utilidades.ListaImagenes.add(imgRedimencionada);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                // A plain path parsed as a Uri has no scheme, so getPath gives the path back and
                // fromFile rebuilds a file uri that the content resolver can open.
                Uri imgUri2 = Uri.fromFile(new File(imgUri.getPath()));
                if(imgUri2 != null){
                    Bitmap mPreview;
                    try {
                        mPreview = MediaStore.Images.Media.getBitmap(CamaraXActivity.this.getContentResolver(),imgUri2);
                        imgRedimencionada = new RedimencionarImagenes().redimencionar(mPreview);
                        Utilidades.ListaImagenes.add(imgRedimencionada);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }


    /**
     * Asks the media scanner to index the saved file; the completion callback is empty, so nothing
     * waits for the scan to finish.
     */
    private void MakeSureFileWasCreatedThenMakeAvabile(File file) {
        MediaScannerConnection.scanFile(CamaraXActivity.this,
                new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
    }

    private String getCurrentDateAndTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-\u00adss");
        return df.format(c.getTime());
    }

    /**
     * Shown for any FileNotFoundException or IOException on either save branch; the screen stays
     * open in review mode.
     */
    private void UnableToSave() {
        Toast.makeText(this, "¡No se ha podido guardar la imagen!", Toast.LENGTH_SHORT).show();
    }

    private void AbleToSave() {
        Toast.makeText(this, "Imagen guardada en la galería.", Toast.LENGTH_SHORT).show();
    }

}
