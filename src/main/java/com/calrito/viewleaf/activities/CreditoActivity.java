/*
 * Shows the credit pages in a ViewPager with a row of six dots beneath it. The dot for the current
 * page is coloured colorPrimary and the rest colorLightGreen. The dots are drawn for page 0 in
 * onCreate and redrawn by the page listener on each selection.
 */
package com.calrito.viewleaf.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.calrito.viewleaf.Controlador.PagerControllerCreditos;
import com.calrito.viewleaf.R;

public class CreditoActivity extends AppCompatActivity {
    ViewPager viewPager;
    LinearLayout idLinearPuntos;
    PagerControllerCreditos pagerAdapter;
    TextView[] puntosSlide;

    /**
     * Only page selection matters; it redraws the dots for the new position.
     */
    ViewPager.OnPageChangeListener viewListener =new ViewPager.OnPageChangeListener() {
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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credito);

        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new PagerControllerCreditos(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        idLinearPuntos = findViewById(R.id.idLinearPuntos);
        // Dots are drawn for the first page before the listener is attached, because ViewPager
        // does not report the initial page through onPageSelected.
        agregarIndicadorPuntos(0);
        viewPager.addOnPageChangeListener(viewListener);

    }

    /**
     * Rebuilds all six dots on each call rather than recolouring them. pos must be between 0 and
     * 5, so the pager can hold at most six pages.
     */
    private void agregarIndicadorPuntos(int pos){
        puntosSlide = new TextView[6];
        idLinearPuntos.removeAllViews();

        for (int i = 0; i < puntosSlide.length; i++){
            puntosSlide[i] = new TextView(this);
            // The HTML entity decodes to a bullet character.
            puntosSlide[i].setText(Html.fromHtml("&#8226;"));
            puntosSlide[i].setTextSize(35);
            puntosSlide[i].setTextColor(getResources().getColor(R.color.colorLightGreen));

            idLinearPuntos.addView(puntosSlide[i]);

        }
        if (puntosSlide.length > 0){
            puntosSlide[pos].setTextColor(getResources().getColor(R.color.colorPrimary));
        }

    }
    public void onClick(View view) {
        switch (view.getId()) {

            // The back icon only finishes this activity, returning to the previous screen on the
            // back stack.
            case R.id.btnIconAtras:
                finish();
                break;
        }
    }

}
