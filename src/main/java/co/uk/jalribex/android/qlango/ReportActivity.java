/*
 * Lets the user send a written report about a question and its answer, passed in by the starting
 * intent, to a web service. The report goes out on a button tap through an asynchronous request
 * whose callback only reports failures.
 */
package co.uk.jalribex.android.qlango;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import co.uk.jalribex.android.qlango.web_service.QlangoGameDataWebService;
import co.uk.jalribex.android.qlango.web_service.ReportWS;

public class ReportActivity extends BaseActivity {

    EditText reportEditText;

    Button reportButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (redirecting) return;

        setContentView(R.layout.activity_report);

        reportEditText = (EditText) findViewById(R.id.et_report);
        reportButton = (Button) findViewById(R.id.b_report);

        final Intent intent = getIntent();

        // The extras are read once here and captured by the click listener, so every tap sends the
        // same question, answer and id.
        final String answer = intent.getStringExtra("_ANS");
        final String question = intent.getStringExtra("_QUE");
        intent.getStringExtra("_ID");
        final String nid = intent.getStringExtra("_NID");

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is read when the button is tapped, not when the activity is created, so
                // the current contents are sent.
                final String report = reportEditText.getText().toString();

                // The id extra must be a decimal integer string, because Integer.valueOf throws
                // NumberFormatException if it is null or not numeric.
                new ReportWS(getApplicationContext(), Integer.valueOf(nid), " ", question, answer, report, 0, 0,
                        new QlangoGameDataWebService.AsyncResponse() {
                            @Override
                            public void processFinish(boolean isOk, String message) {
                                // A successful send gives the user no feedback, and the activity
                                // stays open.
                                if (!isOk) showError(message);
                            }
                        }).execute();
            }
        });


    }
}
