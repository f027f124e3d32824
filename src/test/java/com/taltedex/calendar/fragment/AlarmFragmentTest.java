/*
 * Drives the alarm tab from its fragment into the combined editor. The fragment is hosted in a
 * bare activity, and its pager is checked for four titled pages. The add button's intent is then
 * fed straight into a second activity. The page index chosen in the tab travels as the intent's
 * "index" extra and must come back as the editor pager's current item.
 */
package com.taltedex.calendar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.taltedex.calendar.AllEdit;
import com.taltedex.calendar.AppHost;
import com.taltedex.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "提醒" tab: four pages under icons, and "+" opens AllEdit at the editor of the page shown. */
@RunWith(RobolectricTestRunner.class)
public class AlarmFragmentTest {

    @Test
    public void fourPagesAndTheirEditorsInAllEdit() throws Exception {
        AppHost.agreementAccepted(RuntimeEnvironment.getApplication());
        // A plain FragmentActivity hosts the tab, so the test depends on no activity of the app.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlarmFragment tab = new AlarmFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Lets posted work run so the page titles are in the view tree before its text is
        // collected.
        AppHost.idle(200);
        String titles = AppHost.allText(tab.getView());
        for (String title : new String[]{"倒数日", "日程", "生日", "纪念日"}) {
            assertTrue(title, titles.contains(title));
        }
        ViewPager pages = tab.getView().findViewById(R.id.view_pager);
        assertEquals(4, pages.getAdapter().getCount());

        // Jumps to the last page, 纪念日, without animation, so the current item is 3 at once.
        pages.setCurrentItem(3, false);
        tab.getView().findViewById(R.id.add_schedule).performClick();
        Intent add = shadowOf(host).getNextStartedActivity();
        assertEquals(AllEdit.class.getName(), add.getComponent().getClassName());
        assertEquals(3, add.getIntExtra("index", -1));

        // Robolectric only records started activities; building AllEdit from the recorded intent
        // checks that the extra is read on creation.
        AllEdit allEdit = Robolectric.buildActivity(AllEdit.class, add).setup().get();
        String editorTitles = AppHost.allText(allEdit.findViewById(R.id.magic_indicator));
        for (String title : new String[]{"倒数日", "日程", "生日", "纪念日"}) {
            assertTrue(title, editorTitles.contains(title));
        }
        ViewPager editors = allEdit.findViewById(R.id.pager);
        assertEquals(4, editors.getAdapter().getCount());
        assertEquals(3, editors.getCurrentItem());
    }
}
