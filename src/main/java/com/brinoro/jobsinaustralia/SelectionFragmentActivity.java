/*
 * Shows a vertical list of cities with their job counts, filtered by text typed into a search box.
 * onCreate wires up the views and, when the network is available, starts getCity on
 * Constant.CITY_URL. getCity fetches the JSON on a worker thread and, back on the main thread,
 * parses the "JOBS_APP" array into mListItem. It then calls displayData, which binds a new
 * CityAdapter and toggles the not-found layout. showProgress swaps the progress bar and the list
 * around the request, and each edit of the search text goes to adapter.filter once the adapter
 * exists.
 */
package com.brinoro.jobsinaustralia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.adapter.CityAdapter;
import com.example.item.ItemCity;
import com.example.util.Constant;
import com.example.util.ItemOffsetDecoration;
import com.example.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectionFragmentActivity extends AppCompatActivity {


    private FragmentManager fragmentManager;
    private LinearLayout lyt_not_found;
    private ProgressBar progressBar;
    public RecyclerView recyclerView;
    CityAdapter adapter;
    ArrayList<ItemCity> mListItem;
    EditText searchingcity;
    String selection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection_fragment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        mListItem = new ArrayList<ItemCity>();


        searchingcity = (EditText) findViewById(R.id.searchingcity);

        lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.vertical_courses_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(SelectionFragmentActivity.this, LinearLayoutManager.VERTICAL, false));
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);
        // Without network no request starts, so showProgress never runs and the adapter stays
        // null. The not-found layout keeps whatever visibility the layout file gives it.
        if (JsonUtils.isNetworkAvailable(SelectionFragmentActivity.this)) {
            new getCity().execute(Constant.CITY_URL);
        }

        searchingcity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // The adapter only exists once the city list has been loaded
                if (adapter != null) {
                    adapter.filter(text);
                }
            }
        });
    }

    /**
     * Called only after parsing, so the adapter wraps every city collected so far. An empty
     * "JOBS_APP" array, or a JSONException on the first entry, gives zero items and shows the
     * not-found layout.
     */
    private void displayData() {
        adapter = new CityAdapter(SelectionFragmentActivity.this, mListItem);

        recyclerView.setAdapter(adapter);

        if (adapter.getItemCount() == 0) {
            lyt_not_found.setVisibility(View.VISIBLE);
        } else {
            lyt_not_found.setVisibility(View.GONE);
        }
    }

    private class getCity extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);

        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread; the raw response string is handed unchanged to
            // onPostExecute on the main thread.
            return JsonUtils.getJSONString(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            showProgress(false);

            // A null or empty response shows the not-found layout without calling displayData, so
            // the adapter stays null and typing in the search box has no effect.
            if (result != null && result.length() != 0) {

                JSONArray jsonArray;
                try {
                    JSONObject mainJson = new JSONObject(result);
                    jsonArray = mainJson.getJSONArray("JOBS_APP");

                    // Each entry needs both "city_name" and "city_jobs". A missing key throws and
                    // ends the loop, but entries added before it stay and displayData still runs
                    // after the catch.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objJson = jsonArray.getJSONObject(i);
                        ItemCity objItem = new ItemCity();
                        objItem.setCityName(objJson.getString("city_name"));
                        objItem.setCityJobsNum(objJson.getString("city_jobs"));

                        mListItem.add(objItem);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                displayData();

            } else {
                lyt_not_found.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Hiding the list also hides the not-found layout, but showing the list again leaves that
     * layout alone, so onPostExecute sets it afterwards.
     */
    private void showProgress(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            lyt_not_found.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

}
