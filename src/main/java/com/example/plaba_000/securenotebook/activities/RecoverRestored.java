package com.example.plaba_000.securenotebook.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.plaba_000.securenotebook.R;

/**
 * Shows a restored copy's security question; its answer, case aside, returns RESULT_OK.
 */
public class RecoverRestored extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_restored);
        TextView tvQuestion = findViewById(R.id.tv_question);
        tvQuestion.setText(getIntent().getStringExtra("question"));
        EditText etAnswer = findViewById(R.id.answer);
        findViewById(R.id.b_check_answer).setOnClickListener(view -> {
            if (etAnswer.getText().toString().equalsIgnoreCase(getIntent().getStringExtra("answer"))) {
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, R.string.wrong_answer, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
