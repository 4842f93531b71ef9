/*
 * Supplies the instructions pager: getItem builds a new PaginaFragment for each position from the
 * two instructions string-arrays. getCount fixes the pager at six pages, so positions run 0 to 5
 * and each array must hold at least six entries.
 */
package com.calrito.viewleaf.Controlador;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calrito.viewleaf.R;
import com.calrito.viewleaf.fragments.PaginaFragment;

/**
 * Adapter for the six-page instructions pager. Each page shows one entry of the instrucciones_titulos and
 * instrucciones_textos arrays.
 */
public class PagerControllerInstrucciones extends FragmentPagerAdapter {

    public PagerControllerInstrucciones(@NonNull FragmentManager fm) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the page on screen; pages kept beside
        // it stay started but not resumed.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return PaginaFragment.newInstance(R.array.instrucciones_titulos, R.array.instrucciones_textos, position);
    }

    @Override
    public int getCount() {
        return 6;
    }

}
