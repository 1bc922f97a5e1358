/*
 * Shows the latest jobs page by page in one list that grows as pages arrive. onCreate requests
 * page 1 through getLatest, and its first response calls displayData, which builds the JobAdapter
 * and registers the load-more listener. Each later load is started from that listener: it raises
 * page, appends to the shared mListItem and notifies the same adapter. isFirst, isLoadMore, page
 * and totalPage carry state between the listener and the task. parseJobs is static and also serves
 * HomeMain and JobDetailsActivity.
 */
package com.brinoro.jobsinaustralia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.adapter.JobAdapter;
import com.example.item.ItemJob;
import com.example.util.Constant;
import com.example.util.JsonUtils;
import com.example.util.OnLoadMoreListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The latest jobs, newest first, loading the next page when the list is scrolled to its end.
 */
public class MainActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    private LinearLayout lyt_not_found;
    private ProgressBar progressBar;

    JobAdapter adapter;
    ArrayList<ItemJob> mListItem;
    /**
     * Holds the server's total_records; more pages are asked for while the page number does not
     * exceed it.
     */
    int totalPage;
    /**
     * Set by each parsed response; once it is false, onLoadMore shows a toast instead of loading.
     */
    boolean isLoadMore = false;
    /**
     * True only for the first request; it chooses the full-screen progress and displayData over
     * notifying the existing adapter.
     */
    boolean isFirst = true;
    /**
     * Page number of the latest request; raised before each scroll load and lowered back when that
     * load gets no data.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_item);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.latest_jobs);

        mListItem = new ArrayList<>();
        lyt_not_found = findViewById(R.id.lyt_not_found);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.vertical_courses_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        if (JsonUtils.isNetworkAvailable(this)) {
            new getLatest().execute(Constant.LATEST_URL + page);
        }
    }

    private void displayData() {
        // Runs once, after the first response; later pages reuse this adapter and only notify it.
        adapter = new JobAdapter(this, mListItem, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isLoadMore) {
                    // A null entry becomes the last row while the next page is awaited; the
                    // adapter holds this same list.
                    mListItem.add(null);
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyItemInserted(mListItem.size() - 1);
                        }
                    });
                    // The null row stays for 1200 ms before the request starts; Handler() binds to
                    // the current thread's looper, here the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Example: with 10 jobs the null sits at index 10; removing it leaves
                            // size 10, which is the removed position passed on.
                            mListItem.remove(mListItem.size() - 1);
                            adapter.notifyItemRemoved(mListItem.size());
                            if (JsonUtils.isNetworkAvailable(MainActivity.this)) {
                                isFirst = false;
                                page = page + 1;
                                new getLatest().execute(Constant.LATEST_URL + page);
                            }
                        }
                    }, 1200);
                } else {
                    Toast.makeText(MainActivity.this, "No More Jobs", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Shows the not-found view when the first page gave no jobs.
        lyt_not_found.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The jobs of a job_info array, in the order that the server sent them.
     */
    static ArrayList<ItemJob> parseJobs(JSONArray jsonArray) throws JSONException {
        // A missing key throws JSONException out of the loop, so one bad entry discards the whole
        // array; an empty array gives an empty list.
        ArrayList<ItemJob> jobs = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject objJson = jsonArray.getJSONObject(i);
            ItemJob objItem = new ItemJob();
            objItem.setId(objJson.getString("id"));
            objItem.setJobName(objJson.getString("job_name"));
            objItem.setJobCompanyName(objJson.getString("job_company_name"));
            objItem.setJobDate(objJson.getString("job_date"));
            objItem.setJobDesignation(objJson.getString("job_designation"));
            objItem.setJobCity(objJson.getString("city_name"));
            objItem.setJobCategory(objJson.getString("category_name"));
            objItem.setJobSalary(objJson.getString("job_salary"));
            jobs.add(objItem);
        }
        return jobs;
    }

    private class getLatest extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isFirst) {
                showProgress(true);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            return JsonUtils.getJSONString(strings[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isFirst) {
                showProgress(false);
            }
            if (result != null && result.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(result).getJSONObject("JOBS_APP");
                    totalPage = jsonObject.getInt("total_records");
                    // Example: with total_records 5, page 5 still sets this true, so the next
                    // scroll asks for page 6, whose response sets it false.
                    isLoadMore = page <= totalPage;
                    mListItem.addAll(parseJobs(jsonObject.getJSONArray("job_info")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A JSON error above still reaches this branch, so the list is shown or refreshed
                // with whatever was added before it.
                if (isFirst) {
                    displayData();
                } else {
                    adapter.notifyDataSetChanged();
                    adapter.setLoaded();
                }
            } else if (isFirst) {
                lyt_not_found.setVisibility(View.VISIBLE);
            } else {
                // The list stays, and the next scroll asks for the page that failed again.
                page = page - 1;
                adapter.setLoaded();
            }
        }
    }

    private void showProgress(boolean active) {
        // While loading, the list is hidden behind the progress bar; ending the load shows the
        // list and leaves the not-found view as it was.
        progressBar.setVisibility(active ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(active ? View.GONE : View.VISIBLE);
        if (active) {
            lyt_not_found.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
