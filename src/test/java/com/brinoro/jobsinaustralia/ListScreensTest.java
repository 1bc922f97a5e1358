/*
 * Tests of the city picker, city list, category list and saved-job heart, each against the data
 * written by JobServerRule.serve. That data has three cities, and category 2 holds two Perth
 * health jobs. The tests check which input a screen accepts and what it stores in the jobsapp
 * preferences or the favourites database. They also check which activity and extras a tap
 * launches.
 */
package com.brinoro.jobsinaustralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.item.ItemJob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    @Test
    public void selectCityRefusesAnUnknownCityAndSavesAListedOneForHome() throws Exception {
        JobServerRule.serve();
        JobServerRule.splash();
        // The city list fills asynchronously after the splash, and SelectCity validates against
        // it, so the test waits until it is non-empty.
        JobServerRule.await(() -> !com.example.util.Constant.city_list.isEmpty());
        SelectCity select = Robolectric.buildActivity(SelectCity.class).setup().get();
        SharedPreferences preferences = select.getSharedPreferences("jobsapp", Context.MODE_PRIVATE);

        ((EditText) select.findViewById(R.id.defcitysel)).setText("Atlantis");
        // Atlantis is not a served city, so it is refused: a toast, nothing saved under City, and
        // no activity started.
        select.findViewById(R.id.defcity).performClick();
        assertEquals("No City Selected/Invalid City", ShadowToast.getTextOfLatestToast());
        assertFalse(preferences.contains("City"));
        assertNull(shadowOf(select).getNextStartedActivity());

        ((EditText) select.findViewById(R.id.defcitysel)).setText("Perth");
        select.findViewById(R.id.defcity).performClick();
        // A listed city is saved under City and opens Home, which then shows Perth as its
        // location.
        assertEquals("Perth", preferences.getString("City", null));
        Intent home = shadowOf(select).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        Home shown = Robolectric.buildActivity(Home.class, home).setup().get();
        assertEquals("Perth", ((EditText) shown.findViewById(R.id.joblocation)).getText().toString());
    }

    @Test
    public void cityListFiltersAsTypedAndATapSearchesThatCity() throws Exception {
        JobServerRule.serve();
        SelectionFragmentActivity cities = Robolectric.buildActivity(SelectionFragmentActivity.class).setup().get();
        JobServerRule.await(() -> cities.adapter != null);
        // All three served cities are listed before any typing.
        assertEquals(3, cities.adapter.getItemCount());

        ((EditText) cities.findViewById(R.id.searchingcity)).setText("per");
        // The list filters as text changes, with no submit; "per" leaves only Perth.
        assertEquals(1, cities.adapter.getItemCount());
        assertEquals("Perth", cities.mListItem.get(0).getCityName());
        JobServerRule.tapRow(cities.recyclerView, 0);
        Intent search = shadowOf(cities).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // A city tap searches with an empty role and that city as the location.
        assertEquals("", search.getStringExtra("search"));
        assertEquals("Perth", search.getStringExtra("location"));
    }

    @Test
    public void categoryListsThatCategorysJobsUnderItsName() throws Exception {
        JobServerRule.serve();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryItemActivity.class)
                .putExtra("Id", "2").putExtra("name", "Health");
        CategoryItemActivity category = Robolectric.buildActivity(CategoryItemActivity.class, intent).setup().get();
        JobServerRule.await(() -> category.adapter != null);
        // The name extra becomes the screen title.
        assertEquals("Health", category.getTitle().toString());
        assertEquals(2, category.mListItem.size());
        // Job 14 comes before job 13 in the category list.
        assertEquals("Pharmacist", category.mListItem.get(0).getJobName());
        assertEquals("Nurse", category.mListItem.get(1).getJobName());

        // The same intent is reused with its extras replaced, to open category 1. Its twelve
        // developer jobs span two pages, and the second page must load after one failed request.
        intent.putExtra("Id", "1").putExtra("name", "Information Technology");
        CategoryItemActivity it = Robolectric.buildActivity(CategoryItemActivity.class, intent).setup().get();
        JobServerRule.await(() -> it.adapter != null);
        JobServerRule.pageAfterAFailure(it.recyclerView, it.mListItem, 12);
        assertEquals(android.view.View.GONE, it.findViewById(R.id.lyt_not_found).getVisibility());
    }

    @Test
    public void theHeartSavesAJobAndASecondTapRemovesIt() throws Exception {
        JobServerRule.serve();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("search", "nurse").putExtra("location", "Perth");
        SearchActivity first = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        JobServerRule.await(() -> first.adapter != null);
        RecyclerView list = first.recyclerView;
        JobServerRule.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        android.view.View heart = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_save);
        // The nurse starts unsaved, so its heart uses the transparent drawable.
        assertEquals(R.drawable.transparentheart, shadowOf(heart.getBackground()).getCreatedFromResId());
        // The tap saves the job, shows the toast and switches to the solid heart.
        heart.performClick();
        assertEquals("Job has been Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.solidheart, shadowOf(heart.getBackground()).getCreatedFromResId());

        // A new screen for the same search still shows the job as saved, so the state outlives the
        // view that set it.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        JobServerRule.await(() -> again.adapter != null && again.recyclerView.findViewHolderForAdapterPosition(0) != null);
        android.view.View saved = again.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_save);
        assertEquals(R.drawable.solidheart, shadowOf(saved.getBackground()).getCreatedFromResId());
        saved.performClick();
        assertEquals("Job has been Removed", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.transparentheart, shadowOf(saved.getBackground()).getCreatedFromResId());
        ItemJob nurse = again.mListItem.get(0);
        // After the second tap the favourites lookup no longer finds the job.
        assertFalse(new com.example.db.DatabaseHelper(again).getFavouriteById(nurse.getId()));
    }
}
