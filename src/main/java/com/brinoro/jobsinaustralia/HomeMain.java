/*
 * Fills two vertical lists from the server when the screen opens: cities with their job counts,
 * and page 1 of the latest jobs. onCreate sets up both layout managers. Only when a network is
 * available, it starts one getHome task, which downloads both feeds on a worker thread and builds
 * both adapters back on the main thread. Job entries are parsed by MainActivity.parseJobs, the
 * same code that the full latest list and the job details use. The menu opens
 * SelectionFragmentActivity or SelectCity, or asks before signing out through MyApplication.
 */
package com.brinoro.jobsinaustralia;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.adapter.FeaturedCityAdapter;
import com.example.adapter.FeaturedLatestJobAdapter;
import com.example.item.ItemCity;
import com.example.util.Constant;
import com.example.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in home: the cities with their job counts and the latest jobs.
 */
public class HomeMain extends AppCompatActivity {
    /**
     * Both lists get their adapters only in getHome.onPostExecute; without a network they are
     * never given one.
     */
    RecyclerView cityList, latestList;
    /**
     * Taken from MyApplication.getInstance in onCreate and used by Logout to clear the sign-in
     * flag.
     */
    MyApplication App;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        App = MyApplication.getInstance();

        cityList = findViewById(R.id.city_list);
        cityList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        latestList = findViewById(R.id.latest_list);
        latestList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        if (JsonUtils.isNetworkAvailable(this)) {
            // The two addresses arrive as urls[0] and urls[1]; appending 1 asks for page 1 of the
            // latest jobs.
            new getHome().execute(Constant.CITY_URL, Constant.LATEST_URL + 1);
        }
    }

    /**
     * Fetches the cities and the first page of latest jobs, then shows both lists.
     */
    private class getHome extends AsyncTask<String, Void, String[]> {
        @Override
        protected String[] doInBackground(String... urls) {
            // Both downloads run one after the other on the worker thread, and onPostExecute
            // checks each slot for null on its own.
            return new String[]{JsonUtils.getJSONString(urls[0]), JsonUtils.getJSONString(urls[1])};
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            ArrayList<ItemCity> cities = new ArrayList<>();
            try {
                if (result[0] != null) {
                    // Here JOBS_APP is an array of cities, while the latest feed wraps an object
                    // whose job_info key holds the array.
                    JSONArray jsonArray = new JSONObject(result[0]).getJSONArray("JOBS_APP");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objJson = jsonArray.getJSONObject(i);
                        ItemCity objItem = new ItemCity();
                        objItem.setCityName(objJson.getString("city_name"));
                        objItem.setCityJobsNum(objJson.getString("city_jobs"));
                        cities.add(objItem);
                    }
                }
                // Set even when the city download failed, so the list then gets an empty adapter.
                cityList.setAdapter(new FeaturedCityAdapter(HomeMain.this, cities));
                if (result[1] != null) {
                    JSONObject jsonObject = new JSONObject(result[1]).getJSONObject("JOBS_APP");
                    latestList.setAdapter(new FeaturedLatestJobAdapter(HomeMain.this,
                            MainActivity.parseJobs(jsonObject.getJSONArray("job_info"))));
                }
            } catch (JSONException e) {
                // A parse failure in the cities also skips the latest list, because both sit in
                // this one try.
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each handled item returns true so the event stops here; any other item goes to the
        // superclass.
        if (id == R.id.menu_cities) {
            startActivity(new Intent(this, SelectionFragmentActivity.class));
            return true;
        } else if (id == R.id.menu_default_city) {
            startActivity(new Intent(this, SelectCity.class));
            return true;
        } else if (id == R.id.menu_logout) {
            Logout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void Logout() {
        // Nothing changes until the user picks yes; no only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.menu_logout))
                .setMessage(getString(R.string.logout_msg))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        App.saveIsLogin(false);
                        Intent intent = new Intent(getApplicationContext(), Home.class);
                        // CLEAR_TOP drops any activities above an existing Home in the back stack,
                        // and finish() removes this screen so back cannot return to it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
}
