package com.brinoro.jobsinaustralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewScreensTest {

    @Test
    public void latestJobsListNewestFirstAndLoadTheSecondPage() throws Exception {
        JobServerRule.serve();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("selection", "latest");
        MainActivity latest = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        JobServerRule.await(() -> latest.adapter != null);
        assertEquals(10, latest.mListItem.size());
        assertEquals("Pharmacist", latest.mListItem.get(0).getJobName());

        JobServerRule.pageAfterAFailure(latest.recyclerView, latest.mListItem, 14);
        assertEquals(View.GONE, latest.findViewById(R.id.lyt_not_found).getVisibility());
        assertEquals("Software Developer 1", latest.mListItem.get(13).getJobName());
        JobServerRule.scrollToEnd(latest.recyclerView);
        JobServerRule.await(() -> "No More Jobs".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void jobDetailsShowTheJobItsRelatedJobsAndOpenItsCategory() throws Exception {
        JobServerRule.serve();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobDetailsActivity.class)
                .putExtra("Id", "13").putExtra("name", "Nurse");
        JobDetailsActivity details = Robolectric.buildActivity(JobDetailsActivity.class, intent).setup().get();
        RecyclerView related = details.findViewById(R.id.related_list);
        JobServerRule.await(() -> related.getAdapter() != null);
        assertEquals("Nurse", ((TextView) details.findViewById(R.id.text_job_title)).getText().toString());
        assertEquals("Care Co", ((TextView) details.findViewById(R.id.text_job_company)).getText().toString());
        assertEquals("Perth", ((TextView) details.findViewById(R.id.text_job_city)).getText().toString());
        assertEquals(1, related.getAdapter().getItemCount());

        JobServerRule.tapRow(related, 0);
        Intent other = shadowOf(details).getNextStartedActivity();
        assertEquals(JobDetailsActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("14", other.getStringExtra("Id"));

        details.findViewById(R.id.text_job_category).performClick();
        Intent category = shadowOf(details).getNextStartedActivity();
        assertEquals(CategoryItemActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("2", category.getStringExtra("Id"));
        assertEquals("Health", category.getStringExtra("name"));
    }

    @Test
    public void signedInHomeListsCitiesAndLatestJobsAndSignsOut() throws Exception {
        JobServerRule.serve();
        MyApplication.getInstance().saveIsLogin(true);
        HomeMain home = Robolectric.buildActivity(HomeMain.class).setup().get();
        JobServerRule.await(() -> home.cityList.getAdapter() != null && home.latestList.getAdapter() != null);
        assertEquals(3, home.cityList.getAdapter().getItemCount());
        assertEquals(10, home.latestList.getAdapter().getItemCount());
        JobServerRule.await(() -> home.cityList.findViewHolderForAdapterPosition(1) != null);
        assertEquals("2", ((TextView) home.cityList.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.num_city_jobs)).getText().toString());

        JobServerRule.tapRow(home.cityList, 1);
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Perth", search.getStringExtra("location"));

        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_logout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MyApplication.getInstance().getIsLogin());
        assertEquals(Home.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInSendsAProviderToTheProviderHomeAndRefusesBadInput() throws Exception {
        JobServerRule.serve();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        EditText email = signIn.findViewById(R.id.edt_email);
        EditText password = signIn.findViewById(R.id.edt_password);

        email.setText("bob@example.com");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(signIn.getString(R.string.fill_all), ShadowToast.getTextOfLatestToast());

        password.setText("wrong");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        JobServerRule.await(() -> "Email or password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MyApplication.getInstance().getIsLogin());
        assertNull(shadowOf(signIn).getNextStartedActivity());

        password.setText("provider");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        JobServerRule.await(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        assertEquals(JobProviderMainActivity.class.getName(),
                shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MyApplication.getInstance().getIsLogin());
        assertTrue(MyApplication.getInstance().getIsJobProvider());
    }
}
