/*
 * Shows a four-page swipeable tutorial. A ViewPager's fragment-state adapter creates one image
 * fragment per page and passes each its page index in an arguments bundle. Each page change calls
 * setActiveSelector, which clears all four indicator dots, highlights the current one and recolors
 * the skip label, turning it into "Done" on the last page. Tapping the skip area opens
 * MainActivity and finishes this activity. Back steps to the previous page and only leaves the
 * activity from the first page.
 */
package com.dalrolio.pave.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.pave.Pave;
import com.dalrolio.pave.R;

public class TutorialActivity extends FragmentActivity {

    /**
     * Bundle key written by TutorialAdapter.getItem with the page index and read back by
     * TutorialFragment.onCreateView.
     */
    private static final String TUTORIAL_PAGE = "tutorial_page";
    private ImageView firstSelector;
    private ImageView secondSelector;
    private ImageView thirdSelector;
    private ImageView fourthSelector;
    private ViewPager mPager;
    private TextView skipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        // The whole ripple layout takes the tap. Calling finish() after starting MainActivity
        // keeps Back from returning to the tutorial, and the slide animations apply to that
        // switch.
        LinearLayout skipButtonRipple = (LinearLayout) findViewById(R.id.ripple);
        skipButtonRipple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TutorialActivity.this, MainActivity.class));
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        skipText = (TextView) findViewById(R.id.skip_button);
        skipText.setTypeface(Pave.robotoLight);

        firstSelector = (ImageView) findViewById(R.id.first);
        // The first dot is highlighted by hand because the page listener is attached after the
        // adapter and only reports later page changes.
        firstSelector.setImageResource(R.drawable.selected);

        secondSelector = (ImageView) findViewById(R.id.second);
        thirdSelector = (ImageView) findViewById(R.id.third);
        fourthSelector = (ImageView) findViewById(R.id.fourth);

        mPager = (ViewPager) findViewById(R.id.tutorial_pager);
        PagerAdapter mPagerAdapter = new TutorialAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        // Only onPageSelected matters here; the scroll callbacks are left empty.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setActiveSelector(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        if (mPager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    /**
     * Takes a pager position from 0 to 3. Any other value leaves every dot unselected, with the
     * label reading "Skip" in its previous color. For example, position 3 gives the fourth dot and
     * a white "Done", and swiping back to 2 restores a teal "Skip".
     */
    public void setActiveSelector(int selectorIndex) {
        clearPreviousSelectors();
        // Resetting the label on every call is what turns "Done" back into "Skip" when the user
        // leaves the last page.
        skipText.setText("Skip");
        switch (selectorIndex) {
            case 0:
                firstSelector.setImageResource(R.drawable.selected);
                skipText.setTextColor(Color.WHITE);
                break;
            case 1:
                secondSelector.setImageResource(R.drawable.selected);
                skipText.setTextColor(getResources().getColor(R.color.pave_teal));
                break;
            case 2:
                thirdSelector.setImageResource(R.drawable.selected);
                skipText.setTextColor(getResources().getColor(R.color.pave_teal));
                break;
            case 3:
                fourthSelector.setImageResource(R.drawable.selected);
                skipText.setTextColor(Color.WHITE);
                skipText.setText("Done");
                break;
        }
    }

    /**
     * Clears all four dots so only the dot set afterwards shows as selected.
     */
    private void clearPreviousSelectors() {
        firstSelector.setImageResource(R.drawable.unselected);
        secondSelector.setImageResource(R.drawable.unselected);
        thirdSelector.setImageResource(R.drawable.unselected);
        fourthSelector.setImageResource(R.drawable.unselected);
    }

    /**
     * With a state adapter, fragments can be destroyed and rebuilt, so each page index travels in
     * the fragment's arguments and survives recreation.
     */
    private class TutorialAdapter extends FragmentStatePagerAdapter {

        public TutorialAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment tutorialFragment = new TutorialFragment();

            Bundle arguments = new Bundle();
            arguments.putInt(TUTORIAL_PAGE, position);

            tutorialFragment.setArguments(arguments);

            return tutorialFragment;
        }

        @Override
        public int getCount() {
            // The fixed count of 4 must match the four dots and the four cases in
            // setActiveSelector and TutorialFragment.
            return 4;
        }
    }

    /**
     * Static, so the system can recreate it with the no-argument constructor; it depends only on
     * its arguments bundle.
     */
    public static class TutorialFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView tutorialItem = (ImageView) inflater.inflate(R.layout.tutorial_item_layout, container, false);
            // For a page index outside 0 to 3 this stays 0, and setImageResource gets no real
            // drawable.
            int drawable = 0;

            int tutorialPage = getArguments().getInt(TUTORIAL_PAGE);
            switch (tutorialPage) {
                case 0:
                    drawable = R.drawable.page1s;
                    break;
                case 1:
                    drawable = R.drawable.page2s;
                    break;
                case 2:
                    drawable = R.drawable.page3s;
                    break;
                case 3:
                    drawable = R.drawable.page4s;
                    break;

            }

            tutorialItem.setImageResource(drawable);

            return tutorialItem;
        }
    }
}
