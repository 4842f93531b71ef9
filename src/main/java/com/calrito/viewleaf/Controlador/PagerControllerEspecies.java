/*
 * Supplies the two pages of a species tab pager: position 0 builds a fresh
 * NombreCientificoFragment and position 1 a NombreComunFragment. The page count is the numofTab
 * the caller passes, and any other position gets null.
 */
package com.calrito.viewleaf.Controlador;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calrito.viewleaf.fragments.NombreCientificoFragment;
import com.calrito.viewleaf.fragments.NombreComunFragment;

public class PagerControllerEspecies extends FragmentPagerAdapter {

    int numofTab;

    public PagerControllerEspecies(@NonNull FragmentManager fm, int numofTab) {
        // Only the visible page's fragment is resumed; the others stop at the started state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.numofTab = numofTab;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position){
            case 0 :
                return new NombreCientificoFragment();
            case 1 :
                return new NombreComunFragment();
            default:
                return null;
        }

    }

    @Override
    public int getCount() {
        return numofTab;
    }

}
