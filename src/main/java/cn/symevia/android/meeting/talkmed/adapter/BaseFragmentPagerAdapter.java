/*
 * Pager adapter over a list of fragments with a parallel list of tab titles. setFragments removes
 * the old fragments from the FragmentManager before swapping in the new list. getItemPosition
 * returns POSITION_NONE, so every page is re-created when notifyDataSetChanged runs.
 */
package cn.symevia.android.meeting.talkmed.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> titleArray;
    private FragmentManager fm;

    /**
     * This constructor starts with an empty list, so the pager has no pages until setFragments is
     * called.
     */
    public BaseFragmentPagerAdapter(FragmentManager fm, List<String> titleArray) {
        super(fm);
        this.fm = fm;
        this.titleArray = titleArray;

    }

    public BaseFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleArray) {
        super(fm);
        this.fragmentList = fragmentList;
        this.fm = fm;
        this.titleArray = titleArray;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    public void setFragments(List<Fragment> fragments) {
        if (this.fragmentList != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : this.fragmentList) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            // Runs the removal at once, so the old fragments are detached before
            // notifyDataSetChanged makes the pager ask for the new ones; commitAllowingStateLoss
            // lets this happen even after state has been saved.
            fm.executePendingTransactions();
        }
        this.fragmentList = fragments;
        notifyDataSetChanged();
    }

    // 设置每个页卡标题
    @Override
    public CharSequence getPageTitle(int position) {
        // titleArray needs an entry for every fragment position, otherwise this throws
        // IndexOutOfBoundsException.
        return titleArray.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so a swapped list replaces all pages instead of keeping
        // cached fragments.
        return POSITION_NONE;
    }
}
