package com.example.plaba_000.securenotebook.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;

/**
 * The launcher. With no stored password or pattern it asks for a new password, typed twice, and
 * an optional security question; with one, it asks for it. Either way it then opens Welcome.
 */
public class MainActivity extends AppCompatActivity {

    private static final int LOGIN_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DBHandler dbHandler = DBHandler.getInstance(this);
        if (dbHandler.authMethodCount("Password") + dbHandler.authMethodCount("Pattern") > 0) {
            String authMethod = PreferenceManager.getDefaultSharedPreferences(this)
                    .getString(getString(R.string.auth_method_pref_key), "Password");
            Class<?> login = authMethod.equals("Password") ? PasswordLogin.class : PatternLogin.class;
            startActivityForResult(new Intent(this, login), LOGIN_REQUEST_CODE);
            return;
        }
        setContentView(R.layout.activity_main);
        EditText etPassword = findViewById(R.id.new_password);
        EditText etConfirm = findViewById(R.id.confirm_password);
        EditText etQuestion = findViewById(R.id.question);
        EditText etAnswer = findViewById(R.id.answer);
        findViewById(R.id.b_set_password).setOnClickListener(view -> {
            String password = etPassword.getText().toString();
            if (password.length() == 0) {
                Toast.makeText(this, R.string.empty_password, Toast.LENGTH_SHORT).show();
            } else if (!password.equals(etConfirm.getText().toString())) {
                Toast.makeText(this, R.string.passwords_mismatch, Toast.LENGTH_SHORT).show();
            } else {
                dbHandler.setPass("Password", password);
                String question = etQuestion.getText().toString();
                String answer = etAnswer.getText().toString();
                if (question.length() > 0 && answer.length() > 0)
                    dbHandler.setSecurity(question, answer);
                openWelcome();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) openWelcome();
        else finish();
    }

    private void openWelcome() {
        startActivity(new Intent(this, Welcome.class));
        finish();
    }
}
