/*
 * Robolectric tests for the tutorial pager, the main screen's pages and tabs, the floating menu
 * and single round button that change with the page, and behaviour after the main activity is
 * recreated. Pages are changed by clicking tab views in the PagerSlidingTabStrip or by a
 * PREF_FRAGMENT intent extra. The helpers startMain, selectTab, menuButtons and clickMenuButton
 * are shared with CategoryTest and NotificationTest. clickMenuButton reaches the menu's private
 * main button by reflection.
 */
package com.dalrolio.pave;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.dalrolio.pave.Activities.MainActivity;
import com.dalrolio.pave.Activities.TaskActivity;
import com.dalrolio.pave.Activities.TutorialActivity;
import com.dalrolio.pave.Models.Category;
import com.dalrolio.pave.Models.PaveTask;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends PaveTestCase {

    /**
     * Builds the activity with the given intent, runs it through setup(), and drains pending work
     * before returning.
     */
    static MainActivity startMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    /**
     * The tab strip keeps its tab views inside the container at child 0. Clicking tab view n
     * selects page n.
     */
    static void selectTab(MainActivity main, int position) {
        PagerSlidingTabStrip tabs = main.findViewById(R.id.tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        settle();
    }

    /**
     * Collects only FloatingActionButtons that have label text, in child order. Non-FAB children
     * and unlabelled buttons are skipped, so on page 1 the list is the three labelled items.
     */
    static List<FloatingActionButton> menuButtons(FloatingActionMenu menu) {
        List<FloatingActionButton> buttons = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof FloatingActionButton && ((FloatingActionButton) child).getLabelText() != null) {
                buttons.add((FloatingActionButton) child);
            }
        }
        return buttons;
    }

    @Test
    public void tutorialPagesDotsBackAndDone() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.tutorial_pager);
        TextView skip = tutorial.findViewById(R.id.skip_button);
        // The tutorial has four pages. On the last page the skip label reads Done and only the
        // fourth dot is selected.
        assertEquals(4, pager.getAdapter().getCount());

        pager.setCurrentItem(3);
        idle();
        assertEquals("Done", skip.getText().toString());
        assertEquals(R.drawable.selected, shadowOf(((android.widget.ImageView) tutorial.findViewById(R.id.fourth)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.unselected, shadowOf(((android.widget.ImageView) tutorial.findViewById(R.id.first)).getDrawable()).getCreatedFromResId());

        // Back moves one page back, from 3 to 2, and the label returns to Skip.
        tutorial.onBackPressed();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Skip", skip.getText().toString());
        pager.setCurrentItem(0);
        // On the first page, back finishes the tutorial.
        tutorial.onBackPressed();
        assertTrue(tutorial.isFinishing());

        TutorialActivity again = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ((ViewPager) again.findViewById(R.id.tutorial_pager)).setCurrentItem(3);
        // The ripple view on the last page starts MainActivity with the slide_in enter animation
        // and finishes the tutorial.
        again.findViewById(R.id.ripple).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.slide_in, shadowOf(again).getPendingTransitionEnterAnimationResourceId());
        assertTrue(again.isFinishing());
    }

    @Test
    public void pagesFollowTabsFirstStartIntentAndBack() {
        // The first start in a test opens page 3. A second start opens page 1, so the first-start
        // choice is not repeated.
        MainActivity first = startMain(new Intent());
        ViewPager pager = first.findViewById(R.id.fragment_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(3, pager.getCurrentItem());
        selectTab(first, 2);
        assertEquals(2, pager.getCurrentItem());

        MainActivity later = startMain(new Intent());
        assertEquals(1, ((ViewPager) later.findViewById(R.id.fragment_pager)).getCurrentItem());

        MainActivity fromIntent = startMain(0);
        pager = fromIntent.findViewById(R.id.fragment_pager);
        assertEquals(0, pager.getCurrentItem());
        // newIntent delivers a further intent to the running activity, and each PREF_FRAGMENT
        // extra moves its pager to that page.
        mainController.newIntent(new Intent().putExtra("PREF_FRAGMENT", 1));
        assertEquals(1, pager.getCurrentItem());
        mainController.newIntent(new Intent().putExtra("PREF_FRAGMENT", 2));
        assertEquals(2, pager.getCurrentItem());
        // Back on the main screen finishes the activity instead of stepping back through pages.
        fromIntent.onBackPressed();
        assertTrue(fromIntent.isFinishing());
    }

    @Test
    public void roundButtonFollowsThePage() throws Exception {
        MainActivity main = startMain(new Intent().putExtra("PREF_FRAGMENT", 1));
        FloatingActionMenu menu = main.findViewById(R.id.pave_button_menu);
        FloatingActionButton button = main.findViewById(R.id.pave_button);
        View overlay = main.findViewById(R.id.overlay);

        // Leaving page 1 and returning checks that the menu is shown again on page 1.
        selectTab(main, 2);
        selectTab(main, 1);
        assertFalse(menu.isMenuButtonHidden());
        List<FloatingActionButton> buttons = menuButtons(menu);
        assertEquals(3, buttons.size());
        assertEquals("Create action task", buttons.get(0).getLabelText());
        assertEquals("Create quick task", buttons.get(1).getLabelText());
        assertEquals("New category", buttons.get(2).getLabelText());

        clickMenuButton(menu);
        settle();
        // Opening the menu makes the overlay clickable at 0.9 alpha; choosing an item makes it
        // unclickable again.
        assertTrue(overlay.isClickable());
        assertEquals(0.9f, overlay.getAlpha(), 0.01f);

        buttons.get(1).performClick();
        settle();
        assertFalse(overlay.isClickable());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(TaskActivity.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the comparison.
        assertEquals(TaskActivity.CREATE_QUICK_TASK, started.getIntExtra(TaskActivity.TASK_INTENT, -1));

        clickMenuButton(menu);
        settle();
        // Switching to page 0 with the menu open closes the overlay. Page 0 hides the menu and
        // shows the single button instead.
        selectTab(main, 0);
        assertFalse(overlay.isClickable());
        assertTrue(menu.isMenuButtonHidden());
        assertFalse(button.isHidden());
        android.widget.ViewAnimator flipper = main.findViewById(R.id.fragments_flipper);
        // Each press of the single button toggles fragments_flipper between child 1 and child 0.
        button.performClick();
        settle();
        assertEquals(1, flipper.getDisplayedChild());
        button.performClick();
        settle();
        assertEquals(0, flipper.getDisplayedChild());

        // Page 3 hides both the menu and the single button.
        selectTab(main, 3);
        assertTrue(button.isHidden());
        assertTrue(menu.isMenuButtonHidden());
    }

    @Test
    public void pagesWorkAfterTheScreenIsRecreated() throws Exception {
        PaveTask read = new PaveTask("Read", Category.NO_CATEGORY);
        read.setDeadlineDay(20310101);
        read.save();
        startMain(1);
        // The pages are checked after recreate, against the new activity instance from the
        // controller.
        mainController.recreate();
        settle();
        MainActivity main = mainController.get();

        selectTab(main, 2);
        // The page 2 tracker container still holds two children after recreation.
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.tracker_fragment_container)).getChildCount());
        selectTab(main, 1);
        FloatingActionMenu menu = main.findViewById(R.id.pave_button_menu);
        clickMenuButton(menu);
        menuButtons(menu).get(2).performClick();
        settle();
        CategoryTest.answerNameDialog("Garden");
        // Three special cells plus Garden give four, so category creation still reaches the grid
        // of the recreated activity.
        assertEquals(4, ((GridView) main.findViewById(R.id.categories_grid)).getAdapter().getCount());

        // The event goes through the default EventBus. The timed-item text updating shows that the
        // new activity instance receives it.
        EventBus.getDefault().post(new MainActivity.TimeEvent(read));
        settle();
        assertEquals("Read", ((TextView) main.findViewById(R.id.timed_item_text)).getText().toString());
    }

    static void clickMenuButton(FloatingActionMenu menu) throws Exception {
        // mMenuButton is a private field of FloatingActionMenu. If the field is absent,
        // getDeclaredField throws NoSuchFieldException.
        java.lang.reflect.Field field = FloatingActionMenu.class.getDeclaredField("mMenuButton");
        field.setAccessible(true);
        ((View) field.get(menu)).performClick();
    }
}
