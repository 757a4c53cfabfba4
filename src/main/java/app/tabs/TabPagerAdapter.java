/*
 * Feeds a ViewPager from two parallel lists, one of fragments and one of titles, matched by index.
 * Returning POSITION_NONE together with per-instance ids makes the pager rebuild its pages after
 * the lists are cleared and refilled.
 */
package app.tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {

    public ArrayList<String> titles = new ArrayList<>();

    public ArrayList<Fragment> fragments = new ArrayList<>();

    public TabPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so notifyDataSetChanged recreates all of them rather than
        // keeping stale fragments.
        return POSITION_NONE;
    }

    /** Each fragment its own id, so that a page refilled by another fragment shows the new one. */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    /**
     * Returns the first exact match, or -1 if the title is absent.
     */
    public int indexOfTitle(String title){
        for(int i = 0; i < titles.size(); i++){
            if(titles.get(i).equals(title)){
                return i;
            }
        }
        return -1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An empty titles list yields blank tabs. Otherwise the index must be valid, so titles
        // line up only if every fragment was added with a title.
        if (titles.size()>0){
            return titles.get(position);
        }else {
            return "";
        }
    }

    public void addFragment(Fragment fragment){
        fragments.add(fragment);
    }

    /**
     * Appends to both lists together, so the index pairing is kept.
     */
    public void addFragmentWithTitle(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    public void clear(){
        titles.clear();
        fragments.clear();
    }
}
