/*
 * Pages through information channels with one InformationFragment per InfoChannel, titled by the
 * channel's name. The channel list is held by reference, so changes to it need
 * notifyDataSetChanged before the pager sees them.
 */
package com.melneza.mobile.bondapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.melneza.mobile.bondapp.fragments.InformationFragment;
import com.melneza.mobile.model.InfoChannel;

import java.util.List;

public class InfoFramentAdapter extends FragmentStatePagerAdapter {

	private List<InfoChannel> listChannel;

	public InfoFramentAdapter(FragmentManager fm, List<InfoChannel> listChannel) {
		super(fm);
		this.listChannel = listChannel;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return listChannel.get(position).name;
	}

	@Override
	public int getCount() {
		return listChannel.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Creates a new fragment on each call; the state pager adapter calls this only when it has
		// no live fragment for the position.
		return InformationFragment.newInstance(listChannel.get(position));
	}

}
