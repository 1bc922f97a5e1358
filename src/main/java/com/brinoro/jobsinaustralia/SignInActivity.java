/*
 * Checks that both fields are filled, then sends them in the query of one request through the
 * signIn task. A successful reply stores the login and job-provider flags in MyApplication. The
 * flag then picks HomeMain or JobProviderMainActivity to replace this screen. A refusal shows the
 * server's message, and an empty reply a nodata toast.
 */
package com.brinoro.jobsinaustralia;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.util.Constant;
import com.example.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a user in with email and password, then opens the signed-in home for the user's role.
 */
public class SignInActivity extends AppCompatActivity {
    EditText edtEmail, edtPassword;
    Button btnSignIn;
    MyApplication App;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        App = MyApplication.getInstance();
        edtEmail = findViewById(R.id.edt_email);
        edtPassword = findViewById(R.id.edt_password);
        btnSignIn = findViewById(R.id.btn_sign_in);

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the email is trimmed; the password is sent exactly as typed.
                String email = edtEmail.getText().toString().trim();
                String password = edtPassword.getText().toString();
                if (email.isEmpty() || password.isEmpty()) {
                    Toast.makeText(SignInActivity.this, getString(R.string.fill_all), Toast.LENGTH_SHORT).show();
                } else if (JsonUtils.isNetworkAvailable(SignInActivity.this)) {
                    // Uri.encode keeps characters such as & and = from splitting the query: "a&b"
                    // becomes "a%26b".
                    new signIn().execute(Constant.SIGN_IN_URL + Uri.encode(email) + "&password=" + Uri.encode(password));
                }
            }
        });
    }

    private class signIn extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            return JsonUtils.getJSONString(strings[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null || result.length() == 0) {
                Toast.makeText(SignInActivity.this, getString(R.string.nodata), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // JOBS_APP is an array whose first object holds success, job_provider and msg; an
                // empty array throws into the catch below.
                JSONObject objJson = new JSONObject(result).getJSONArray("JOBS_APP").getJSONObject(0);
                if (objJson.getString("success").equals("1")) {
                    App.saveIsLogin(true);
                    App.saveIsJobProvider(objJson.getString("job_provider").equals("1"));
                    // Reads back the flag saved one line above, which apply already makes visible
                    // in memory.
                    Intent intent = new Intent(getApplicationContext(), App.getIsJobProvider() ? JobProviderMainActivity.class : HomeMain.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // Removes the sign-in form, so back does not return to it.
                    finish();
                } else {
                    // Any success value other than "1" shows the server's msg text.
                    Toast.makeText(SignInActivity.this, objJson.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
