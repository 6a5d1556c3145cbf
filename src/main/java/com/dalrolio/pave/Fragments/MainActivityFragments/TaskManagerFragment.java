/*
 * Hosts a two-page pager, the task list at position 0 and the category list at position 1, under a
 * sliding tab strip, and acts as a PaveButtonFragment by passing button requests to whichever page
 * is showing. The child fragments are obtained in onCreateView and handed to a
 * FragmentStatePagerAdapter on the child fragment manager. After a recreation the adapter swaps in
 * the restored instances so the fields keep matching what is displayed. Selecting a page refreshes
 * that page's list. Most public methods need onCreateView to have run, since they use viewPager,
 * pagerAdapter or the child fields.
 */
package com.dalrolio.pave.Fragments.MainActivityFragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.analytics.Tracker;
import com.dalrolio.pave.Activities.MainActivity;
import com.dalrolio.pave.Fragments.MainActivityFragments.TaskManagerFragments.CategoryListFragment;
import com.dalrolio.pave.Fragments.MainActivityFragments.TaskManagerFragments.TaskListFragment;
import com.dalrolio.pave.Interfaces.PaveButtonFragment;
import com.dalrolio.pave.R;

public class TaskManagerFragment extends Fragment implements PaveButtonFragment {

    CategoryListFragment categoryListFragment;

    TaskListFragment taskListFragment;

    private Tracker mTracker;
    private View.OnClickListener buttonListener;
    private ViewPager viewPager;
    /**
     * The pagerAdapter that provides the task list and category list fragments.
     */
    private ScreenSlidePagerAdapter pagerAdapter;
    private MainActivity mListener;

    public TaskManagerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_task_manager, container, false);

        taskListFragment = TaskListFragment.getInstance(getActivity());
        categoryListFragment = CategoryListFragment.getInstance(getActivity());

        // Set up the ViewPager with the pagerAdapter.
        viewPager = ((ViewPager) rootView.findViewById(R.id.pager));
        // Array order fixes the page positions, and it must match TITLES in the adapter and the
        // position checks in onPageSelected and instantiateItem.
        Fragment[] frags = {taskListFragment, categoryListFragment};

        // The child fragment manager keeps the pages tied to this fragment's lifecycle instead of
        // the activity's.
        pagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager(), frags);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        PagerSlidingTabStrip strip = (PagerSlidingTabStrip) rootView.findViewById(R.id.pager_strip);
        strip.setViewPager(viewPager);
        strip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Refreshing on selection makes a page reload its data each time the user swipes
                // or taps to it.
                if (position == 0)
                    taskListFragment.updateList();
                else
                    categoryListFragment.updateList();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return rootView;
    }

    @Override
    public int getButtonResource() {
        // Returns -1 before the view exists; after that the resource comes from the page currently
        // shown.
        return viewPager == null ? -1 : getCurrentFragment().getButtonResource();
    }

    @Override
    public View.OnClickListener getButtonListener() {
        if (viewPager == null) {
            return null;
        } else {
            // Created once and reused; it looks up the current page at click time, so the same
            // listener object keeps working after the user changes page.
            if (buttonListener == null) {
                buttonListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getCurrentFragment().getButtonListener().onClick(view);
                    }
                };
            }

            return buttonListener;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException if the host activity is not a MainActivity.
        mListener = (MainActivity) activity;
    }

    private PaveButtonFragment getCurrentFragment() {
        int position = viewPager.getCurrentItem();
        // Both pages must implement PaveButtonFragment for this cast to succeed.
        return (PaveButtonFragment) pagerAdapter.getItem(position);
    }

    public View.OnClickListener getCategoryListener() {
        // Valid only after onCreateView has set categoryListFragment.
        return categoryListFragment.getCategoryCreateListener();
    }

    public void setPagerPosition(int pagerPosition) {
        viewPager.setCurrentItem(pagerPosition);
    }

    /**
     * Relies on position 0 holding the TaskListFragment, as set by the frags array.
     */
    public void refreshTasks() {
        ((TaskListFragment) pagerAdapter.getItem(0)).updateList();
    }

    /**
     * A simple pager adapter that represents the given fragments in sequence.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        private Fragment[] fragments;
        private String[] TITLES = {"ALL TASKS", "CATEGORIES"};

        public ScreenSlidePagerAdapter(FragmentManager fm, Fragment[] fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Positions past the array give null instead of throwing.
            if (position >= fragments.length) {
                return null;
            }
            return fragments[position];
        }

        /**
         * After a recreation the pager shows the fragments it restored, so the array and the
         * fields are pointed at them.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem may return a fragment restored by the manager rather than the
            // one in the array; for example, after a rotation position 1 yields the restored
            // category list, which then replaces the array slot and categoryListFragment.
            fragments[position] = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                taskListFragment = (TaskListFragment) fragments[position];
            } else {
                categoryListFragment = (CategoryListFragment) fragments[position];
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}
