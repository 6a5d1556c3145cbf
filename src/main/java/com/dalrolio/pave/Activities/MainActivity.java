/*
 * Hosts the app's four main pages in a ViewPager: timer at 0, task manager at 1, tracker at 2 and
 * profile at 3. The pager, the tab strip in the action bar and the floating menu's buttons are set
 * up in onCreateOptionsMenu rather than onCreate. When a tab is selected, pages that implement
 * PaveButtonFragment get a matching floating button through updatePaveButton and the other pages
 * hide both buttons. A white overlay dims the screen while the floating menu is open. The activity
 * is registered on the EventBus from onCreate to onDestroy; on a TimeEvent it moves to page 0 and
 * passes the item to the timer fragment. The start page comes from a PREF_FRAGMENT extra or, when
 * there are no extras, from a first-time preference.
 */
package com.dalrolio.pave.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalrolio.pave.Fragments.MainActivityFragments.ActionsDialogFragment;
import com.dalrolio.pave.Fragments.MainActivityFragments.ActivityTimerFragment;
import com.dalrolio.pave.Fragments.MainActivityFragments.ProfileFragment;
import com.dalrolio.pave.Fragments.MainActivityFragments.TaskManagerFragment;
import com.dalrolio.pave.Fragments.MainActivityFragments.TrackerFragment;
import com.dalrolio.pave.Interfaces.PaveButtonFragment;
import com.dalrolio.pave.Interfaces.ShowActionsListener;
import com.dalrolio.pave.Interfaces.TimeableItem;
import com.dalrolio.pave.Pave;
import com.dalrolio.pave.R;
import com.dalrolio.pave.Utils.Utility;

import de.greenrobot.event.EventBus;

public class MainActivity extends AppCompatActivity implements ShowActionsListener {

    final String LOG_TAG = getClass().getSimpleName();

    /**
     * Assigned in onCreateOptionsMenu. showPreferredPage and startTiming both move it, so they
     * need that method to have run first.
     */
    private ViewPager pager;
    /**
     * Holds the FIRST_TIME flag that onCreateOptionsMenu reads to choose the start page.
     */
    private SharedPreferences settings;

    private ActivityTimerFragment activityTimer;
    private ProfileFragment profileFragment;
    private TaskManagerFragment taskManagerFragment;
    private TrackerFragment trackerFragment;

    private FloatingActionMenu paveMenu;
    private FloatingActionButton paveButton;

    /**
     * Hidden means alpha 0 and not clickable. Shown means alpha 0.9 and clickable, so taps behind
     * the open menu land on the overlay.
     */
    private View whiteOverlay;

    /**
     * Created when the activity is constructed on the main thread, so the delayed runnables below
     * run on that thread after 300 ms.
     */
    private Handler animHandler = new Handler();

    /**
     * Shows the category page's menu button with animation; posted by updatePaveButton after the
     * single button has hidden.
     */
    private Runnable menuShow = new Runnable() {
        @Override
        public void run() {
            paveMenu.showMenuButton(true);
        }
    };

