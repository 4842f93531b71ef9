/*
 * Supplies the credits pager: getItem builds a new PaginaFragment for each position from the two
 * credits string-arrays. getCount fixes the pager at six pages, so positions run 0 to 5 and each
 * array needs at least six entries.
 */
package com.calrito.viewleaf.Controlador;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calrito.viewleaf.R;
import com.calrito.viewleaf.fragments.PaginaFragment;

/**
 * Adapter for the six-page credits pager. Each page shows one entry of the creditos_titulos and
 * creditos_textos arrays.
 */
public class PagerControllerCreditos extends FragmentPagerAdapter {

    public PagerControllerCreditos(@NonNull FragmentManager fm) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed
        // state; its neighbours stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return PaginaFragment.newInstance(R.array.creditos_titulos, R.array.creditos_textos, position);
    }

    @Override
    public int getCount() {
        return 6;
    }

}
