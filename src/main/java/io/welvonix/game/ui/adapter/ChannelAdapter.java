/*
 * Backs a FragmentPagerAdapter with two parallel lists: index i of fragments and index i of
 * channels belong to the same page.
 */
package io.welvonix.game.ui.adapter;

import android.app.FragmentManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import io.welvonix.game.model.entity.Channel;
import io.welvonix.game.ui.base.BaseFragment;

import java.util.List;

/** The pages of a channel pager: fragment i shows channel i, whose name is the page title. */
public class ChannelAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> fragments;
    private final List<Channel> channels;

    public ChannelAdapter(List<BaseFragment> fragments, List<Channel> channels, FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
        this.channels = channels;
    }

    @Override
    public Fragment getItem(int position) {
        // The stored fragment instance is returned as is; FragmentPagerAdapter asks for it only
        // when it has no fragment for that position yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from fragments alone. channels must be at least as long, or
        // getPageTitle throws for the extra pages.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).name;
    }
}