    /**
     * Shows the single floating button with animation after updatePaveButton has swapped its icon
     * and listener.
     */
    private Runnable buttonShow = new Runnable() {
        @Override
        public void run() {
            paveButton.show(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registration lets onEventMainThread receive TimeEvents; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);

        settings = getSharedPreferences(Utility.PAVE_PREFS_NAME, MODE_PRIVATE);

        whiteOverlay = findViewById(R.id.overlay);
        // The overlay starts invisible and lets touches through until the menu opens.
        whiteOverlay.setAlpha(0f);
        whiteOverlay.setClickable(false);

        // FAB Animation
        paveButton = (FloatingActionButton) findViewById(R.id.pave_button);
        paveMenu = (FloatingActionMenu) findViewById(R.id.pave_button_menu);

        // Starts hidden without animation; updatePaveButton shows it when page 1 is selected.
        paveMenu.hideMenuButton(false);
        paveMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles with animation when the menu is set to animate. The branches then fade
                // the overlay to 0.9 or 0 over 300 ms and turn its click capture on or off to
                // match.
                paveMenu.toggle(paveMenu.isAnimated());

                // Menu opened
                if (!paveMenu.isOpened()) {
                    whiteOverlay.animate().alpha(0.9f).setDuration(300).start();
                    whiteOverlay.setClickable(true);
                } else {
                    whiteOverlay.animate().alpha(0f).setDuration(300).start();
                    whiteOverlay.setClickable(false);
                }
            }
        });

        // Created once and handed out by the adapter's getItem. After a recreation the pager shows
        // the restored fragments instead, and instantiateItem points these fields at them.
        activityTimer = new ActivityTimerFragment();
        profileFragment = new ProfileFragment();
        taskManagerFragment = new TaskManagerFragment();
        trackerFragment = new TrackerFragment();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A tapped notification reaches a running MainActivity here (CLEAR_TOP with SINGLE_TOP), and
     * its PREF_FRAGMENT page is shown as at start.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the tapped notification's
        // intent instead of the launch intent.
        setIntent(intent);
        showPreferredPage(intent);
    }

    private void showPreferredPage(Intent intent) {
        // Defaults to -1. Only 0 to 3 move the pager, e.g. 2 opens the tracker, while a missing
        // extra or 4 leaves the page unchanged.
        int fragIndex = intent.getIntExtra(Utility.PREF_FRAGMENT, -1);
        if (fragIndex > -1 && fragIndex < 4) {
            pager.setCurrentItem(fragIndex);
        }
    }

    /**
     * Builds three mini buttons with the same teal and pink colours. The first two start
     * TaskActivity with CREATE_ACTION_TASK or CREATE_QUICK_TASK, and the third hands the tap to
     * the task manager fragment's category listener. Every call adds three more buttons to
     * paveMenu.
     */
    private void addMenuButtons() {
        FloatingActionButton actionMenuButton = new FloatingActionButton(this);
        actionMenuButton.setLabelText(getString(R.string.create_action_task));
        actionMenuButton.setButtonSize(FloatingActionButton.SIZE_MINI);
        actionMenuButton.setImageResource(R.drawable.ic_hand_action);
        actionMenuButton.setColorNormalResId(R.color.pave_teal);
        actionMenuButton.setColorPressedResId(R.color.pave_pink);
        actionMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay and menu are cleared before leaving, so they are not left open
                // behind the new screen.
                dismissOverlayAndMenu();
                Intent intent = new Intent(MainActivity.this, TaskActivity.class);
                intent.putExtra(TaskActivity.TASK_INTENT, TaskActivity.CREATE_ACTION_TASK);
                startActivity(intent);
            }
        });

        FloatingActionButton quicktaskMenuButton = new FloatingActionButton(this);
        quicktaskMenuButton.setLabelText(getString(R.string.create_quick_task));
        quicktaskMenuButton.setButtonSize(FloatingActionButton.SIZE_MINI);
        quicktaskMenuButton.setImageResource(R.drawable.ic_lightning);
        quicktaskMenuButton.setColorNormalResId(R.color.pave_teal);
        quicktaskMenuButton.setColorPressedResId(R.color.pave_pink);
        quicktaskMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissOverlayAndMenu();
                Intent intent = new Intent(MainActivity.this, TaskActivity.class);
                intent.putExtra(TaskActivity.TASK_INTENT, TaskActivity.CREATE_QUICK_TASK);
                startActivity(intent);
            }
        });

        final FloatingActionButton newCategoryButton = new FloatingActionButton(this);
        newCategoryButton.setButtonSize(FloatingActionButton.SIZE_MINI);
        newCategoryButton.setLabelText(getString(R.string.new_category));
        newCategoryButton.setImageResource(R.drawable.ic_new_category);
        newCategoryButton.setColorNormalResId(R.color.pave_teal);
        newCategoryButton.setColorPressedResId(R.color.pave_pink);
        newCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissOverlayAndMenu();
                // The tapped view is passed on to the fragment's own listener, so the new category
                // starts from that page's handling.
                taskManagerFragment.getCategoryListener().onClick(v);
            }
        });

        paveMenu.addMenuButton(actionMenuButton);
        paveMenu.addMenuButton(quicktaskMenuButton);
        paveMenu.addMenuButton(newCategoryButton);
    }

    /**
     * Uses the same 300 ms fade as closing the menu from its own button.
     */
    private void dismissOverlayAndMenu() {
        whiteOverlay.animate().alpha(0f).setDuration(300).start();
        whiteOverlay.setClickable(false);
        paveMenu.close(true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        final ActionBar actionBar = this.getSupportActionBar();
        ViewGroup actionbarView = (ViewGroup) getLayoutInflater().inflate(R.layout.action_bar_tabs_strip, null);

        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(actionbarView,
                new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.MATCH_PARENT
                ));

        // The custom view's parent is the Toolbar. Zeroing its insets lets the tab strip span the
        // full width.
        Toolbar parent = (Toolbar) actionbarView.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        pager = (ViewPager) findViewById(R.id.fragment_pager);
        // A limit of 4 with only 4 pages keeps every page alive. The fragment fields therefore
        // stay attached while other pages are shown.
        pager.setOffscreenPageLimit(4);
        final MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) actionbarView.findViewById(R.id.tabs);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Calls getItem directly, which returns the field for that position and also sends
                // an analytics screen view for each selection. It does not go through
                // instantiateItem.
                Fragment frag = adapter.getItem(position);

                if (frag instanceof PaveButtonFragment) {
                    updatePaveButton((PaveButtonFragment) frag, position);
                } else {
                    if (!paveButton.isHidden()) {
                        paveButton.hide(true);
                    }

                    if (!paveMenu.isMenuButtonHidden()) {
                        paveMenu.hideMenuButton(true);
                    }
                }

                // Always dismiss overlay if going away from category page
                if (position != 1) {
                    whiteOverlay.animate().alpha(0f).setDuration(300).start();
                    whiteOverlay.setClickable(false);
                }

                // Specific tracker fragment method when being swiped to
                if (position == 2) {
                    trackerFragment.updateDay();
                    trackerFragment.setViewForDay();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The strip takes its icons from the adapter's getPageIconResId.
        tabs.setViewPager(pager);

        // Proceed to profile page for first-time user
        if (getIntent() == null || getIntent().getExtras() == null) {
            if (settings.getBoolean(Utility.FIRST_TIME, true)) {
                pager.setCurrentItem(3);
                settings.edit().putBoolean(Utility.FIRST_TIME, false).apply();
            } else {
                pager.setCurrentItem(1);
            }
        } else if (getIntent().getExtras().containsKey(Utility.PREF_FRAGMENT)) {
            showPreferredPage(getIntent());
        }

        // Runs on every onCreateOptionsMenu call, each of which adds another set of buttons.
        addMenuButtons();

        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always closes the activity instead of moving the pager
        finish();
    }

    /**
     * On page 1 the single button hides and the menu button appears 300 ms later. On the other
     * pages the fragment supplies the icon and click listener, the menu button hides, and the
     * single button appears 300 ms later so it follows the menu's hide animation.
     */
    public void updatePaveButton(PaveButtonFragment frag, int position) {
        // Update based on the current fragment
        // If you are in the middle (category) page, instead toggle menu

        if (position == 1) { // Category Page
            // delay to show menu
            paveButton.hide(true);
            animHandler.postDelayed(menuShow, 300);
        } else {
            paveButton.setImageResource(frag.getButtonResource());
            paveButton.setOnClickListener(frag.getButtonListener());
            paveMenu.hideMenuButton(true);

            // delay to show (but still wait for menu if it was open)
            animHandler.postDelayed(buttonShow, 300);
        }

    }

    @Override
    public void showActions(long taskId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);

        ActionsDialogFragment newFragment = ActionsDialogFragment.newInstance(taskId);
        newFragment.show(ft, null);
    }

    /**
     * Reloads the task manager page's task list.
     */
    public void onActionsDialogDismissed() {
        taskManagerFragment.refreshTasks();
    }

    private class MainPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

        /**
         * Indexed by page position in the same order as getItem, e.g. position 2 gives the
         * achievement tracker icon for the tracker page.
         */
        Integer[] iconResourceArray = new Integer[]{
                R.drawable.timer_selected,
                R.drawable.task_manager_selected,
                R.drawable.achievement_tracker_selected,
                R.drawable.profile_selected
        };

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getPageIconResId(int position) {
            return iconResourceArray[position];
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside 0 to 3 returns the timer fragment with an empty screen name, and
            // then no analytics hit is sent.
            Fragment activeFragment = activityTimer;
            String screenName = "";

            switch (position) {
                case 0:
                    activeFragment = activityTimer;
                    Log.e("ActiveFragment", "Timer");
                    screenName = "Activity Time Fragment";
                    break;
                case 1:
                    activeFragment = taskManagerFragment;
                    screenName = "Task Manager Fragment";
                    Log.e("ActiveFragment", "Manager");
                    break;
                case 2:
                    activeFragment = trackerFragment;
                    screenName = "Tracker Fragment";
                    Log.e("ActiveFragment", "Tracker");
                    break;
                case 3:
                    activeFragment = profileFragment;
                    screenName = "Profile Fragment";
                    Log.e("ActiveFragment", "Profile");
                    break;
            }

            if (!screenName.equals("")) {
                // The application's shared tracker is created lazily on first use. Each getItem
                // call with a known position records one screen view.
                Tracker mTracker = ((Pave) getApplication()).getTracker();
                mTracker.setScreenName(screenName);
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }

            return activeFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment the manager already holds for this position,
            // such as one restored after recreation, and calls getItem only when there is none.
            // Storing it by position keeps the fields pointing at what the pager shows.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    activityTimer = (ActivityTimerFragment) fragment;
                    break;
                case 1:
                    taskManagerFragment = (TaskManagerFragment) fragment;
                    break;
                case 2:
                    trackerFragment = (TrackerFragment) fragment;
                    break;
                case 3:
                    profileFragment = (ProfileFragment) fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the four icons and the four cases in getItem and instantiateItem.
            return 4;
        }
    }


    /*******************************
     * TimeEvent Stuff
     ********************************/

    /**
     * Posted on the EventBus whenever the timer should be launched for an item.
     * MainActivity receives it, switches to the timer page and starts timing the item.
     */
    public static class TimeEvent {
        public TimeableItem timeableItem;

        public TimeEvent(TimeableItem timeableItem) {
            this.timeableItem = timeableItem;
        }
    }

    /**
     * The EventBus delivers events to methods with this name on the main thread, so the pager and
     * fragment can be touched directly.
     */
    public void onEventMainThread(TimeEvent event) {
        startTiming(event.timeableItem);
    }

    public void startTiming(TimeableItem timeableItem) {
        // Switching to the timer page first makes the timer visible when it receives the item.
        pager.setCurrentItem(0);
        activityTimer.setItemToTime(timeableItem);
    }

}
