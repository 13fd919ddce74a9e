/*
 * Lets an admin type a push title and text, shows live character counts against limits, and sends
 * both to a remote AWS Lambda function. onCreate attaches a PushWatcher to each field and warns
 * once if no network is up. sendPush reads the fields, rejects empty ones, builds a Request and
 * runs the call on an AsyncTask. On success or failure, ResponseActivity opens with the response
 * text and this activity finishes. The button passed to sendPush is dimmed while checking, then
 * hidden and disabled once the task starts.
 */
package at.telvivex.ursprungbuam;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory;
import com.amazonaws.regions.Regions;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import model.LamdaBackend;
import model.Request;
import model.Response;

public class AdminActivity extends AppCompatActivity {

    private static final String LOG_TAG = "AdminPush";

    /**
     * Counter labels that show each field's current trimmed length against its limit.
     */
    private TextView titleCount, textCount;
    EditText titleEditText;
    EditText textEditText;
    /**
     * Copied from the fields at send time; the request uses these untrimmed values, while trimming
     * is applied only in the emptiness checks.
     */
    private String pushTitle;
    private String pushText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);

        this.titleEditText = findViewById(R.id.admin_push_title_et);
        this.textEditText = findViewById(R.id.admin_push_text_et);

        this.titleCount = findViewById(R.id.title_count);
        this.textCount = findViewById(R.id.text_count);

        // The title is limited to 64 characters and the body to 400; each watcher owns its field,
        // limit and counter label.
        titleEditText.addTextChangedListener(new PushWatcher(titleEditText, 64, titleCount));
        textEditText.addTextChangedListener(new PushWatcher(textEditText, 400, textCount));

        // Checked only once here and only warns; sending is still attempted without a connection.
        if (!isConnectedToInternet()) {
            Toast.makeText(this, "Du brauchst Internet für Push-Nachrichten!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Recomputes the counter and the error state of one field after every edit.
     */
    private class PushWatcher implements TextWatcher {

        private EditText editText;
        private TextView count;
        private int maxCount;

        public PushWatcher(EditText editText, int maxCount, TextView count) {
            super();
            this.editText = editText;
            this.maxCount = maxCount;
            this.count = count;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts the trimmed text, so leading and trailing spaces don't count; for example "
            // Hallo " gives 5 and the title counter reads 5/64.
            int length = editText.getText().toString().trim().length();

            count.setText(length + "/" + maxCount);

            // An empty field gets a prompt error; a non-empty field gets an error only when it
            // exceeds the limit, for example 401 characters in the body.
            if (length > 0) {
                if (length > maxCount) {
                    editText.setError("Dein Text darf nicht änger als " + maxCount + " Zeichen sein");
                }
            } else {
                editText.setError("Bitte gib deinen Text ein");
            }
        }
    }

    /**
     * Validates both fields, then starts the Lambda call in the background; the passed view is
     * used to show progress state.
     */
    public void sendPush(View view) {
        // Half alpha while validating; each early return restores full alpha so the button looks
        // usable again.
        view.setAlpha(.5f);

        pushTitle = titleEditText.getText().toString();
        pushText = textEditText.getText().toString();

        if(pushTitle.trim().isEmpty()) {
            Toast.makeText(this, "Nachricht wurde nichgesendet, da der Titel leer ist", Toast.LENGTH_LONG).show();

            view.setAlpha(1.f);
            return;
        }

        if(pushText.trim().isEmpty()) {
            Toast.makeText(this, "Nachricht wurde nichgesendet, da diese leer ist", Toast.LENGTH_LONG).show();

            view.setAlpha(1.f);
            return;
        }

        Log.d(LOG_TAG, "title: " + pushTitle);
        Log.d(LOG_TAG, "text: " + pushText);

        // A fresh credentials provider and invoker factory are created on every send, both pinned
        // to the EU central region.
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(),
                "eu-central-1:YOUR_IDENTITY_POOL_ID",
                Regions.EU_CENTRAL_1);
        LambdaInvokerFactory factory = new LambdaInvokerFactory(
                getApplicationContext(),
                Regions.EU_CENTRAL_1,
                credentialsProvider);

        // The factory returns a proxy; calling its method runs the remote function with the
        // request as payload and maps the reply to a Response.
        final LamdaBackend lambdaBackend = factory.build(LamdaBackend.class);
        Request request = new Request();
        // The id is "PB" followed by the day of month, the zero-based month index and the year,
        // joined without separators, so every push sent on the same day carries the same id.
        request.setId("PB" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                + Calendar.getInstance().get(Calendar.MONTH)
                + Calendar.getInstance().get(Calendar.YEAR));
        request.setTitle(pushTitle);
        request.setMessage(pushText);

        AsyncTask<Request, Void, Response> backgroundTask = new AsyncTask<Request, Void, Response>() {
            @Override
            protected Response doInBackground(Request... params) {
                try {
                    // Runs off the main thread; service and client errors are caught so the task
                    // does not crash.
                    return lambdaBackend.UrsprungBuamPush(params[0]);
                } catch (LambdaFunctionException | AmazonClientException lfe) {
                    Log.e("Tag", "Failed to UrsprungBuamPush echo", lfe);
                    Response response =  new Response();
                    response.setTitle("Failed");
                    Map map = new HashMap<String, String>();
                    map.put("Message", lfe.getLocalizedMessage());
                    StringWriter stringWriter = new StringWriter();
                    lfe.printStackTrace(new PrintWriter(stringWriter));
                    map.put("Stack", stringWriter.toString());

                    // The failure path opens ResponseActivity itself with the "Failed" response,
                    // closes this screen, and then returns null.
                    Intent myIntent = new Intent(AdminActivity.this, ResponseActivity.class);
                    myIntent.putExtra("response", response.toString());
                    startActivity(myIntent);
                    finish();

                    return null;
                }
            }

            @Override
            protected void onPostExecute(final Response result) {
                // Null means the failure branch has already navigated away, so nothing more is
                // done here.
                if (result == null) {
                    return;
                }

                Intent myIntent = new Intent(AdminActivity.this, ResponseActivity.class);
                myIntent.putExtra("response", result.toString());
                startActivity(myIntent);
                finish();
            }
        };

        backgroundTask.execute(request);

        // The button becomes fully transparent and disabled once the task has started. The activity
        // closes when the result arrives.
        view.setAlpha(0.f);
        view.setEnabled(false);
    }

    /**
     * Returns true if any network reported by the system is in the CONNECTED state; returns false
     * when the service or the list is missing, or when none is connected.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager connectivity =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }
}
