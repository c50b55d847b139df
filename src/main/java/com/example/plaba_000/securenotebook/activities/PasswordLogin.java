package com.example.plaba_000.securenotebook.activities;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.app.MyApplication;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;

/**
 * Asks for the stored password; the right one, or the right answer to the security question,
 * returns RESULT_OK.
 */
public class PasswordLogin extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EditText etPassword = findViewById(R.id.password);
        findViewById(R.id.b_choose_password).setOnClickListener(view -> {
            if (DBHandler.getInstance(this).loginCheck("Password", etPassword.getText().toString()))
                loggedIn();
            else Toast.makeText(this, R.string.wrong_pass, Toast.LENGTH_SHORT).show();
        });
        findViewById(R.id.imageButton).setOnClickListener(view -> {
            String question = DBHandler.getInstance(this).selectQuestion();
            if (question == null || question.equals("")) {
                Toast.makeText(this, R.string.recovery_not_set, Toast.LENGTH_SHORT).show();
                return;
            }
            EditText etAnswer = new EditText(this);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.forgot_password)
                    .setMessage(question)
                    .setView(etAnswer)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        if (DBHandler.getInstance(this).answerCheck(etAnswer.getText().toString()))
                            loggedIn();
                        else Toast.makeText(this, R.string.wrong_answer, Toast.LENGTH_SHORT).show();
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        });
    }

    /**
     * The screen behind this one checks the lock again when it comes back; moving mLastPause
     * lets it through.
     */
    private void loggedIn() {
        MyApplication.mLastPause = System.currentTimeMillis();
        setResult(RESULT_OK);
        finish();
    }
}
