/*
 * Feeds a two-page pager with an offline page at position 0 and an online page at position 1,
 * creating each fragment in getItem and keeping the newest instance in a field. returnFragment
 * lets other code look those instances up by name, so it gives null until getItem has built the
 * named page.
 */
package com.calrito.viewleaf.Controlador;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calrito.viewleaf.fragments.OffLineFragment;
import com.calrito.viewleaf.fragments.OnLineFragment;

public class PagerControllerYo extends FragmentPagerAdapter {

    int numofTab;
    OffLineFragment offLineFragment;
    OnLineFragment onLineFragment;

    public PagerControllerYo(@NonNull FragmentManager fm, int numofTab) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.numofTab = numofTab;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position){
            case 0 :
                // Each call makes a new instance and overwrites the field, so returnFragment
                // always hands back the most recent one.
                offLineFragment = new OffLineFragment();
                return offLineFragment;
            case 1 :
                onLineFragment = new OnLineFragment();
                return  onLineFragment;
            default:
                return null;
        }

    }

    @Override
    public int getCount() {
        return numofTab;
    }

    /**
     * Matches only the exact strings "offLineFragment" and "onLineFragment"; any other name gives
     * null.
     */
    public Fragment returnFragment(String namefragment){
        Fragment fragment = null;

        switch (namefragment){
            case "offLineFragment" :
                fragment = offLineFragment;
                break;

            case "onLineFragment" :
                fragment = onLineFragment;
                break;

            default:
                fragment = null;
        }

        return fragment;
    }

}
