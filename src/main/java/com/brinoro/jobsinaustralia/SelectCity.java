/*
 * Lets the user choose a default city from Constant.city_list in an autocomplete field, and saves
 * it in the "jobsapp" preferences under "City". The field is prefilled with the saved city, or
 * with "All" when none is stored. Confirming with the button accepts only an exact list entry,
 * then opens HomeMain or Home depending on App.getIsLogin().
 */
package com.brinoro.jobsinaustralia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.util.Constant;

public class SelectCity extends AppCompatActivity {
    AutoCompleteTextView defcitysel;
    Button defcity;
    MyApplication App;
    public String prefName = "jobsapp";
    String selection;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);

        defcitysel = (AutoCompleteTextView) findViewById(R.id.defcitysel);
        defcity = (Button) findViewById(R.id.defcity);

        App = MyApplication.getInstance();
        defcity.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                selection = defcitysel.getText().toString();
                // contains matches by equals, so text that differs from a list entry in case or
                // spacing is rejected. The prefilled "All" passes only if the list holds that
                // exact string.
                if (!(Constant.city_list.contains(selection)))
                {
                    Toast.makeText(App, "No City Selected/Invalid City", Toast.LENGTH_SHORT).show();
                } else {
                    preferences = getSharedPreferences(
                            prefName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("City", selection);
                    // apply writes to disk in the background, but the new value can be read from
                    // these preferences right away.
                    editor.apply();
                    Toast.makeText(SelectCity.this, "Default City Changes Successfully", Toast.LENGTH_SHORT).show();
                    if(App.getIsLogin())
                    {
                        Intent intent = new Intent(SelectCity.this, HomeMain.class);
                        // If the target activity already exists in this task, CLEAR_TOP finishes
                        // the activities above it, this screen included, instead of stacking a new
                        // one on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(SelectCity.this, Home.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
        });

        preferences = getSharedPreferences(
                prefName, Context.MODE_PRIVATE);
        String def_city = preferences.getString("City", "All");
        defcitysel.setText(def_city);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (this,R.layout.support_simple_spinner_dropdown_item,Constant.city_list);
        defcitysel.setAdapter(adapter);
        defcitysel.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Picking a suggestion only closes the soft keyboard; the choice is saved only
                // when the button is pressed.
                InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(defcitysel.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        
    }
}
