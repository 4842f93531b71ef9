/*
 * Shows a map centred on the device's location, marks two lists of identified species on it, and
 * opens a species detail screen when a marker's info window is tapped. The map is requested only
 * after one fresh location fix is stored in currentlocation, so onMapReady can rely on it. Markers
 * from listaEspecieIdentificada are added before those from listaEspecieIdentificada2. The number
 * in each marker id tells which list and row it came from. Building an info window fills shared
 * fields such as pos, which the click handler then reads.
 */
package com.calrito.viewleaf.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.calrito.viewleaf.R;
import com.calrito.viewleaf.clases.Preferencias;
import com.calrito.viewleaf.clases.Utilidades;
import com.calrito.viewleaf.clases.vo.IdentificaionVo;

public class ExplorarActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    /**
     * Created anew on each getCurrentLocation call and dismissed once a fix arrives or when
     * location services are off.
     */
    ProgressDialog progressDialog;
    /**
     * Passed to requestPermissions and checked in onRequestPermissionsResult to recognise the
     * answer to this screen's location prompt.
     */
    private static final int REQUEST_CODE_LOCATION_PERMISSION = 1;

    SupportMapFragment mapFragment;
    FusedLocationProviderClient client;
    GoogleMap map;
    /**
     * Fix delivered by the location callback; onMapReady reads it, so it must be set before
     * getMapAsync is called.
     */
    Location currentlocation;
    LocationManager locationManager;

    /**
     * Either "offLine" or "onLine", derived from a marker id to tell which of the two species
     * lists the marker belongs to.
     */
    String origen;
    String NombreCientifico,Usuario;
    /**
     * pos is the row of the species behind the last info window built, in whichever list origen
     * names; onInfoWindowClick indexes with it.
     */
    int pos,Id;
    int Avatar;
    /**
     * Reused values: each marker added overwrites them, and recorerEspecies leaves the tapped
     * species' coordinates here for the info window text.
     */
    Double Latitud,Longitud;

    IdentificaionVo especieSelecionada,especieSelecionada2;
    Intent intent=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explorar);

        mapFragment=(SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        client= LocationServices.getFusedLocationProviderClient(this);

        // Loads both species lists for Preferencias.idUsuario and the user list into Utilidades
        // before the map is set up; iniciar loads them again.
        Utilidades.consultarlistaEspecieIdentificada(ExplorarActivity.this,Preferencias.idUsuario);
        Utilidades.consultarlistaEspecieIdentificada2(ExplorarActivity.this,Preferencias.idUsuario);
        Utilidades.consultarListaUsuarios(ExplorarActivity.this);
        iniciar();

    }
    private void iniciar(){
        // Runs each time iniciar is reached, including from the "Obtener" dialog, so the lists are
        // reloaded before every location attempt.
        Utilidades.consultarlistaEspecieIdentificada(ExplorarActivity.this,Preferencias.idUsuario);
        Utilidades.consultarlistaEspecieIdentificada2(ExplorarActivity.this,Preferencias.idUsuario);
        Utilidades.consultarListaUsuarios(ExplorarActivity.this);

        // Both fine and coarse permissions must already be granted to go straight to locating;
        // otherwise the system prompt is shown and the answer arrives in
        // onRequestPermissionsResult.
        if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED){
            getCurrentLocation();
        }else{
            ActivityCompat.requestPermissions(this,new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            },REQUEST_CODE_LOCATION_PERMISSION);
        }
    }

    /**
     * Offered when neither GPS nor network provider is on: "Activar" opens the system location
     * settings and at once shows a second dialog, so the user can retry after returning.
     */
    private void gpsOffLine (){
        AlertDialog.Builder alerta=new AlertDialog.Builder(ExplorarActivity.this);
        alerta.setTitle("El sistema GPS esta desactivado, ¿Desea activarlo?");
        alerta.setMessage("Debe activar el GPS para el correcto funcionamiento de la app");
        alerta.setPositiveButton("Activar",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // The settings screen opens on top, so this dialog is waiting when the user comes
                // back; tapping it runs iniciar again.
                ActualizarActivity();
            }
        });
        alerta.show();
    }

    private void ActualizarActivity(){
        AlertDialog.Builder alerta=new AlertDialog.Builder(ExplorarActivity.this);
        alerta.setTitle("Obtener ubicacion");
        alerta.setMessage("Otener Ubicaion del Dispositivo");
        alerta.setPositiveButton("Obtener", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                iniciar();
            }
        });
        alerta.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==REQUEST_CODE_LOCATION_PERMISSION && grantResults.length>0){
            // PERMISSION_GRANTED is 0 and a denial is -1, so the sum is 0 only when both are
            // granted; granted plus denied gives -1 and shows the toast.
            if(grantResults[0]+grantResults[1]==PackageManager.PERMISSION_GRANTED){
                getCurrentLocation();
            }else{
                Toast.makeText(this,"Permiso denegado",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("MissingPermission")
    private void getCurrentLocation(){
        progressDialog = new ProgressDialog(ExplorarActivity.this);
        progressDialog.setMessage("Ubicando ...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Either provider being enabled is enough to ask for a fix; with both off, the GPS dialog
        // is shown instead.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        {
            // The last-known location itself is not read; its completion only starts a fresh
            // request for one update.
            client.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @SuppressLint("MissingPermission")
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    LocationCallback locationCallback=new LocationCallback() {
                        @Override
                        public void onLocationResult(@NonNull LocationResult locationResult) {
                            // The delivered fix becomes currentlocation before the map is
                            // requested, since onMapReady reads it to centre the camera.
                            Location location=locationResult.getLastLocation();
                            currentlocation=location;
                            mapFragment.getMapAsync(ExplorarActivity.this);
                            progressDialog.dismiss();
                        }
                    };
                    // High accuracy with setNumUpdates(1) ends the request after one result, so
                    // the callback runs once per getCurrentLocation call.
                    LocationRequest locationRequest=new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                            .setInterval(10000)
                            .setFastestInterval(1000)
                            .setNumUpdates(1);
                    client.requestLocationUpdates(locationRequest,locationCallback, Looper.myLooper());
                }
            });
        }
        else {
            gpsOffLine();
            progressDialog.dismiss();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map=googleMap;
        LatLng latLng=new LatLng(currentlocation.getLatitude(),currentlocation.getLongitude());
        map.setMyLocationEnabled(true);
        map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        // Moves to the same point again, this time at zoom 18.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18.0f));
        // Offline markers go first; the id numbering that getInfoContents and onInfoWindowClick
        // use to tell the lists apart depends on this order.
        agregarEspeciesIdentificadas("offLine");
        agregarEspeciesIdentificadas("onLine");
    }

    /**
     * Adds one marker per row of the list chosen by opcion, "offLine" for listaEspecieIdentificada
     * and "onLine" for listaEspecieIdentificada2, each with its own icon. Coordinates are stored
     * as strings and parsed with Double.parseDouble, which throws on text that is not a number.
     * Any other opcion adds no markers but still installs the handlers.
     */
    public void agregarEspeciesIdentificadas(String opcion){
        if (opcion.equals("offLine")){
            for(int i=0;i<Utilidades.listaEspecieIdentificada.size();i++){
                Latitud=Double.parseDouble(Utilidades.listaEspecieIdentificada.get(i).getLatitud());
                Longitud=Double.parseDouble(Utilidades.listaEspecieIdentificada.get(i).getLongitud());
                LatLng latLng=new LatLng(Latitud,Longitud);

                // Anchor (0,1) pins the icon's bottom-left corner to the point.
                map.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_marcador_especie))
                        .anchor(0.0f, 1.0f)
                );
            }
        }
        else if (opcion.equals("onLine")){
            for(int i=0;i<Utilidades.listaEspecieIdentificada2.size();i++){
                Latitud=Double.parseDouble(Utilidades.listaEspecieIdentificada2.get(i).getLatitud());
                Longitud=Double.parseDouble(Utilidades.listaEspecieIdentificada2.get(i).getLongitud());
                LatLng latLng=new LatLng(Latitud,Longitud);

                map.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_marcador_especie2))
                        .anchor(0.0f, 1.0f)
                );
            }
        }
        // Installed after each call, so the second call replaces the same adapter and listener.
        map.setInfoWindowAdapter(new CustomInfoWindowAdapter(LayoutInflater.from(ExplorarActivity.this)));
        map.setOnInfoWindowClickListener(this);
    }

    /**
     * Finds the species behind a marker id and copies its details into the shared fields. Offline
     * rows match "m"+i and online rows "m"+(offline count + i): with 3 offline and 2 online rows,
     * "m4" matches online row 1. The owner's name and avatar come from listaUsuarios and the
     * scientific name from listaEspecies, each matched by id; the last match wins, and with none
     * the fields keep the previous marker's values.
     */
    public void recorerEspecies(String id,String origen){
        if (origen.equals("offLine")){
            for(int i=0;i<Utilidades.listaEspecieIdentificada.size();i++){
                String idMarker="m"+String.valueOf(i);
                if(idMarker.equals(id)){
                    pos=i;
                    Id=Utilidades.listaEspecieIdentificada.get(i).getId_identificacion();
                    Latitud=Double.parseDouble(Utilidades.listaEspecieIdentificada.get(i).getLatitud());
                    Longitud=Double.parseDouble(Utilidades.listaEspecieIdentificada.get(i).getLongitud());
                    for (int k=0;k<Utilidades.listaUsuarios.size();k++){
                        if(Utilidades.listaEspecieIdentificada.get(i).getId_usuario()==Utilidades.listaUsuarios.get(k).getId()){
                            // Full name is the three name parts joined with single spaces.
                            Usuario=Utilidades.listaUsuarios.get(k).getNombre()+" "+Utilidades.listaUsuarios.get(k).getApellidopaterno()+" "+Utilidades.listaUsuarios.get(k).getApellidomaterno();
                            Avatar=Utilidades.listaUsuarios.get(k).getIdavatar();
                        }
                    }
                    for(int j=0;j<Utilidades.listaEspecies.size();j++){
                        if(Utilidades.listaEspecieIdentificada.get(i).getId_especie_app()==Utilidades.listaEspecies.get(j).getId_especie()){
                            NombreCientifico=Utilidades.listaEspecies.get(j).getNombre_cintifico();
                        }
                    }
                }
            }
        }
        else if (origen.equals("onLine")){
            for(int i=0;i<Utilidades.listaEspecieIdentificada2.size();i++){
                // Online markers follow the offline ones, so their number is offset by the size of
                // the offline list.
                String idMarker="m"+String.valueOf(Utilidades.listaEspecieIdentificada.size()+i);
                if(idMarker.equals(id)){
                    pos=i;
                    Id=Utilidades.listaEspecieIdentificada2.get(i).getId_identificacion();
                    Latitud=Double.parseDouble(Utilidades.listaEspecieIdentificada2.get(i).getLatitud());
                    Longitud=Double.parseDouble(Utilidades.listaEspecieIdentificada2.get(i).getLongitud());
                    for (int k=0;k<Utilidades.listaUsuarios.size();k++){
                        if(Utilidades.listaEspecieIdentificada2.get(i).getId_usuario()==Utilidades.listaUsuarios.get(k).getId()){
                            Usuario=Utilidades.listaUsuarios.get(k).getNombre()+" "+Utilidades.listaUsuarios.get(k).getApellidopaterno()+" "+Utilidades.listaUsuarios.get(k).getApellidomaterno();
                            Avatar=Utilidades.listaUsuarios.get(k).getIdavatar();
                        }
                    }
                    for(int j=0;j<Utilidades.listaEspecies.size();j++){
                        if(Utilidades.listaEspecieIdentificada2.get(i).getId_especie_app()==Utilidades.listaEspecies.get(j).getId_especie()){
                            NombreCientifico=Utilidades.listaEspecies.get(j).getNombre_cintifico();
                        }
                    }
                }
            }
        }

    }

    /**
     * Supplies the body of each marker's info window, filled from the fields recorerEspecies sets.
     */
    public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private LayoutInflater inflater;
        public CustomInfoWindowAdapter(LayoutInflater inflater) {

            this.inflater = inflater;
        }
        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps the map's default window frame and asks getInfoContents for the
            // contents.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {

            // Takes the number after "m" in the marker id: 0 up to offline size minus 1 are
            // offline rows, anything higher is online. With 3 offline rows, "m2" is offline and
            // "m3" online.
            if(Integer.parseInt(marker.getId().split("m")[1])<=Utilidades.listaEspecieIdentificada.size()-1){
                origen="offLine";
            }
            else{
                origen="onLine";
            }

            View infoWindow = inflater.inflate(R.layout.infowindow_layout, null);
            if(origen.equals("offLine")){
                // Must run before the views are filled, since they read the fields it sets; Avatar
                // is 1-based, hence the -1 when indexing listaAvatars.
                recorerEspecies(marker.getId(),origen);
                ((ImageView)infoWindow.findViewById(R.id.info_window_image)).setImageResource(Utilidades.listaAvatars.get(Avatar-1).getAvatarId());
                ((TextView)infoWindow.findViewById(R.id.info_window_nombrecientifico)).setText(NombreCientifico);
                ((TextView)infoWindow.findViewById(R.id.info_window_latitud)).setText("Latitud: "+Latitud);
                ((TextView)infoWindow.findViewById(R.id.info_window_longitud)).setText("Longitud: "+Longitud);
                ((TextView)infoWindow.findViewById(R.id.info_window_nombreusuario)).setText(Usuario);
            }
            else if (origen.equals("onLine")){
                recorerEspecies(marker.getId(),origen);
                ((ImageView)infoWindow.findViewById(R.id.info_window_image)).setImageResource(Utilidades.listaAvatars.get(Avatar-1).getAvatarId());
                ((TextView)infoWindow.findViewById(R.id.info_window_nombrecientifico)).setText(NombreCientifico);
                ((TextView)infoWindow.findViewById(R.id.info_window_latitud)).setText("Latitud: "+Latitud);
                ((TextView)infoWindow.findViewById(R.id.info_window_longitud)).setText("Longitud: "+Longitud);
                ((TextView)infoWindow.findViewById(R.id.info_window_nombreusuario)).setText(Usuario);
            }
            return infoWindow;
        }
    }

    /**
     * Opens IdentificacionActivity for the tapped window's species, passing the record and
     * "explorar" or "explorarOnLine" as origen. It reuses pos from the last getInfoContents call,
     * which the map makes when showing the window, so the click must follow that window's display.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        // Same id test as getInfoContents, choosing the list that pos indexes into.
        if(Integer.parseInt(marker.getId().split("m")[1])<=Utilidades.listaEspecieIdentificada.size()-1){
            origen="offLine";
        }
        else{
            origen="onLine";
        }
        if (origen.equals("offLine")){
            especieSelecionada=Utilidades.listaEspecieIdentificada.get(pos);
            intent=new Intent(ExplorarActivity.this, IdentificacionActivity.class);
            intent.putExtra("especieSelecionada",especieSelecionada);
            intent.putExtra("origen","explorar");
            startActivity(intent);
        }
        else if(origen.equals("onLine")){
            especieSelecionada2=Utilidades.listaEspecieIdentificada2.get(pos);
            intent=new Intent(ExplorarActivity.this, IdentificacionActivity.class);
            intent.putExtra("especieSelecionada",especieSelecionada2);
            intent.putExtra("origen","explorarOnLine");
            startActivity(intent);
        }

    }

    /**
     * Only the back icon is handled; it closes the screen.
     */
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnIconAtras:
                finish();
                break;
        }
    }
}
