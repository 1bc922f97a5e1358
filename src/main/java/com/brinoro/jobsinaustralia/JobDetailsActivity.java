/*
 * Downloads one job by id and fills its text fields, its category link and a list of related jobs
 * from a single response. onCreate reads the extras and wires the views, then starts getJobDetails
 * once. That task shows the progress bar first and, back on the main thread, makes either the
 * details layout or the not-found layout visible. categoryId and categoryName are shared state:
 * the task sets them, and the category click listener passes them on to CategoryItemActivity.
 */
package com.brinoro.jobsinaustralia;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.adapter.RelatedJobAdapter;
import com.example.item.ItemJob;
import com.example.util.Constant;
import com.example.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One job, fetched by its "Id" extra, with the related jobs of its category. A tap on the category
 * opens that category's jobs.
 */
public class JobDetailsActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    private LinearLayout lyt_details, lyt_not_found;
    private TextView jobTitle, companyTitle, jobDate, jobDesignation, jobSalary, jobCity, jobCategory;
    RecyclerView recyclerView;
    ArrayList<ItemJob> mListItem;
    String Id;
    /**
     * Null until the details arrive, so a tap on the category before then does nothing.
     */
    String categoryId, categoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        Id = intent.getStringExtra("Id");
        // The title comes from the "name" extra only when it is given; otherwise the activity
        // keeps its default title.
        if (intent.getStringExtra("name") != null) {
            setTitle(intent.getStringExtra("name"));
        }

        progressBar = findViewById(R.id.progressBar);
        lyt_details = findViewById(R.id.lyt_details);
        lyt_not_found = findViewById(R.id.lyt_not_found);
        jobTitle = findViewById(R.id.text_job_title);
        companyTitle = findViewById(R.id.text_job_company);
        jobDate = findViewById(R.id.text_job_date);
        jobDesignation = findViewById(R.id.text_job_designation);
        jobSalary = findViewById(R.id.text_job_salary);
        jobCity = findViewById(R.id.text_job_city);
        jobCategory = findViewById(R.id.text_job_category);
        recyclerView = findViewById(R.id.related_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mListItem = new ArrayList<>();

        jobCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryId != null) {
                    Intent category = new Intent(JobDetailsActivity.this, CategoryItemActivity.class);
                    category.putExtra("Id", categoryId);
                    category.putExtra("name", categoryName);
                    startActivity(category);
                }
            }
        });

        if (JsonUtils.isNetworkAvailable(this)) {
            // Without a network the task never starts and the views keep their layout state.
            new getJobDetails().execute(Constant.JOB_DETAILS_URL + Id);
        }
    }

    private class getJobDetails extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // The details stay hidden until parsing ends, so partly filled fields are never shown.
            lyt_details.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... strings) {
            return JsonUtils.getJSONString(strings[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            // Null or empty text means the download gave nothing; the details layout stays hidden.
            if (result == null || result.length() == 0) {
                lyt_not_found.setVisibility(View.VISIBLE);
                return;
            }
            try {
                // Expects JOBS_APP to be an object that holds a job_info object and a related_jobs
                // array; getString throws for any missing key.
                JSONObject mainJson = new JSONObject(result).getJSONObject("JOBS_APP");
                JSONObject objJson = mainJson.getJSONObject("job_info");
                jobTitle.setText(objJson.getString("job_name"));
                companyTitle.setText(objJson.getString("job_company_name"));
                jobDate.setText(objJson.getString("job_date"));
                jobDesignation.setText(objJson.getString("job_designation"));
                jobSalary.setText(objJson.getString("job_salary"));
                jobCity.setText(objJson.getString("city_name"));
                categoryName = objJson.getString("category_name");
                // Set before related_jobs is parsed, so both keep their values even when that
                // parse fails below.
                categoryId = objJson.getString("cat_id");
                jobCategory.setText(categoryName);
                // Appends to the list created in onCreate, which this single fetch fills once.
                mListItem.addAll(MainActivity.parseJobs(mainJson.getJSONArray("related_jobs")));
                recyclerView.setAdapter(new RelatedJobAdapter(JobDetailsActivity.this, mListItem));
                lyt_details.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
                // Any missing key lands here: fields set before it keep their text, but only the
                // not-found layout becomes visible.
                lyt_not_found.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
