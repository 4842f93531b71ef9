/*
 * Pages through the instructions in a ViewPager backed by PagerControllerInstrucciones, with a row
 * of dots below marking the current page. Each page change rebuilds the dots and highlights the
 * one at the selected position.
 */
package com.calrito.viewleaf.activities;

import android.os.Bundle;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.calrito.viewleaf.Controlador.PagerControllerInstrucciones;
import com.calrito.viewleaf.R;

public class InstruccionesActivity extends AppCompatActivity {

    ViewPager viewPager;
    PagerControllerInstrucciones pagerAdapter;
    TextView[] puntosSlide;
    LinearLayout idLinearPuntos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instrucciones);

        viewPager=findViewById(R.id.viewpager);
        pagerAdapter=new PagerControllerInstrucciones(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        idLinearPuntos=findViewById(R.id.idLinearPuntos);
        // The first page is shown at start, so its dot is highlighted before any swipe.
        agregarIndicadorPuntos(0);
        viewPager.addOnPageChangeListener(viewListener);

    }

    /**
     * Rebuilds six bullet dots from scratch, all light green, then colours the one at pos with the
     * primary colour; pos must be 0 to 5. For example, pos 2 highlights the third dot.
     */
    private void agregarIndicadorPuntos(int pos){
        puntosSlide=new TextView[6];
        idLinearPuntos.removeAllViews();
        for (int i=0;i<puntosSlide.length;i++){
            puntosSlide[i]=new TextView(this);
            puntosSlide[i].setText(Html.fromHtml("&#8226;"));
            puntosSlide[i].setTextSize(35);
            puntosSlide[i].setTextColor(getResources().getColor(R.color.colorLightGreen));
            idLinearPuntos.addView(puntosSlide[i]);

        }
        if(puntosSlide.length>0){
            puntosSlide[pos].setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

     /**
      * Only page selection matters here; scroll progress and scroll state changes are ignored.
      */
     ViewPager.OnPageChangeListener viewListener=new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

         }

         @Override
         public void onPageSelected(int position) {
            agregarIndicadorPuntos(position);
         }

         @Override
         public void onPageScrollStateChanged(int state) {

         }
     };
}
