/*
 * Shows the details of one species passed in the intent as an EspecieVo under
 * "especieSelecionada": taxonomy, names, description, habitat, distribution and leaf image.
 * Taxonomy text comes from the Utilidades.listaTaxonomias entry whose id matches the species.
 * Tapping the image opens it enlarged in a DialogoImagenFragment.
 */
package com.calrito.viewleaf.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.calrito.viewleaf.R;
import com.calrito.viewleaf.clases.Utilidades;
import com.calrito.viewleaf.clases.vo.EspecieVo;
import com.calrito.viewleaf.dialogos.DialogoImagenFragment;

public class InformacionEspecieActivity extends AppCompatActivity {

    public FragmentActivity activity;
    public DialogoImagenFragment dialogoImagenFragment;
    /**
     * Bitmap of the current leaf image, taken when the enlarged view is opened.
     */
    public Bitmap bitmap=null;

    ImageView idEspecie;
    TextView idNombreCientifico,idAutoridadTaxonomica,idNombreComun,idDescipcion,idHabitad,idDistribucion;
    TextView idReino,idFilo,idClase,idOrden,idFamilia;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informacion_especie);

        idEspecie=findViewById(R.id.idEspecie);
        idNombreCientifico=findViewById(R.id.idNombreCientifico);
        idAutoridadTaxonomica=findViewById(R.id.idAutoridadTaxonomica);
        idNombreComun=findViewById(R.id.idNombreComun);
        idDescipcion=findViewById(R.id.idDescipcion);
        idHabitad=findViewById(R.id.idHabitad);
        idDistribucion=findViewById(R.id.idDistribucion);

        idReino=findViewById(R.id.idReino);
        idFilo=findViewById(R.id.idFilo);
        idClase=findViewById(R.id.idClase);
        idOrden=findViewById(R.id.idOrden);
        idFamilia=findViewById(R.id.idFamilia);

        // The extra must be present; every line below reads from it.
        EspecieVo especieSelecionada=(EspecieVo) getIntent().getSerializableExtra("especieSelecionada");

        // Each matching entry is written in turn, so the last one wins; with no match the taxonomy
        // views keep their layout text.
        for(int i=0;i<Utilidades.listaTaxonomias.size();i++){
            if(especieSelecionada.getId_taxonomia()==Utilidades.listaTaxonomias.get(i).getId_taxonomia()){
                idReino.setText(Utilidades.listaTaxonomias.get(i).getReino());
                idFilo.setText(Utilidades.listaTaxonomias.get(i).getFilo());
                idClase.setText(Utilidades.listaTaxonomias.get(i).getClase());
                idOrden.setText(Utilidades.listaTaxonomias.get(i).getOrden());
                idFamilia.setText(Utilidades.listaTaxonomias.get(i).getFamilia());
            }
        }

        // Image ids are 1-based, so id 1 selects the first entry of listaHojas.
        idEspecie.setImageResource(Utilidades.listaHojas.get(especieSelecionada.getId_imagen()-1).getHojaid());
        idNombreCientifico.setText(especieSelecionada.getNombre_cintifico());
        idAutoridadTaxonomica.setText(especieSelecionada.getAutoridad_toxonomica());
        idNombreComun.setText(especieSelecionada.getNombre_comun());
        idDescipcion.setText(especieSelecionada.getDescripcion());
        idHabitad.setText(especieSelecionada.getHabitat());
        idDistribucion.setText(especieSelecionada.getDistribucion());
    }
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnIconAtras:
                finish();
                break;
            case R.id.idEspecie:
                // A new dialog is shown only when none exists or the previous one is no longer on
                // screen, so repeated taps do not stack copies.
                if(dialogoImagenFragment==null || dialogoImagenFragment.getDialog()==null || !dialogoImagenFragment.getDialog().isShowing()){
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Bundle args = new Bundle();
                    // Relies on the ImageView holding a BitmapDrawable, as set from the resource
                    // in onCreate.
                    bitmap=((BitmapDrawable)idEspecie.getDrawable()).getBitmap();
                    // DialogoImagenFragment receives the image in its arguments under
                    // "PROFILE_PICTURE".
                    args.putParcelable("PROFILE_PICTURE",bitmap);
                    dialogoImagenFragment=DialogoImagenFragment.newInstance(args);
                    dialogoImagenFragment.show(fragmentManager, "DialogoImagenFragment");
                }
                break;
        }
    }
}
