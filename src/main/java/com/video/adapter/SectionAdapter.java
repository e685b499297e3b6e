/*
 * Supplies the fragments and tab titles for a pager built from a list of topic names. Pages 0 and
 * 2 receive their topic under ARG_SECTION_CATE, while page 1 shows favorites without arguments.
 * The page count and the titles both come from the length of the topic list.
 */
package com.video.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.video.fragment.DMFragment;
import com.video.fragment.FavoriteFragment;
import com.video.fragment.IZFragment;

public class SectionAdapter extends FragmentPagerAdapter {
    private String[] catelist;
    public SectionAdapter(FragmentManager fm,String[] topics) {
        super(fm);
        catelist = topics;
    }

    @Override
    public Fragment getItem(int posit) {
		// A position past 2 matches no case, so it returns null.
		Fragment fragment=null;
        Bundle args;
        switch(posit)
        {
			case 0:
                fragment = new DMFragment();
                args = new Bundle();
				args.putString("ARG_SECTION_CATE", catelist[posit]);
				fragment.setArguments(args);
				break;
			case 1:
				fragment = new FavoriteFragment();
				break;
			case 2:

				fragment = new IZFragment();
				args = new Bundle();
				args.putString("ARG_SECTION_CATE", catelist[posit]);
				fragment.setArguments(args);

				break;
        }
		return fragment;
    }
    @Override
    public int getCount() {
		return catelist.length;
    }
	@Override
	public CharSequence getPageTitle(int posit) {
		// An index past the end of the topic list gets no title.
		return posit < catelist.length ? catelist[posit] : null;
	} 
}
