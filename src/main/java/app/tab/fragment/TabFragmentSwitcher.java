/*
 * Switches fragments for a bottom tab bar by adding every fragment once to a single container and
 * then toggling which one is visible. The constructor adds each fragment hidden, in its own
 * committed transaction, and then selects index 0. selectTab shows the chosen fragment, hides the
 * others and records the index that getCurrentFragment and getCurrentIndex read. With an empty
 * list, getCurrentFragment throws because index 0 does not exist.
 */
package app.tab.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * 用于底部导航栏的碎片切换工具
 */
public class TabFragmentSwitcher {

    public FragmentManager fragmentManager;
    public int containerId;
    public ArrayList<Fragment> fragments;
    public int selectedIndex;

    public TabFragmentSwitcher(FragmentManager fragmentManager, int containerId, ArrayList<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.fragments = fragments;
        addFragments();
    }

    /**
     * 添加碎片(均隐藏并且默认选中第一个)
     */
    private void addFragments() {
        for (Fragment fragment : fragments) {
            fragmentManager.beginTransaction()
                    .add(containerId, fragment)
                    .hide(fragment)
                    .commit();
        }
        selectTab(0);
    }

    /**
     * 获取当前显示的碎片
     */
    public Fragment getCurrentFragment() {
        return fragments.get(selectedIndex);
    }

    public int getCurrentIndex() {
        return selectedIndex;
    }

    /**
     * 切换某个选项
     */
    public void selectTab(int index) {
        // Each fragment gets its own transaction. An index outside the list hides every fragment
        // but is still stored, and getCurrentFragment then throws.
        for (int i = 0; i < fragments.size(); i++) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = fragments.get(i);
            if (i == index) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            transaction.commit();
        }
        selectedIndex = index;
    }
}
