/*
 * Displays and edits one species identification record: a form with code, time, date, coordinates,
 * two diameters, three heights and a comment, a grid of the record's photos, and a row of one or
 * two proposed species names. The Intent extra "origen" chooses the mode in onCreate, and later
 * handlers read it again. "identificar" builds a new record from bitmaps held in Utilidades. "yo"
 * and "yoOnline" edit a saved record, and "explorar" and "explorarOnLine" show a saved record
 * read-only. Saving goes through validarDatos, which checks boolean flags kept by the field
 * watchers and validators. It then writes to the local database or, for online records, confirms
 * the stored password with a web service, posts the update and copies the server's reply into the
 * local row. Coordinates come from the fused location client, after permission and provider
 * checks.
 */
package com.calrito.viewleaf.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.calrito.viewleaf.R;
import com.calrito.viewleaf.adapters.AdaptadorEspecies;
import com.calrito.viewleaf.adapters.AdaptadorIdentificacion;
import com.calrito.viewleaf.clases.DatabaseAccess;
import com.calrito.viewleaf.clases.GuardarImagen;
import com.calrito.viewleaf.clases.Preferencias;
import com.calrito.viewleaf.clases.Utilidades;
import com.calrito.viewleaf.clases.Validaciones;
import com.calrito.viewleaf.clases.VolleySyngleton;
import com.calrito.viewleaf.clases.vo.EspecieVo;
import com.calrito.viewleaf.clases.vo.IdentificaionOnlineVo;
import com.calrito.viewleaf.clases.vo.IdentificaionVo;
import com.calrito.viewleaf.clases.vo.UsuarioVo;
import com.calrito.viewleaf.dialogos.DialogoImagenFragment;
import com.calrito.viewleaf.dialogos.DialogoPasswordFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen serves five modes. The mode is never stored in a field; every handler calls
 * getIntent().getStringExtra("origen") again. The Intent must therefore carry "origen", because
 * each branch calls equals on it directly. It also implements SensorEventListener and
 * LocationListener, whose callbacks are defined at the end of the class.
 */
public class IdentificacionActivity extends AppCompatActivity implements SensorEventListener, LocationListener {

    /**
     * Editable inputs. Each is paired with the TextInputLayout of the same suffix below, which
     * shows that input's error text.
     */
    TextInputEditText tietCodigo, tietHora, tietFecha, tietLongitud,
            tietLatitud, tietDiametroMayor, tietDiametroMenor,
            tietAlturaTotal, tietAlturaFuste, tietAlturaComercial,
            tietComentario;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     * The two must stay equal, or a granted permission never leads to getCurrentLocation.
     */
    private static final int REQUEST_CODE_LOCATION_PERMISSION = 1;
    /**
     * Validation flags. codigo, hora, fecha, latitud and longitud hold the result of valCampoVacio
     * for their field. validarDatos saves only when all seven flags are true. They start false, so
     * a new record cannot pass until validarCampos or a watcher has set them.
     */
    boolean codigo = false;
    boolean hora = false;
    boolean fecha = false;
    boolean latitud = false;
    boolean longitud = false;
    /**
     * Range flags set by validarLatitud and validarLongitud. They change only while the matching
     * emptiness flag is true, so an emptied field keeps its last range result. The save gate still
     * fails in that case through latitud or longitud.
     */
    boolean uLatitud = false;
    boolean uLongitud = false;
    boolean ubicaion = true;
    TextInputLayout tilCodigo, tilHora,
            tilFecha, tilLongitud,
            tilLatitud, tilDiametroMayor,
            tilDiametroMenor, tilAlturaTotal,
            tilAlturaFuste, tilAltutaComercial,
            tilComentario;
    Button btnGuardar, btnObtenerUbicacion;
    ProgressBar progressBar;
    FusedLocationProviderClient client;
    Validaciones validaciones;
    RecyclerView recyclerEspecie;
    Spinner spinnerOtrasEspecies;
    Button buttonOtrasESpecies;
    /**
     * Spinner position of the proposed "other species". The same number is written as
     * id_otras_especies and later passed back to setSelection. Position and stored id are
     * therefore the same value, and 0 means none proposed.
     */
    int otrasEspecies;
    /**
     * Photo bitmaps shown by AdaptadorEspecies when opcion is 0, filled from device paths or from
     * Utilidades.ListaImagenes.
     */
    ArrayList<Bitmap> lista;
    /**
     * Tells AdaptadorEspecies where photos come from: 0 for the bitmaps in lista, 1 for the server
     * paths in listaruta. Every onCreate branch sets it.
     */
    private int opcion;
    /**
     * Relative image paths for the online modes, used with opcion 1. The adapter receives this
     * list, and the click handler builds URLs from the same entries in ruta.
     */
    private List<String> listaruta;
    /**
     * Record passed in the Intent for every mode except "identificar", where it stays null.
     */
    IdentificaionVo especieSelecionada;
    IdentificaionOnlineVo especieSelecionadaOnLine;
    /**
     * Species entry opened by informacionEspeciSelecionada and sent on to
     * InformacionEspecieActivity.
     */
    EspecieVo especieSelecionada2;
    ImageView imagenOculta;
    AdaptadorEspecies adaptadorEspecies;
    /**
     * Species id proposed for a new record, read from the Intent with 1 as the default. It becomes
     * id_especie_app when the record is inserted.
     */
    int especieidentificada;
    /**
     * Percentage from the Intent, default 1, stored as porcentage_app for a new record.
     */
    int porcentage;
    GridView gvImagenes;
    String especieApp;
    String especieWeb;
    TextView textViewEspeciePropuesta;
    /**
     * Paths of the saved photos joined with ';' by createIdentificacionOffLine. This is the format
     * that onCreate later splits.
     */
    String ruta_imagen;
    AdaptadorIdentificacion baseAdapter;
    /**
     * Last photo chosen for the enlarged view. The click handler reassigns it before each dialog.
     */
    public Bitmap bitmap = null;
    public FragmentActivity activity;
    public DialogoImagenFragment dialogoImagenFragment;
    /**
     * Paths from getRuta_imagen split on ';'. The click handler indexes this array by the tapped
     * adapter position.
     */
    String[] ruta;
    /**
     * Species names shown in the gvImagenes row. The app proposal is added first and the web
     * proposal second, so grid position 0 means app and 1 means web in
     * informacionEspeciSelecionada.
     */
    List<String> ListaEspecies = new ArrayList<>();
    JsonObjectRequest jsonObjectRequest;
    /**
     * Credentials read from the local user table by readUsuarioOffLine. Both stay null if that
     * read throws, and then the update dialog is never shown.
     */
    String password;
    String email;
    ProgressDialog progressDialog;
    ImageRequest imageRequest;

