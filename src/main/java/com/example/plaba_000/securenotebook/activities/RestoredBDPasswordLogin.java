/*
 * Gates a restored database behind the password passed in the launching intent under "pass". It
 * returns RESULT_OK to the caller when the typed text matches or when the recovery screen reports
 * success, and RESULT_CANCELED on back. Recovery is offered only when the intent carries a
 * non-empty "question"; that question and its "answer" go to RecoverRestored, whose result returns
 * through onActivityResult. Enter in the password field triggers the login button, so both paths
 * share one check.
 */
package com.example.plaba_000.securenotebook.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.plaba_000.securenotebook.R;

public class RestoredBDPasswordLogin extends AppCompatActivity {

    String password;
    /**
     * Tags the recovery request so onActivityResult can tell its result apart.
     */
    private static int ANSWER_REQUEST_CODE = 11223;
    @BindString(R.string.forgot_password)
    String forgotPassword;
    @BindString(R.string.wrong_pass)
    String wrongPassword;
    @BindString(R.string.recovery_not_set)
    String recoveryNotSet;
    @BindView(R.id.password)EditText etPassword;
    @BindView(R.id.b_choose_password)
    Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView, since the bound views only exist once the layout is
        // inflated.
        ButterKnife.bind(this);
        // If this extra is absent the value is null, and no typed text can then succeed.
        password = getIntent().getExtras().getString("pass");
        etPassword.setOnKeyListener((v, keyCode, event)-> {
            // Only key-down Enter is consumed; every other event returns false so the field still
            // handles normal typing.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {
                loginButton.performClick();
                return true;
            }
            return false;
        });
        //Forgot password if one is set
        ImageButton forgot = findViewById(R.id.imageButton);
        forgot.setOnClickListener((view) -> {
            // A null or empty question means no recovery was set up.
            if(getIntent().getExtras().getString("question") != null
                    && !getIntent().getExtras().getString("question").equals(""))
            {
                Toast.makeText(getApplicationContext(), forgotPassword, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, RecoverRestored.class);
                intent.putExtra("question", getIntent().getExtras().getString("question"))
                        .putExtra("answer", (getIntent().getExtras().getString("answer")));

                startActivityForResult(intent, ANSWER_REQUEST_CODE);
            }
            else
            {
                Toast.makeText(getApplicationContext(), recoveryNotSet, Toast.LENGTH_SHORT).show();
            }
        });
        loginButton.setOnClickListener((view)-> {
                boolean authSuccess = false;
                String passwordString = etPassword.getText().toString();
                // With a null expected password, authSuccess stays false and the wrong-password
                // toast appears.
                if(password != null)
                    authSuccess = password.equals(passwordString);
                if (authSuccess) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), wrongPassword, Toast.LENGTH_SHORT).show();
                }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other outcome, such as a cancelled recovery, leaves this screen open for another
        // attempt.
        if(requestCode == ANSWER_REQUEST_CODE && resultCode == RESULT_OK)
        {
            setResult(RESULT_OK);
            finish();
        }
    }
    @Override
    public void onBackPressed(){
        // Reports cancellation explicitly so the caller does not treat back as a login.
        setResult(RESULT_CANCELED);
        finish();
    }
}