    /**
     * Binds every view, builds the species spinner, and fills the form from the mode chosen by
     * "origen". It ends by attaching the text watchers and the photo adapter. alert() runs after
     * the setText calls, so loading a saved record triggers none of the watchers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identificacion);

        // Fused location client kept for getCurrentLocation. It is built from the application
        // context, so it does not keep a reference to this activity.
        client = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        lista = new ArrayList<Bitmap>();
        listaruta = new ArrayList<String>();

        btnGuardar = findViewById(R.id.btnIconGuardar);
        btnObtenerUbicacion = findViewById(R.id.btnObtenerUbicacion);

        tietCodigo = findViewById(R.id.tietCodigo);
        tilCodigo = findViewById(R.id.tilCodigo);

        tietHora = findViewById(R.id.tietHora);
        tilHora = findViewById(R.id.tilHora);

        tietFecha = findViewById(R.id.tietFecha);
        tilFecha = findViewById(R.id.tilFecha);

        progressBar = findViewById(R.id.progressBar);

        tilLongitud = findViewById(R.id.tilLongitud);
        tietLongitud = findViewById(R.id.tietLongitud);

        tilLatitud = findViewById(R.id.tilLatitud);
        tietLatitud = findViewById(R.id.tietLatitud);

        tilDiametroMayor = findViewById(R.id.tilDiametroMayor);
        tietDiametroMayor = findViewById(R.id.tietDiametroMayor);

        tilDiametroMenor = findViewById(R.id.tilDiametroMenor);
        tietDiametroMenor = findViewById(R.id.tietDiametroMenor);

        tilAlturaTotal = findViewById(R.id.tilAlturaTotal);
        tietAlturaTotal = findViewById(R.id.tietAlturaTotal);

        tilAlturaFuste = findViewById(R.id.tilAlturaFuste);
        tietAlturaFuste = findViewById(R.id.tietAlturaFuste);

        tilAltutaComercial = findViewById(R.id.tilAlturaComercial);
        tietAlturaComercial = findViewById(R.id.tietAlturaComercial);

        tilComentario = findViewById(R.id.tilComentario);
        tietComentario = findViewById(R.id.tietComentario);

        // Lets the multi-line comment field scroll its own text inside a scrolling parent.
        tietComentario.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The parent is asked not to intercept touches only while the comment field has
                // focus. An unfocused field lets the parent scroll the page as normal.
                if (tietComentario.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // A scroll action such as a mouse wheel gives interception back to the parent
                    // and is consumed here.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }
                // Returning false lets the EditText still handle the touch itself, for cursor
                // placement and its own scrolling.
                return false;
            }
        });

        validaciones = new Validaciones();

        recyclerEspecie = findViewById(R.id.recyclerEspecie);
        imagenOculta = findViewById(R.id.imagenOculta);
        textViewEspeciePropuesta = findViewById(R.id.textViewEspeciePropuesta);

        spinnerOtrasEspecies = findViewById(R.id.spinnerOtrasEspecies);
        // Index 0 holds the prompt and index i holds listaOtrasEspecies entry i-1. Spinner
        // position n therefore names list entry n-1, and position 0 means nothing proposed. Slots
        // after the last entry are left null.
        String[] opciones = new String[238];
        opciones[0] = " ---- Proponer Especie ---- ";
        for (int i = 1; i <= Utilidades.listaOtrasEspecies.size(); i++) {
            opciones[i] = Utilidades.listaOtrasEspecies.get(i - 1).getNombre_cientifico();
        }

        gvImagenes = findViewById(R.id.gvImagenes);
        ListaEspecies = new ArrayList<String>();
        // The array is copied into a modifiable list before it is handed to the adapter.
        List<String> dataSet = new ArrayList<>(Arrays.asList(opciones));
        ArrayAdapter<CharSequence> adaptador = new ArrayAdapter(this, R.layout.style_spinner, dataSet);
        spinnerOtrasEspecies.setAdapter(adaptador);
        spinnerOtrasEspecies.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection is stored, 0 included, so cancelling a proposal
                // (setSelection(0)) resets the value that will be saved.
                otrasEspecies = position;
                if (position != 0) {
                    textViewEspeciePropuesta.setVisibility(View.VISIBLE);
                } else {
                    textViewEspeciePropuesta.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        buttonOtrasESpecies = findViewById(R.id.buttonOtrasEspecies);
        buttonOtrasESpecies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button toggles by comparing its current label with the "proponer" string.
                // The label is the only state this toggle keeps.
                if (buttonOtrasESpecies.getText().equals(getString(R.string.btn_proponer_especie))) {
                    buttonOtrasESpecies.setText(getString(R.string.btn_cancelar));
                    buttonOtrasESpecies.setTextColor(getColor(R.color.colorLightRed));
                    buttonOtrasESpecies.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.mipmap.ic_keyboard_arrow_up), null);
                    spinnerOtrasEspecies.setVisibility(View.VISIBLE);
                } else {
                    textViewEspeciePropuesta.setVisibility(View.GONE);
                    spinnerOtrasEspecies.setSelection(0);
                    buttonOtrasESpecies.setText(getString(R.string.btn_proponer_especie));
                    buttonOtrasESpecies.setTextColor(getColor(R.color.colorPrimary));
                    buttonOtrasESpecies.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.mipmap.ic_keyboard_arrow_down), null);
                    spinnerOtrasEspecies.setVisibility(View.GONE);
                }
            }
        });
        // Mode "yo": a locally saved record that can be edited. Photos are decoded from device
        // paths and shown through opcion 0.
        if (getIntent().getStringExtra("origen").equals("yo")) {
            opcion = 0;
            especieSelecionada = (IdentificaionVo) getIntent().getSerializableExtra("especieSelecionada");
            // Photo paths are stored as one string joined with ';'. For example,
            // "a.jpg;b.jpg;c.jpg" gives three entries.
            ruta = especieSelecionada.getRuta_imagen().split(";");
            // Grid width follows the photo count. One photo uses a single-column list, 2 or 4
            // photos use two columns (so 4 fills a 2x2 grid), and 3, 5 or more use three columns.
            if (ruta.length > 1) {
                if (ruta.length == 2 || ruta.length == 4) {
                    recyclerEspecie.setLayoutManager(new GridLayoutManager(this, 2));
                } else {
                    recyclerEspecie.setLayoutManager(new GridLayoutManager(this, 3));
                }
                recyclerEspecie.setHasFixedSize(true);
            } else {
                recyclerEspecie.setLayoutManager(new LinearLayoutManager(this));
            }
            GuardarImagen g = new GuardarImagen();
            for (int i = 0; i < ruta.length; i++) {
                // Every stored path is decoded up front into lista, in the same order as ruta, so
                // adapter position i matches ruta[i].
                lista.add(g.RecuperarImagen(this, ruta[i]));
            }
            // Looks up the scientific name of the app's proposed species. The loop does not stop
            // at the first match, so duplicate ids would add more than one name.
            for (int i = 0; i < Utilidades.listaEspecies.size(); i++) {
                if (especieSelecionada.getId_especie_app() == Utilidades.listaEspecies.get(i).getId_especie()) {
                    especieApp = Utilidades.listaEspecies.get(i).getNombre_cintifico();
                    ListaEspecies.add(especieApp);
                }
            }
            // A web species id of 0 means the server proposed none, so only the app name is listed
            // and the row has one column.
            if (especieSelecionada.getId_especie_web() != 0) {
                for (int i = 0; i < Utilidades.listaEspecies.size(); i++) {
                    if (especieSelecionada.getId_especie_web() == Utilidades.listaEspecies.get(i).getId_especie()) {
                        especieWeb = Utilidades.listaEspecies.get(i).getNombre_cintifico();
                        ListaEspecies.add(especieWeb);
                    }
                }
            }
            // A non-zero id_otras_especies opens the proposal section as if the button had been
            // pressed. The stored id is then used directly as the spinner position.
            if (especieSelecionada.getId_otras_especies() != 0) {
                buttonOtrasESpecies.setText(getString(R.string.btn_cancelar));
                buttonOtrasESpecies.setTextColor(getColor(R.color.colorLightRed));
                buttonOtrasESpecies.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.mipmap.ic_keyboard_arrow_up), null);
                spinnerOtrasEspecies.setVisibility(View.VISIBLE);
                spinnerOtrasEspecies.setSelection(especieSelecionada.getId_otras_especies());
            }
            tietCodigo.setText(especieSelecionada.getCodigo());
            tietHora.setText(especieSelecionada.getHora());
            tietFecha.setText(especieSelecionada.getFecha());
            tietLatitud.setText(especieSelecionada.getLatitud());
            tietLongitud.setText(especieSelecionada.getLongitud());
            tietDiametroMayor.setText(especieSelecionada.getDiametro_mayor());
            tietDiametroMenor.setText(especieSelecionada.getDiametro_menor());
            tietAlturaTotal.setText(especieSelecionada.getAltura_total());
            tietAlturaFuste.setText(especieSelecionada.getAltura_fuste());
            tietAlturaComercial.setText(especieSelecionada.getAltura_comercial());
            tietComentario.setText(especieSelecionada.getComentario());

            // In edit modes the two buttons are relabelled for updating instead of creating.
            btnGuardar.setText(R.string.btn_actualizar);
            btnObtenerUbicacion.setText(R.string.btn_actualizar_ubicacion);

            baseAdapter = new AdaptadorIdentificacion(IdentificacionActivity.this, ListaEspecies);
            gvImagenes.setAdapter(baseAdapter);
            // One column per species name, so one or two proposals fill the row.
            gvImagenes.setNumColumns(ListaEspecies.size());
        } else if (getIntent().getStringExtra("origen").equals("yoOnline")) {
            opcion = 1;
            especieSelecionada = (IdentificaionVo) getIntent().getSerializableExtra("especieSelecionada");
            ruta = especieSelecionada.getRuta_imagen().split(";");
            if (ruta.length > 1) {
                if (ruta.length == 2 || ruta.length == 4) {
                    recyclerEspecie.setLayoutManager(new GridLayoutManager(this, 2));
                } else {
                    recyclerEspecie.setLayoutManager(new GridLayoutManager(this, 3));
                }
                recyclerEspecie.setHasFixedSize(true);
            } else {
                recyclerEspecie.setLayoutManager(new LinearLayoutManager(this));
            }
            GuardarImagen g = new GuardarImagen();
            // Only the path strings are kept. With opcion 1 the adapter works from listaruta, and
            // lista stays empty.
            for (int i = 0; i < ruta.length; i++) {
                listaruta.add(ruta[i]);
            }
            for (int i = 0; i < Utilidades.listaEspecies.size(); i++) {
                if (especieSelecionada.getId_especie_app() == Utilidades.listaEspecies.get(i).getId_especie()) {
                    especieApp = Utilidades.listaEspecies.get(i).getNombre_cintifico();
                    ListaEspecies.add(especieApp);
                }
            }
            if (especieSelecionada.getId_especie_web() != 0) {
                for (int i = 0; i < Utilidades.listaEspecies.size(); i++) {
                    if (especieSelecionada.getId_especie_web() == Utilidades.listaEspecies.get(i).getId_especie()) {
                        especieWeb = Utilidades.listaEspecies.get(i).getNombre_cintifico();
                        ListaEspecies.add(especieWeb);
                    }
                }
            }
            if (especieSelecionada.getId_otras_especies() != 0) {
                buttonOtrasESpecies.setText(getString(R.string.btn_cancelar));
                buttonOtrasESpecies.setTextColor(getColor(R.color.colorLightRed));
                buttonOtrasESpecies.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.mipmap.ic_keyboard_arrow_up), null);
                spinnerOtrasEspecies.setVisibility(View.VISIBLE);
                spinnerOtrasEspecies.setSelection(especieSelecionada.getId_otras_especies());
            }
            tietCodigo.setText(especieSelecionada.getCodigo());
            tietHora.setText(especieSelecionada.getHora());
            tietFecha.setText(especieSelecionada.getFecha());
            tietLatitud.setText(especieSelecionada.getLatitud());
            tietLongitud.setText(especieSelecionada.getLongitud());
            tietDiametroMayor.setText(especieSelecionada.getDiametro_mayor());
            tietDiametroMenor.setText(especieSelecionada.getDiametro_menor());
            tietAlturaTotal.setText(especieSelecionada.getAltura_total());
            tietAlturaFuste.setText(especieSelecionada.getAltura_fuste());
            tietAlturaComercial.setText(especieSelecionada.getAltura_comercial());
            tietComentario.setText(especieSelecionada.getComentario());

            btnGuardar.setText(R.string.btn_actualizar);
            btnObtenerUbicacion.setText(R.string.btn_actualizar_ubicacion);

            baseAdapter = new AdaptadorIdentificacion(IdentificacionActivity.this, ListaEspecies);
            gvImagenes.setAdapter(baseAdapter);
            gvImagenes.setNumColumns(ListaEspecies.size());
        } else if (getIntent().getStringExtra("origen").equals("identificar")) {
            especieidentificada = getIntent().getIntExtra("especiesIdentificadas", 1);
            opcion = 0;
            porcentage = getIntent().getIntExtra("porcentage", 1);
            // Copies the references into lista. createIdentificacionOffLine later saves from
            // Utilidades.ListaImagenes itself, not from this copy.
            for (int i = 0; i < Utilidades.ListaImagenes.size(); i++) {
                lista.add(Utilidades.ListaImagenes.get(i));
            }
            // A new record has only the app's proposal, so ListaEspecies holds at most that one
            // name here.
            for (int i = 0; i < Utilidades.listaEspecies.size(); i++) {
                if (especieidentificada == Utilidades.listaEspecies.get(i).getId_especie()) {
                    especieApp = Utilidades.listaEspecies.get(i).getNombre_cintifico();
                    ListaEspecies.add(especieApp);
                }
            }
            // Same layout rule as the saved-record modes, counted from the in-memory bitmaps
            // because no path string exists yet.
            if (lista.size() > 1) {
                if (lista.size() == 2 || lista.size() == 4) {
                    recyclerEspecie.setLayoutManager(new GridLayoutManager(this, 2));
                } else {
                    recyclerEspecie.setLayoutManager(new GridLayoutManager(this, 3));
                }
                recyclerEspecie.setHasFixedSize(true);
            } else {
                recyclerEspecie.setLayoutManager(new LinearLayoutManager(this));
            }

            // Time and date are filled with the current moment in the device locale, for example
            // 14:05:09 and 03/07/2024. These strings are saved as they are.
            final Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            String hora = sdf.format(c.getTime());
            tietHora.setText(hora);

            SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            String fecha = sdf2.format(c.getTime());
            tietFecha.setText(fecha);

            // Fields other than time and date stay empty for the user to fill, and no record is
            // loaded.
            baseAdapter = new AdaptadorIdentificacion(IdentificacionActivity.this, ListaEspecies);
            gvImagenes.setAdapter(baseAdapter);
            gvImagenes.setNumColumns(ListaEspecies.size());

        } else if (getIntent().getStringExtra("origen").equals("explorar")) {
            especieSelecionada = (IdentificaionVo) getIntent().getSerializableExtra("especieSelecionada");
            opcion = 0;

            ruta = especieSelecionada.getRuta_imagen().split(";");
            if (ruta.length > 1) {
                if (ruta.length == 2 || ruta.length == 4) {
                    recyclerEspecie.setLayoutManager(new GridLayoutManager(this, 2));
                } else {
                    recyclerEspecie.setLayoutManager(new GridLayoutManager(this, 3));
                }
                recyclerEspecie.setHasFixedSize(true);
            } else {
                recyclerEspecie.setLayoutManager(new LinearLayoutManager(this));
            }

            GuardarImagen g = new GuardarImagen();
            for (int i = 0; i < ruta.length; i++) {
                lista.add(g.RecuperarImagen(this, ruta[i]));
            }

            for (int i = 0; i < Utilidades.listaEspecies.size(); i++) {
                if (especieSelecionada.getId_especie_app() == Utilidades.listaEspecies.get(i).getId_especie()) {
                    especieApp = Utilidades.listaEspecies.get(i).getNombre_cintifico();
                    ListaEspecies.add(especieApp);
                }
            }
            if (especieSelecionada.getId_especie_web() != 0) {
                for (int i = 0; i < Utilidades.listaEspecies.size(); i++) {
                    if (especieSelecionada.getId_especie_web() == Utilidades.listaEspecies.get(i).getId_especie()) {
                        especieWeb = Utilidades.listaEspecies.get(i).getNombre_cintifico();
                        ListaEspecies.add(especieWeb);
                    }
                }
            }

            // The proposal toggle is hidden and the spinner disabled, but a stored proposal is
            // still shown below.
            buttonOtrasESpecies.setVisibility(View.GONE);
            spinnerOtrasEspecies.setEnabled(false);


            if (especieSelecionada.getId_otras_especies() != 0) {
                buttonOtrasESpecies.setText(getString(R.string.btn_cancelar));
                buttonOtrasESpecies.setTextColor(getColor(R.color.colorLightRed));
                buttonOtrasESpecies.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.mipmap.ic_keyboard_arrow_up), null);
                spinnerOtrasEspecies.setVisibility(View.VISIBLE);
                spinnerOtrasEspecies.setSelection(especieSelecionada.getId_otras_especies());
            }

            tietCodigo.setText(especieSelecionada.getCodigo());
            tietHora.setText(especieSelecionada.getHora());
            tietFecha.setText(especieSelecionada.getFecha());
            tietLatitud.setText(especieSelecionada.getLatitud());
            tietLongitud.setText(especieSelecionada.getLongitud());
            tietDiametroMayor.setText(especieSelecionada.getDiametro_mayor());
            tietDiametroMenor.setText(especieSelecionada.getDiametro_menor());
            tietAlturaTotal.setText(especieSelecionada.getAltura_total());
            tietAlturaFuste.setText(especieSelecionada.getAltura_fuste());
            tietAlturaComercial.setText(especieSelecionada.getAltura_comercial());
            tietComentario.setText(especieSelecionada.getComentario());

            // Hiding both buttons means validarDatos and the location request can never run in the
            // read-only modes.
            btnGuardar.setVisibility(View.GONE);
            btnObtenerUbicacion.setVisibility(View.GONE);

            // Clearing focusability stops text entry and also keeps the focus-gated watchers from
            // firing. Hora and fecha are left out of this list.
            tietCodigo.setFocusable(false);
            tietLatitud.setFocusable(false);
            tietLongitud.setFocusable(false);
            tietDiametroMayor.setFocusable(false);
            tietDiametroMenor.setFocusable(false);
            tietAlturaTotal.setFocusable(false);
            tietAlturaFuste.setFocusable(false);
            tietAlturaComercial.setFocusable(false);
            tietComentario.setFocusable(false);

            baseAdapter = new AdaptadorIdentificacion(IdentificacionActivity.this, ListaEspecies);
            gvImagenes.setAdapter(baseAdapter);
            gvImagenes.setNumColumns(ListaEspecies.size());

        } else if (getIntent().getStringExtra("origen").equals("explorarOnLine")) {
            opcion = 1;

            especieSelecionada = (IdentificaionVo) getIntent().getSerializableExtra("especieSelecionada");
            ruta = especieSelecionada.getRuta_imagen().split(";");
            if (ruta.length > 1) {
                if (ruta.length == 2 || ruta.length == 4) {
                    recyclerEspecie.setLayoutManager(new GridLayoutManager(this, 2));
                } else {
                    recyclerEspecie.setLayoutManager(new GridLayoutManager(this, 3));
                }
                recyclerEspecie.setHasFixedSize(true);
            } else {
                recyclerEspecie.setLayoutManager(new LinearLayoutManager(this));
            }

            // As in "yoOnline", paths are kept unresolved for the adapter in opcion 1.
            for (int i = 0; i < ruta.length; i++) {
                listaruta.add(ruta[i]);
            }

            for (int i = 0; i < Utilidades.listaEspecies.size(); i++) {
                if (especieSelecionada.getId_especie_app() == Utilidades.listaEspecies.get(i).getId_especie()) {
                    especieApp = Utilidades.listaEspecies.get(i).getNombre_cintifico();
                    ListaEspecies.add(especieApp);
                }
            }
            if (especieSelecionada.getId_especie_web() != 0) {
                for (int i = 0; i < Utilidades.listaEspecies.size(); i++) {
                    if (especieSelecionada.getId_especie_web() == Utilidades.listaEspecies.get(i).getId_especie()) {
                        especieWeb = Utilidades.listaEspecies.get(i).getNombre_cintifico();
                        ListaEspecies.add(especieWeb);
                    }
                }
            }

            // Read-only setup identical to "explorar": proposal controls locked, save and location
            // buttons hidden, inputs made non-focusable.
            buttonOtrasESpecies.setVisibility(View.GONE);
            spinnerOtrasEspecies.setEnabled(false);


            if (especieSelecionada.getId_otras_especies() != 0) {
                buttonOtrasESpecies.setText(getString(R.string.btn_cancelar));
                buttonOtrasESpecies.setTextColor(getColor(R.color.colorLightRed));
                buttonOtrasESpecies.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.mipmap.ic_keyboard_arrow_up), null);
                spinnerOtrasEspecies.setVisibility(View.VISIBLE);
                spinnerOtrasEspecies.setSelection(especieSelecionada.getId_otras_especies());
            }

            tietCodigo.setText(especieSelecionada.getCodigo());
            tietHora.setText(especieSelecionada.getHora());
            tietFecha.setText(especieSelecionada.getFecha());
            tietLatitud.setText(especieSelecionada.getLatitud());
            tietLongitud.setText(especieSelecionada.getLongitud());
            tietDiametroMayor.setText(especieSelecionada.getDiametro_mayor());
            tietDiametroMenor.setText(especieSelecionada.getDiametro_menor());
            tietAlturaTotal.setText(especieSelecionada.getAltura_total());
            tietAlturaFuste.setText(especieSelecionada.getAltura_fuste());
            tietAlturaComercial.setText(especieSelecionada.getAltura_comercial());
            tietComentario.setText(especieSelecionada.getComentario());

            btnGuardar.setVisibility(View.GONE);
            btnObtenerUbicacion.setVisibility(View.GONE);

            tietCodigo.setFocusable(false);
            tietLatitud.setFocusable(false);
            tietLongitud.setFocusable(false);
            tietDiametroMayor.setFocusable(false);
            tietDiametroMenor.setFocusable(false);
            tietAlturaTotal.setFocusable(false);
            tietAlturaFuste.setFocusable(false);
            tietAlturaComercial.setFocusable(false);
            tietComentario.setFocusable(false);

            baseAdapter = new AdaptadorIdentificacion(IdentificacionActivity.this, ListaEspecies);
            gvImagenes.setAdapter(baseAdapter);
            gvImagenes.setNumColumns(ListaEspecies.size());
        }

        // Watchers are attached only after the mode branches have filled the fields.
        alert();
        // The adapter is built last because it needs lista, listaruta and opcion as set by the
        // branch above.
        llenarAdaptadorEspecie();
    }

    /**
     * Builds the photo adapter and a click handler that opens a tapped photo in
     * DialogoImagenFragment. Where the full image comes from depends on the mode.
     */
    private void llenarAdaptadorEspecie() {
        adaptadorEspecies = new AdaptadorEspecies(lista, opcion, listaruta, this);
        adaptadorEspecies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every branch first checks that no image dialog is currently showing, so quick
                // repeated taps open at most one.
                if (getIntent().getStringExtra("origen").equals("identificar")) {
                    if (dialogoImagenFragment == null || dialogoImagenFragment.getDialog() == null || !dialogoImagenFragment.getDialog().isShowing()) {
                        FragmentManager manager = getSupportFragmentManager();
                        Bundle bundle = new Bundle();
                        // The tapped row's adapter position selects the photo. For a new record it
                        // indexes the in-memory bitmap list directly.
                        final int position = recyclerEspecie.getChildAdapterPosition(view);
                        bitmap = Utilidades.ListaImagenes.get(position);
                        bundle.putParcelable("PROFILE_PICTURE", bitmap);

                        dialogoImagenFragment = DialogoImagenFragment.newInstance(bundle);
                        dialogoImagenFragment.show(manager, "DialogoImagenFragment");
                    }
                } else if (getIntent().getStringExtra("origen").equals("yo")) {
                    if (dialogoImagenFragment == null || dialogoImagenFragment.getDialog() == null || !dialogoImagenFragment.getDialog().isShowing()) {
                        FragmentManager manager = getSupportFragmentManager();
                        Bundle bundle = new Bundle();
                        final int position = recyclerEspecie.getChildAdapterPosition(view);
                        // Picks ruta[position] by scanning the array. If the position matches no
                        // index, bitmap keeps the photo shown before.
                        for (int i = 0; i < ruta.length; i++) {
                            if (position == i) {
                                GuardarImagen g = new GuardarImagen();
                                bitmap = g.RecuperarImagen(IdentificacionActivity.this, ruta[i]);
                            }
                        }
                        bundle.putParcelable("PROFILE_PICTURE", bitmap);
                        dialogoImagenFragment = DialogoImagenFragment.newInstance(bundle);
                        dialogoImagenFragment.show(manager, "DialogoImagenFragment");
                    }
                } else if (getIntent().getStringExtra("origen").equals("yoOnline")) {
                    if (dialogoImagenFragment == null || dialogoImagenFragment.getDialog() == null || !dialogoImagenFragment.getDialog().isShowing()) {
                        FragmentManager manager = getSupportFragmentManager();
                        Bundle bundle = new Bundle();
                        final int position = recyclerEspecie.getChildAdapterPosition(view);
                        for (int i = 0; i < ruta.length; i++) {
                            if (position == i) {
                                // URL is the base string app_ip2, a slash and the stored relative
                                // path, with spaces encoded. For example, "fotos/hoja 1.jpg"
                                // becomes "<base>/fotos/hoja%201.jpg".
                                String urlImagen = getString(R.string.app_ip2) + "/" + ruta[i];
                                urlImagen = urlImagen.replace(" ", "%20");
                                // With Volley, a maximum width and height of 0 means no
                                // downscaling. The dialog is created only inside the success
                                // callback, after the download completes, so the bundle and
                                // manager captured above are used later.
                                imageRequest = new ImageRequest(urlImagen, new Response.Listener<Bitmap>() {
                                    @Override
                                    public void onResponse(Bitmap response) {
                                        bitmap = response;
                                        bundle.putParcelable("PROFILE_PICTURE", bitmap);
                                        dialogoImagenFragment = DialogoImagenFragment.newInstance(bundle);
                                        dialogoImagenFragment.show(manager, "DialogoImagenFragment");
                                    }
                                }, 0, 0, ImageView.ScaleType.CENTER, null, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // A failed download shows a toast and logs the error; no
                                        // dialog opens.
                                        Toast.makeText(IdentificacionActivity.this, "Error al cargar la imagen", Toast.LENGTH_SHORT).show();
                                        System.out.println();
                                        Log.i("ERROR", error.toString());
                                    }
                                });
                                // Queued on the shared Volley queue, which runs the request off
                                // the main thread and delivers callbacks on it.
                                VolleySyngleton.getVolleySyngleton(IdentificacionActivity.this).addToRequestQueue(imageRequest);
                            }
                        }
                    }
                } else if (getIntent().getStringExtra("origen").equals("explorar")) {
                    // Same local decode path as "yo": the full bitmap is decoded again from disk
                    // rather than taken from lista.
                    if (dialogoImagenFragment == null || dialogoImagenFragment.getDialog() == null || !dialogoImagenFragment.getDialog().isShowing()) {
                        FragmentManager manager = getSupportFragmentManager();
                        Bundle bundle = new Bundle();
                        final int position = recyclerEspecie.getChildAdapterPosition(view);
                        for (int i = 0; i < ruta.length; i++) {
                            if (position == i) {
                                GuardarImagen g = new GuardarImagen();
                                bitmap = g.RecuperarImagen(IdentificacionActivity.this, ruta[i]);
                            }
                        }
                        bundle.putParcelable("PROFILE_PICTURE", bitmap);
                        dialogoImagenFragment = DialogoImagenFragment.newInstance(bundle);
                        dialogoImagenFragment.show(manager, "DialogoImagenFragment");
                    }
                } else if (getIntent().getStringExtra("origen").equals("explorarOnLine")) {
                    // Same network fetch as "yoOnline", for the read-only server record.
                    if (dialogoImagenFragment == null || dialogoImagenFragment.getDialog() == null || !dialogoImagenFragment.getDialog().isShowing()) {
                        FragmentManager manager = getSupportFragmentManager();
                        Bundle bundle = new Bundle();
                        final int position = recyclerEspecie.getChildAdapterPosition(view);
                        for (int i = 0; i < ruta.length; i++) {
                            if (position == i) {
                                String urlImagen = getString(R.string.app_ip2) + "/" + ruta[i];
                                urlImagen = urlImagen.replace(" ", "%20");
                                imageRequest = new ImageRequest(urlImagen, new Response.Listener<Bitmap>() {
                                    @Override
                                    public void onResponse(Bitmap response) {
                                        bitmap = response;
                                        bundle.putParcelable("PROFILE_PICTURE", bitmap);
                                        dialogoImagenFragment = DialogoImagenFragment.newInstance(bundle);
                                        dialogoImagenFragment.show(manager, "DialogoImagenFragment");
                                    }
                                }, 0, 0, ImageView.ScaleType.CENTER, null, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Toast.makeText(IdentificacionActivity.this, "Error al cargar la imagen", Toast.LENGTH_SHORT).show();
                                        System.out.println();
                                        Log.i("ERROR", error.toString());
                                    }
                                });
                                VolleySyngleton.getVolleySyngleton(IdentificacionActivity.this).addToRequestQueue(imageRequest);
                            }
                        }
                    }
                }
            }
        });
        // The recycler draws nothing until this adapter is set.
        recyclerEspecie.setAdapter(adaptadorEspecies);
    }

    /**
     * Handles the back, save and location buttons by view id. Any other id falls through the
     * switch and does nothing.
     */
    public void onClick(View v) {//Evento para los botones atras, guardar y obtener ubicacion actual
        int boton = v.getId();//Definir variable que se le toma el id de los botones
        switch (boton) {
            case R.id.btnIconAtras:
                this.finish();
                break;
            case R.id.btnIconGuardar://valida los datos y registra o actualiza la identificacion
                // Online records need a connection before validation starts, because the save path
                // ends in two web requests. Local modes validate right away.
                if (getIntent().getStringExtra("origen").equals("yoOnline")) {
                    if (isOnline(this)) {
                        validarDatos();
                    } else {
                        Toast.makeText(this, "No dispone con conexion de internet. ¡¡¡Intentelo mas Tarde!!!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    validarDatos();
                }
                break;
            case R.id.btnObtenerUbicacion:
                // Both fine and coarse location must already be granted to skip the prompt.
                // Otherwise both are requested and the result comes back in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(
                        getApplicationContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(
                                getApplicationContext(),
                                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    getCurrentLocation();
                } else {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            },
                            REQUEST_CODE_LOCATION_PERMISSION
                    );
                }
                break;
        }
    }

    /**
     * Reports connectivity only when there is an active network that is both available and
     * connected. A null NetworkInfo, as in airplane mode, gives false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Offers to open the system location settings. The dialog has no negative button, so it is
     * dismissed only by Back or by touching outside it.
     */
    private void gpsOffLine() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("El sistema GPS esta desactivado, ¿Desea activarlo?");
        alertDialog.setMessage("Debe activar el GPS para el correcto funcionamiento de la app");
        alertDialog.setPositiveButton("Activar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        alertDialog.show();
    }

    /**
     * Resumes the location request once the user answers the permission prompt sent from onClick.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION && grantResults.length > 0) {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both
            // fine and coarse were granted. One denial gives -1 and shows the toast.
            if (grantResults[0] + grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                getCurrentLocation();
            } else {
                Toast.makeText(this, "Permiso denegado", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fills latitude and longitude with one fresh fix. Callers must hold location permission
     * first. The form hides the coordinate fields and button behind the progress bar until a
     * result arrives or providers turn out to be off.
     */
    private void getCurrentLocation() {
        progressBar.setVisibility(View.VISIBLE);
        btnObtenerUbicacion.setVisibility(View.GONE);
        tilLatitud.setVisibility(View.GONE);
        tilLongitud.setVisibility(View.GONE);

        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Requests proceed only if the GPS or network provider is on. Otherwise the settings
        // dialog is shown and the UI is restored at once.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // The last-known location is only awaited, never read. Its completion is used as the
            // point to start a live request.
            client.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    // High-accuracy request for a single update. setNumUpdates(1) stops updates
                    // after the first fix, so the callback never needs removing. Intervals are in
                    // milliseconds: 10 s preferred, 1 s fastest.
                    LocationRequest locationRequest = new LocationRequest()
                            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                            .setInterval(10000)
                            .setFastestInterval(1000)
                            .setNumUpdates(1);
                    LocationCallback locationCallback = new LocationCallback() {
                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            // Fills the fields from the fix and returns the form to normal,
                            // relabelling the button for a later refresh.
                            Location location1 = locationResult.getLastLocation();
                            tietLatitud.setText(String.valueOf(location1.getLatitude()));
                            tietLongitud.setText(String.valueOf(location1.getLongitude()));

                            progressBar.setVisibility(View.GONE);
                            tilLatitud.setVisibility(View.VISIBLE);
                            tilLongitud.setVisibility(View.VISIBLE);
                            btnObtenerUbicacion.setVisibility(View.VISIBLE);
                            btnObtenerUbicacion.setText(R.string.btn_actualizar_ubicacion);

                            // The fields were hidden and unfocused during setText, so the watchers
                            // skipped them. The emptiness check is therefore run here by hand.
                            latitud = validaciones.valCampoVacio(tietLatitud, tilLatitud);
                            latitud = validaciones.valCampoVacio(tietLongitud, tilLongitud);
                        }
                    };
                    // Looper.myLooper() here is the main looper, because Task completion listeners
                    // added without an executor run on the main thread. The UI updates in the
                    // callback depend on that.
                    client.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                }
            });
        } else {
            gpsOffLine();

            // With no provider enabled, the fields and button are shown again so the user can type
            // coordinates.
            progressBar.setVisibility(View.GONE);
            tilLatitud.setVisibility(View.VISIBLE);
            tilLongitud.setVisibility(View.VISIBLE);
            btnObtenerUbicacion.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Save entry point. It re-checks every field and both coordinate ranges, then picks insert or
     * update from "origen". Any failing flag blocks saving and focuses the first bad field.
     */
    private void validarDatos() {
        // Order matters here: validarCampos sets latitud and longitud first, and the range checks
        // run only when those flags are true.
        validarCampos();
        validarLatitud();
        validarLongitud();

        if (codigo && hora && fecha && latitud && longitud && uLatitud && uLongitud) {
            if (getIntent().getStringExtra("origen").equals("yo")) {
                updateIdentificacionOffLine();
            } else if (getIntent().getStringExtra("origen").equals("yoOnline")) {
                // Online updates need a logged-in user (loginUsuario not 0) and locally stored
                // credentials. Without them the button silently does nothing.
                if (Preferencias.loginUsuario != 0) {
                    readUsuarioOffLine();
                    if (isOnline(this)) {
                        if(email!=null&&password!=null){
                            // The confirmation dialog is the only route to readUsuarioOnLine and
                            // the server update.
                            dialogActualizar().show();
                        }
                    } else {
                        Toast.makeText(this, "No dispone con conexion de internet. ¡¡¡Intentelo mas tarde!!!", Toast.LENGTH_LONG).show();
                    }
                }
            } else if (getIntent().getStringExtra("origen").equals("identificar")) {
                createIdentificacionOffLine();
            }
        } else {
            validarCampos();
            validarLatitud();
            validarLongitud();

            // The two arrays are parallel. The range flags at indices 5 and 6 point back to the
            // latitude and longitude inputs, so an out-of-range value focuses the same field as an
            // empty one.
            boolean[] validados = new boolean[]{codigo, hora, fecha, latitud, longitud, uLatitud, uLongitud};
            TextInputEditText faltantes[] = new TextInputEditText[]{tietCodigo, tietHora, tietFecha, tietLatitud, tietLongitud, tietLatitud, tietLongitud};
            for (int i = 0; i < validados.length; i++) {
                if (!validados[i]) {
                    faltantes[i].requestFocus();
                    // Indices 0–4 are emptiness failures, and 5–6 are range failures with a
                    // separate message.
                    if (i <= 4) {
                        Toast.makeText(this, "Faltan Datos", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "Datos de la ubicación erroneos", Toast.LENGTH_SHORT).show();
                    }
                    // Moving i past the array length ends the loop, so only the first failing
                    // field gets focus and a toast. For example, with code filled and time empty,
                    // only time is focused.
                    i = 8;
                }
            }
        }
    }

    /**
     * Writes the edited fields over the local row with id getId_identificacion. Time, date,
     * species ids and photo paths are left as stored, and the code is upper-cased, so "ab12" is
     * saved as "AB12".
     */
    private void updateIdentificacionOffLine() {
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(IdentificacionActivity.this);
        databaseAccess.openWritable();

        ContentValues values = new ContentValues();
        values.put("codigo", tietCodigo.getText().toString().toUpperCase());
        values.put("latitud", tietLatitud.getText().toString());
        values.put("longitud", tietLongitud.getText().toString());
        values.put("diametro_mayor", tietDiametroMayor.getText().toString());
        values.put("diametro_menor", tietDiametroMenor.getText().toString());
        values.put("altura_total", tietAlturaTotal.getText().toString());
        values.put("altura_fuste", tietAlturaFuste.getText().toString());
        values.put("altura_comercial", tietAlturaComercial.getText().toString());
        values.put("comentario", tietComentario.getText().toString());
        values.put("id_otras_especies", otrasEspecies);

        long resultado = databaseAccess.actualizarDatosIdentificavion(values, String.valueOf(especieSelecionada.getId_identificacion()));

        // The code treats -1 as failure. On success it returns to YoActivity; CLEAR_TOP finishes
        // the activities above an existing YoActivity in the task.
        if (resultado != -1) {
            Toast.makeText(this, getString(R.string.toast_DatosActualizados), Toast.LENGTH_LONG).show();
            Intent i = new Intent(IdentificacionActivity.this, YoActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else {
            Toast.makeText(this, getString(R.string.toast_DatosNoActualizados), Toast.LENGTH_LONG).show();
        }
        // The database is closed on both outcomes, after the result has been checked.
        databaseAccess.close();
    }

    /**
     * Reads the logged-in user's email and password from the local database into the email and
     * password fields. The user id is passed both as the where string and as its single argument.
     */
    private void readUsuarioOffLine(){
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.openReadable();

        String where = String.valueOf(Preferencias.idUsuario);
        String args[]={where};
        String campos[]={
                "email",
                "password"
        };

        // Try-with-resources closes the cursor even when reading fails. The catch sets both fields
        // to null, and validarDatos reads that as no credentials.
        try (Cursor cursor = databaseAccess.seleccionUsuario(where,args,campos)) {
            email = cursor.getString(0);
            password = cursor.getString(1);
            cursor.close();
        }catch (Exception e){
            password =null;
            email=null;
        }
        databaseAccess.close();
    }

    /**
     * Confirmation step before an online update. Cancel only dismisses. Actualizar starts the
     * server credential check, which ends in updateIdentificacionOnLine on success.
     */
    public AlertDialog dialogActualizar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Actualizar Datos")
                .setMessage("Esta seguro que desea actualizar estos datos")
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Actualizar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        readUsuarioOnLine();
                    }
                });
        return builder.create();
    }

    /**
     * Posts the stored email to the user web service and compares the returned password with the
     * local one. A match goes on to the update; a mismatch opens DialogoPasswordFragment with the
     * server values.
     */
    private void readUsuarioOnLine() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progressDialog_Read));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        Map<String, String> parametros = new HashMap<>();
        // Only the email is sent. The password comparison happens on the device against the
        // server's reply.
        parametros.put("email", email);

        JSONObject jsonObject = new JSONObject(parametros);
        String ws = getString(R.string.app_ip) + getString(R.string.app_wsReadUsuario);

        jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ws, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                UsuarioVo usuario = new UsuarioVo();
                try {
                    // Only the first element of "consultarusuario" is read. Missing keys give the
                    // opt* defaults (0 or "") rather than throwing; only a missing array or
                    // element throws.
                    JSONArray json = response.getJSONArray("consultarusuario");
                    JSONObject jsonObject = json.getJSONObject(0);
                    usuario.setId(jsonObject.optInt("id_usuario"));
                    usuario.setEmail(jsonObject.optString("email"));
                    usuario.setPassword(jsonObject.optString("password"));
                    usuario.setNombre(jsonObject.optString("nombre"));
                    usuario.setApellidopaterno(jsonObject.optString("apellido_paterno"));
                    usuario.setApellidomaterno(jsonObject.optString("apellido_materno"));
                    usuario.setIdavatar(jsonObject.optInt("id_avatar"));
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(IdentificacionActivity.this, getString(R.string.toast_HuboError), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    return;
                }

                // The service answers "No Registra" for an unknown email. The dialog is closed and
                // nothing further happens.
                if (usuario.getEmail().equals("No Registra")) {
                    progressDialog.dismiss();
                } else {
                    if (usuario.getPassword().equals(password)) {
                        progressDialog.dismiss();
                        Toast.makeText(IdentificacionActivity.this,getString(R.string.toast_credencialesCorrectas), Toast.LENGTH_LONG).show();
                        updateIdentificacionOnLine();
                    } else {
                        progressDialog.dismiss();
                        // The password dialog gets the server's id, email and password, an
                        // id_identificacion of 0 and "identificacionActivity" as its origin, so it
                        // knows where it was opened from.
                        Bundle correos = new Bundle();
                        correos.putString("passwordWs", usuario.getPassword());
                        correos.putInt("idWs", usuario.getId());
                        correos.putInt("id_identificacion", 0);
                        correos.putString("emailWeb", usuario.getEmail());
                        correos.putString("origen", "identificacionActivity");
                        DialogoPasswordFragment dialogoPasswordFragment = new DialogoPasswordFragment();
                        dialogoPasswordFragment.setArguments(correos);
                        dialogoPasswordFragment.show(getSupportFragmentManager(), "DialogoPassword");
                    }
                }
                // Dismissing again is harmless, since each branch above has already dismissed.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(IdentificacionActivity.this, getString(R.string.toast_ErrorDeConexión), Toast.LENGTH_LONG).show();
                System.out.println();
                Log.i("VolleyError", error.toString());
            }
        });

        VolleySyngleton.getVolleySyngleton(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Sends the edited fields, keyed by id_identificacion_web, to the update service, then writes
     * the server's echoed values into the local row with the same web id. The row is marked
     * synchronized and updated.
     */
    public void updateIdentificacionOnLine() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progressDialog_Update));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        String codigo = tietCodigo.getText().toString().toUpperCase();
        String latitud = tietLatitud.getText().toString();
        String longitud = tietLongitud.getText().toString();
        String diametro_mayor = tietDiametroMayor.getText().toString();
        String diametro_menor = tietDiametroMenor.getText().toString();
        String altura_total = tietAlturaTotal.getText().toString();
        String altura_fuste = tietAlturaFuste.getText().toString();
        String altura_comercial = tietAlturaComercial.getText().toString();
        String comentario = tietComentario.getText().toString();
        // The spinner position goes out as a string and follows the same position-equals-id rule
        // as the local save.
        String id_otras_especies = String.valueOf(otrasEspecies);
        String id_identificacion_web = String.valueOf(especieSelecionada.getId_identificacion_web());

        Map<String, String> parametros = new HashMap<>();
        parametros.put("codigo", codigo);
        parametros.put("latitud", latitud);
        parametros.put("longitud", longitud);
        parametros.put("diametro_mayor", diametro_mayor);
        parametros.put("diametro_menor", diametro_menor);
        parametros.put("altura_total", altura_total);
        parametros.put("altura_fuste", altura_fuste);
        parametros.put("altura_comercial", altura_comercial);
        parametros.put("comentario", comentario);
        parametros.put("id_otras_especies", id_otras_especies);
        parametros.put("id_identificacion_web", id_identificacion_web);

        // All values are strings in the JSON body, including the numeric ids.
        JSONObject jsonObject = new JSONObject(parametros);
        String ws = getString(R.string.app_ip)+getString(R.string.app_wsUpdateIdentificacion);

        jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ws, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                IdentificaionVo identificaion = new IdentificaionVo();
                try {
                    // Reads the first element of "actualizaridentificacion". The local copy comes
                    // from this reply rather than the form, so the server's values win.
                    JSONArray json = response.getJSONArray("actualizaridentificacion");
                    JSONObject jsonObject = json.getJSONObject(0);
                    identificaion.setCodigo(jsonObject.optString("codigo"));
                    identificaion.setLatitud(jsonObject.optString("latitud"));
                    identificaion.setLongitud(jsonObject.optString("longitud"));
                    identificaion.setDiametro_mayor(jsonObject.optString("diametro_mayor"));
                    identificaion.setDiametro_menor(jsonObject.optString("diametro_menor"));
                    identificaion.setAltura_total(jsonObject.optString("altura_total"));
                    identificaion.setAltura_fuste(jsonObject.optString("altura_fuste"));
                    identificaion.setAltura_comercial(jsonObject.optString("altura_comercial"));
                    identificaion.setComentario(jsonObject.optString("comentario"));
                    identificaion.setId_otras_especies(jsonObject.optInt("id_otras_especies"));
                    identificaion.setId_identificacion_web(jsonObject.optInt("id_identificacion_web"));
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(IdentificacionActivity.this, getString(R.string.toast_HuboError), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    return;
                }

                DatabaseAccess databaseAccess = DatabaseAccess.getInstance(IdentificacionActivity.this);
                databaseAccess.openWritable();

                ContentValues values = new ContentValues();
                values.put("codigo", identificaion.getCodigo());
                values.put("latitud", identificaion.getLatitud());
                values.put("longitud", identificaion.getLongitud());
                values.put("diametro_mayor", identificaion.getDiametro_mayor());
                values.put("diametro_menor", identificaion.getDiametro_menor());
                values.put("altura_total", identificaion.getAltura_total());
                values.put("altura_fuste", identificaion.getAltura_fuste());
                values.put("altura_comercial", identificaion.getAltura_comercial());
                values.put("comentario", identificaion.getComentario());
                values.put("id_otras_especies", identificaion.getId_otras_especies());
                // After a successful server update the local row is flagged both synchronized and
                // up to date.
                values.put("estado", Utilidades.ESTADO_SINCRONIZADO);
                values.put("estado_actualizacion", Utilidades.ESTADO_ACTUALIZADO);

                // Local rows are matched by web id here, not by the local id used in
                // updateIdentificacionOffLine.
                long resultado = databaseAccess.actualizarDatosIdentificavion2(values, String.valueOf(identificaion.getId_identificacion_web()));

                if (resultado != -1) {
                    Toast.makeText(IdentificacionActivity.this, getString(R.string.toast_DatosActualizados), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(IdentificacionActivity.this, getString(R.string.toast_DatosNoActualizados), Toast.LENGTH_LONG).show();
                }
                databaseAccess.close();
                progressDialog.dismiss();
                // The app returns to YoActivity even if the local write failed; the toast above
                // reports the result.
                Intent i = new Intent(IdentificacionActivity.this, YoActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // "update" is appended to the message to tell this failure apart from the one in
                // readUsuarioOnLine.
                Toast.makeText(IdentificacionActivity.this, getString(R.string.toast_ErrorDeConexión)+"update", Toast.LENGTH_LONG).show();
                System.out.println();
                Log.i("VolleyError", error.toString());
            }
        });

        VolleySyngleton.getVolleySyngleton(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Inserts a new identification from the "identificar" mode. It first saves each in-memory
     * photo to storage, then stores the joined paths with the form values, the proposed species
     * and the current user.
     */
    private void createIdentificacionOffLine() {
        GuardarImagen g = new GuardarImagen();
        ruta_imagen = null;
        // Paths are joined with ';' with no leading separator, because the first path starts the
        // string. For example, three photos saving to a, b and c give "a;b;c". With no photos
        // ruta_imagen stays null.
        for (int i = 0; i < Utilidades.ListaImagenes.size(); i++) {
            String caraga = g.saveImage(this, Utilidades.ListaImagenes.get(i));
            if (ruta_imagen != null) {
                ruta_imagen = ruta_imagen + ";" + caraga;
            } else {
                ruta_imagen = caraga;
            }
        }

        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(IdentificacionActivity.this);
        databaseAccess.openWritable();

        ContentValues values = new ContentValues();
        values.put("ruta_imagen", ruta_imagen);
        values.put("codigo", tietCodigo.getText().toString().toUpperCase());
        values.put("latitud", tietLatitud.getText().toString());
        values.put("longitud", tietLongitud.getText().toString());
        values.put("diametro_mayor", tietDiametroMayor.getText().toString());
        values.put("diametro_menor", tietDiametroMenor.getText().toString());
        values.put("altura_total", tietAlturaTotal.getText().toString());
        values.put("altura_fuste", tietAlturaFuste.getText().toString());
        values.put("altura_comercial", tietAlturaComercial.getText().toString());
        values.put("fecha", tietFecha.getText().toString());
        values.put("hora", tietHora.getText().toString());
        values.put("comentario", tietComentario.getText().toString());
        // A new record carries only the app's proposal. id_especie_web starts at 0, meaning no web
        // proposal, and the row is marked unsynchronized with the app as its origin.
        values.put("id_especie_app", especieidentificada);
        values.put("id_usuario", Preferencias.idUsuario);
        values.put("id_otras_especies", otrasEspecies);
        values.put("id_especie_web", 0);
        values.put("estado", Utilidades.ESTADO_NO_SINCRONIZADO);
        values.put("origen", Utilidades.ORIGEN_APP);
        values.put("estado_actualizacion", Utilidades.ESTADO_ACTUALIZADO);
        values.put("porcentage_app", porcentage);

        long resultado = databaseAccess.setIdentificacion(values);

        // The form is cleared only after a successful insert. The user then goes back to
        // CargarImagenActivity, with activities above it cleared.
        if (resultado != -1) {
            limpiarformulario();
            Toast.makeText(this, getString(R.string.toast_DatosRegistrados), Toast.LENGTH_LONG).show();
            Intent i = new Intent(IdentificacionActivity.this, CargarImagenActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else {
            Toast.makeText(this, getString(R.string.toast_DatosNoRegistrados), Toast.LENGTH_LONG).show();
        }
        databaseAccess.close();
    }

    /**
     * Clears the five required fields and their errors. The diameter, height and comment fields
     * keep their text.
     */
    private void limpiarformulario() {
        //Dentro de estos codigos
        //tietCodigo es donde se muestra el codigo de la Muestra
        //tilCodigo es donde se muestra el mensaje de error asociado al campo tietCodigo
        tietCodigo.setText("");
        tilCodigo.setError(null);

        tietHora.setText("");
        tilHora.setError(null);

        tietFecha.setText("");
        tilFecha.setError(null);

        tietLatitud.setText("");
        tilLatitud.setError(null);

        tietLongitud.setText("");
        tilLongitud.setError(null);
    }

    /**
     * Attaches watchers that re-validate a field as the user types. Each checks isFocused first,
     * so text set by code on a field without focus does not re-run validation or change the flags.
     */
    private void alert() {
        tietCodigo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tietCodigo.isFocused()) {
                    // Updates the emptiness flag on every keystroke, so validarDatos sees the
                    // latest state even without a full recheck.
                    codigo = validaciones.valCampoVacio(tietCodigo, tilCodigo);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tietHora.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tietHora.isFocused()) {
                    hora = validaciones.valCampoVacio(tietHora, tilHora);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tietFecha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tietFecha.isFocused()) {
                    fecha = validaciones.valCampoVacio(tietFecha, tilFecha);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        tietLatitud.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Latitude also re-runs the range check while typing. For example, typing "9" then
                // "91" first passes, then shows the range error.
                if (tietLatitud.isFocused()) {
                    latitud = validaciones.valCampoVacio(tietLatitud, tilLatitud);
                    validarLatitud();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tietLongitud.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Longitude does the same against the ±180 range.
                if (tietLongitud.isFocused()) {
                    longitud = validaciones.valCampoVacio(tietLongitud, tilLongitud);
                    validarLongitud();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Runs the emptiness check on all five required fields at once and sets their flags. It is
     * called by validarDatos before the range checks, which depend on latitud and longitud.
     */
    private void validarCampos() {

        codigo = validaciones.valCampoVacio(tietCodigo, tilCodigo);
        hora = validaciones.valCampoVacio(tietHora, tilHora);
        fecha = validaciones.valCampoVacio(tietFecha, tilFecha);
        latitud = validaciones.valCampoVacio(tietLatitud, tilLatitud);
        longitud = validaciones.valCampoVacio(tietLongitud, tilLongitud);

    }

    /**
     * Sets uLatitud by parsing the trimmed text as a double and accepting −90 to 90 inclusive. For
     * example, "45.2" passes, "-91" gets the range message, and "4,5" throws NumberFormatException
     * and gets the decimal message. It does nothing while latitud is false.
     */
    public void validarLatitud() {
        if (latitud) {
            try {
                if (Double.parseDouble(tietLatitud.getText().toString().trim()) >= -90 && Double.parseDouble(tietLatitud.getText().toString().trim()) <= 90) {
                    uLatitud = true;
                    tilLatitud.setError(null);
                } else {
                    tilLatitud.setError("Latitud entre 0° y 90 °: Hemisferio Norte \nLatitud entre 0° y -90°: Hemisferio Sur");
                    uLatitud = false;
                }
            } catch (Exception e) {
                tilLatitud.setError("La latitud son números decimales");
                uLatitud = false;
            }
        }
    }

    /**
     * Same check for longitude, accepting −180 to 180 inclusive. "179.99" passes, "181" fails the
     * range and "abc" fails parsing.
     */
    public void validarLongitud() {
        if (longitud) {
            try {
                if (Double.parseDouble(tietLongitud.getText().toString().trim()) >= -180 && Double.parseDouble(tietLongitud.getText().toString().trim()) <= 180) {
                    uLongitud = true;
                    tilLongitud.setError(null);
                } else {
                    tilLongitud.setError("Longitud entre 0° y 180°: Al este del meridiano de Greenwich \nLongitud entre 0° y -180°: Al oeste del meridiano de Greenwich");
                    uLongitud = false;
                }
            } catch (Exception e) {
                tilLongitud.setError("La longitud son números decimales");
                uLongitud = false;
            }
        }
    }

    /**
     * Opens InformacionEspecieActivity for a name tapped in the species row, where position 0 is
     * the app proposal and 1 the web proposal. Only the "yoOnline" and "explorarOnLine" branches
     * use the position; the other modes always open the app species. The loops do not stop early,
     * so the last matching entry wins.
     */
    public void informacionEspeciSelecionada(int position) {
        if (getIntent().getStringExtra("origen").equals("identificar")) {
            for (int i = 0; i < Utilidades.listaEspecies.size(); i++) {
                if (especieidentificada == Utilidades.listaEspecies.get(i).getId_especie()) {
                    especieSelecionada2 = Utilidades.listaEspecies.get(i);
                }
            }
        } else if (getIntent().getStringExtra("origen").equals("yo")) {
            for (int i = 0; i < Utilidades.listaEspecies.size(); i++) {
                if (especieSelecionada.getId_especie_app() == Utilidades.listaEspecies.get(i).getId_especie()) {
                    especieSelecionada2 = Utilidades.listaEspecies.get(i);
                }
            }
        } else if (getIntent().getStringExtra("origen").equals("yoOnline")) {
            for (int i = 0; i < Utilidades.listaEspecies.size(); i++) {
                // Here the position test sits inside the loop. The outcome matches
                // "explorarOnLine", which tests it outside.
                if (position == 0) {
                    if (especieSelecionada.getId_especie_app() == Utilidades.listaEspecies.get(i).getId_especie()) {
                        especieSelecionada2 = Utilidades.listaEspecies.get(i);
                    }
                } else if (position == 1) {
                    if (especieSelecionada.getId_especie_web() == Utilidades.listaEspecies.get(i).getId_especie()) {
                        especieSelecionada2 = Utilidades.listaEspecies.get(i);
                    }
                }
            }
        } else if (getIntent().getStringExtra("origen").equals("explorar")) {
            for (int i = 0; i < Utilidades.listaEspecies.size(); i++) {
                if (especieSelecionada.getId_especie_app() == Utilidades.listaEspecies.get(i).getId_especie()) {
                    especieSelecionada2 = Utilidades.listaEspecies.get(i);
                }
            }
        } else if (getIntent().getStringExtra("origen").equals("explorarOnLine")) {
            if (position == 0) {
                for (int i = 0; i < Utilidades.listaEspecies.size(); i++) {
                    if (especieSelecionada.getId_especie_app() == Utilidades.listaEspecies.get(i).getId_especie()) {
                        especieSelecionada2 = Utilidades.listaEspecies.get(i);
                    }
                }
            } else if (position == 1) {
                for (int i = 0; i < Utilidades.listaEspecies.size(); i++) {
                    if (especieSelecionada.getId_especie_web() == Utilidades.listaEspecies.get(i).getId_especie()) {
                        especieSelecionada2 = Utilidades.listaEspecies.get(i);
                    }
                }
            }
        }

        // The chosen EspecieVo is sent in the Intent; it must be Serializable or Parcelable for
        // putExtra to accept it.
        Intent especie = new Intent(IdentificacionActivity.this, InformacionEspecieActivity.class);
        especie.putExtra("especieSelecionada", especieSelecionada2);
        startActivity(especie);
    }

    /**
     * LocationListener callback. It fills both coordinates, updates the emptiness flags and
     * returns the location UI to its normal state, matching what the fused callback in
     * getCurrentLocation does.
     */
    @Override
    public void onLocationChanged(Location location) {
        tietLatitud.setText(String.valueOf(location.getLatitude()));
        latitud = validaciones.valCampoVacio(tietLatitud, tilLatitud);
        tietLongitud.setText(String.valueOf(location.getLongitude()));
        longitud = validaciones.valCampoVacio(tietLongitud, tilLongitud);

        progressBar.setVisibility(View.GONE);
        tilLatitud.setVisibility(View.VISIBLE);
        tilLongitud.setVisibility(View.VISIBLE);
        btnObtenerUbicacion.setVisibility(View.VISIBLE);
        btnObtenerUbicacion.setText(R.string.btn_actualizar_ubicacion);

        latitud = validaciones.valCampoVacio(tietLatitud, tilLatitud);

    }

    /**
     * The sensor callbacks take no action; no sensor readings feed the form.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

    }

    /**
     * Provider changes are not tracked here; getCurrentLocation checks both providers each time it
     * runs.
     */
    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }
}
