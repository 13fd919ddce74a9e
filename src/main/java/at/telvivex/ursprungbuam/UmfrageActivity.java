/*
 * Shows one survey question with up to six answers, fetched from UmfrageProvider by the
 * QuestionSync task in the background. createFrage fills the views on the UI thread or, if the
 * activity's preferences already hold an answer under the question id, shows that answer instead.
 * antwortAbschicken takes the checked answer, raises its counter through antwortZaehlen, which
 * saves the question through the provider in the background, and stores the answer in the
 * preferences. setup must run before the other methods, since they all use the views it looks up.
 */
package at.telvivex.ursprungbuam;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import at.telvivex.ursprungbuam.helpers.UmfrageProvider;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.models.nosql.FragenUbuamWoasmoaschtduDO;

public class UmfrageActivity extends AppCompatActivity {

    TextView title;
    RadioButton antwort1;
    RadioButton antwort2;
    RadioButton antwort3;
    RadioButton antwort4;
    RadioButton antwort5;
    RadioButton antwort6;

    LinearLayout umfrageLayout;
    LinearLayout callbackLayout;

    TextView successTV;
    TextView successInfoTV;
    TextView errorTV;

    Button sendenBtn;

    ProgressBar progressBar;
    View noConnect;

    private DynamoDBMapper dynamoDBMapper;
    /**
     * Question now shown; null until QuestionSync finishes and still null when the fetch failed.
     * antwortAbschicken and antwortZaehlen read and change it.
     */
    private FragenUbuamWoasmoaschtduDO currentQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umfrage);

        // Must come first: the branches below use progressBar, noConnect and sendenBtn, which
        // setup looks up.
        setup();

        if(!isConnectedToInternet()){
            noConnect.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            sendenBtn.setVisibility(View.GONE);
        } else {
            new QuestionSync().execute(this);
            sendenBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handler for the retry view: with a connected network it shows the progress bar and send
     * button and starts a new QuestionSync, otherwise the no-connection layout stays.
     */
    public void retry(View view){
        if(isConnectedToInternet()){
            progressBar.setVisibility(View.VISIBLE);
            sendenBtn.setVisibility(View.VISIBLE);
            new QuestionSync().execute(this);
            noConnect.setVisibility(View.GONE);
        } else {
            noConnect.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void setup(){

        title = findViewById(R.id.umfrage_frage_tv);
        antwort1 = findViewById(R.id.umfrage_antwort1_rb);
        antwort2 = findViewById(R.id.umfrage_antwort2_rb);
        antwort3 = findViewById(R.id.umfrage_antwort3_rb);
        antwort4 = findViewById(R.id.umfrage_antwort4_rb);
        antwort5 = findViewById(R.id.umfrage_antwort5_rb);
        antwort6 = findViewById(R.id.umfrage_antwort6_rb);
        sendenBtn = findViewById(R.id.senden_btn);

        umfrageLayout = findViewById(R.id.umfrage_ll);
        callbackLayout = findViewById(R.id.umfrage_success_ll);
        successTV = findViewById(R.id.umfrage_success_tv);
        successInfoTV = findViewById(R.id.umfrage_success_info_tv);
        errorTV = findViewById(R.id.umfrage_error_tv);
        progressBar = findViewById(R.id.progressBar);
        noConnect = findViewById(R.id.noConnectionLayout);

        // The question block stays hidden until createFrage decides between the question and a
        // stored answer.
        umfrageLayout.setVisibility(View.GONE);
    }

    private void noInternet(){
        Toast.makeText(this, "Kein Internet", Toast.LENGTH_LONG).show();
    }

    /**
     * Handler for the send button. With no button checked the checked id is -1, no view is found,
     * the text stays empty and the error text is shown while the question stays open.
     */
    public void antwortAbschicken(View view){
        RadioGroup radioGroup = findViewById(R.id.umfrage_antwort_rg);

        String checkedText = "";

        RadioButton checkedRadioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());

        if(checkedRadioButton != null){
            checkedText = (String)checkedRadioButton.getText();
        }

        TextView title = findViewById(R.id.umfrage_frage_tv);
        String question = (String) title.getText();


        callbackLayout.setVisibility(View.VISIBLE);

        if(!checkedText.isEmpty()){
            // Only a sent answer hides the question; after the error the user picks one.
            umfrageLayout.setVisibility(View.GONE);
            successTV.setVisibility(View.VISIBLE);
            successInfoTV.setVisibility(View.VISIBLE);
            successInfoTV.setText("\nAntwort: " + checkedText + "\nDanke");
            antwortZaehlen(checkedText);
            SharedPreferences sp = this.getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Keyed by question id; createFrage checks this entry on the next load and then shows
            // the stored answer instead of the question.
            editor.putString(currentQuestion.getQuestionId(), checkedText);
            editor.apply();
            errorTV.setVisibility(View.GONE);
            sendenBtn.setVisibility(View.GONE);

        } else {
            successTV.setVisibility(View.GONE);
            successInfoTV.setVisibility(View.GONE);
            errorTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counters are kept as text of doubles, so "3.0" becomes "4.0". Each answer is compared
     * case-insensitively and on its own, so if two answer texts match, both counters rise; a null
     * answer never matches. A matched counter must hold number text, or parseDouble throws.
     */
    private void antwortZaehlen(String antwort){
        if(antwort.equalsIgnoreCase(currentQuestion.getAnswer1())){
            currentQuestion.setValue1(Double.toString(Double.parseDouble(currentQuestion.getValue1()) + 1));
        }
        if(antwort.equalsIgnoreCase(currentQuestion.getAnswer2())){
            currentQuestion.setValue2(Double.toString(Double.parseDouble(currentQuestion.getValue2()) + 1));
        }
        if(antwort.equalsIgnoreCase(currentQuestion.getAnswer3())){
            currentQuestion.setValue3(Double.toString(Double.parseDouble(currentQuestion.getValue3()) + 1));
        }
        if(antwort.equalsIgnoreCase(currentQuestion.getAnswer4())){
            currentQuestion.setValue4(Double.toString(Double.parseDouble(currentQuestion.getValue4()) + 1));
        }
        if(antwort.equalsIgnoreCase(currentQuestion.getAnswer5())){
            currentQuestion.setValue5(Double.toString(Double.parseDouble(currentQuestion.getValue5()) + 1));
        }
        if(antwort.equalsIgnoreCase(currentQuestion.getAnswer6())){
            currentQuestion.setValue6(Double.toString(Double.parseDouble(currentQuestion.getValue6()) + 1));
        }

        // The whole updated question is persisted off the main thread; any exception is only
        // printed, and the local counters keep their increase.
        new AsyncTask<FragenUbuamWoasmoaschtduDO, Void, Void>(){

            @Override
            protected Void doInBackground(final FragenUbuamWoasmoaschtduDO... params) {
                try {
                    UmfrageProvider provider = UmfrageProvider.getInstance(getApplicationContext());
                    provider.persistQuestion(params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        }.execute(currentQuestion);
    }

    /**
     * Starts MainActivity and finishes this one, so going back does not return to the survey.
     */
    public void heim(View view){
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    /**
     * Called from onPostExecute with the fetched question, which may be null. The view changes go
     * through runOnUiThread, which runs them at once when already on the UI thread. A stored
     * answer ends the method early; otherwise a missing or empty title leads to keineFrage.
     */
    private void createFrage(FragenUbuamWoasmoaschtduDO fragen){
        currentQuestion = fragen;

        if(currentQuestion != null && currentQuestion.getQuestionId() != null){
            final SharedPreferences sp = this.getPreferences(Context.MODE_PRIVATE);
            if(sp.contains(currentQuestion.getQuestionId())){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run(){
                        // "Upps" is only the getString fallback; contains has just confirmed the
                        // key.
                        successInfoTV.setText("\nDeine Antwort: " + sp.getString(currentQuestion.getQuestionId(), "Upps") + "\nDanke");

                        umfrageLayout.setVisibility(View.GONE);
                        callbackLayout.setVisibility(View.VISIBLE);

                        errorTV.setVisibility(View.GONE);
                        sendenBtn.setVisibility(View.GONE);
                    }
                });
                return;
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The question block is shown in both branches, since keineFrage writes its
                // message into the same title view.
                umfrageLayout.setVisibility(View.VISIBLE);
                if(currentQuestion == null || currentQuestion.getTitle() == null || currentQuestion.getTitle().isEmpty()){
                    keineFrage();
                } else {
                    title.setText(currentQuestion.getTitle());

                    zeigeAntwort(currentQuestion.getAnswer1(), antwort1);
                    zeigeAntwort(currentQuestion.getAnswer2(), antwort2);
                    zeigeAntwort(currentQuestion.getAnswer3(), antwort3);
                    zeigeAntwort(currentQuestion.getAnswer4(), antwort4);
                    zeigeAntwort(currentQuestion.getAnswer5(), antwort5);
                    zeigeAntwort(currentQuestion.getAnswer6(), antwort6);

                }
            }
        });
    }

    /**
     * Hides the button for a null or empty answer text, so a question with fewer than six answers
     * shows only the filled ones; no button is made visible again here.
     */
    private void zeigeAntwort(String antwortText, RadioButton antwortButton){
        if(antwortText == null || antwortText.isEmpty()){
            antwortButton.setVisibility(View.GONE);
        } else {
            antwortButton.setText(antwortText);
        }
    }

    /**
     * Replaces the title with a no-survey message and hides all six answers and the send button.
     */
    private void keineFrage(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                title.setText("Derzeit keine Umfrage verfügbar.");
                antwort1.setVisibility(View.GONE);
                antwort2.setVisibility(View.GONE);
                antwort3.setVisibility(View.GONE);
                antwort4.setVisibility(View.GONE);
                antwort5.setVisibility(View.GONE);
                antwort6.setVisibility(View.GONE);
                sendenBtn.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Inner task, so it can reach the outer activity's views and context. doInBackground asks the
     * provider for the question when a network is active and keeps null on any failure;
     * onPostExecute hides the progress bar and passes the result, null included, to createFrage,
     * or shows a toast if no network is active any more.
     */
    class QuestionSync extends AsyncTask<UmfrageActivity, Void, UmfrageActivity>  {

        private FragenUbuamWoasmoaschtduDO fragen = null;

        @Override
        protected UmfrageActivity doInBackground(UmfrageActivity... params){

            if(isOnline(params[0])){
                try {
                    UmfrageProvider provider = UmfrageProvider.getInstance(getApplicationContext());
                    fragen = provider.getQuestion();
                } catch (Exception e){
                    Log.e("Umfrage", "Couldn't get questions");
                    e.printStackTrace();
                }
            }
            return params[0];
        }

        @Override
        protected void onPostExecute(UmfrageActivity activity){
            super.onPostExecute(activity);

            progressBar.setVisibility(View.GONE);
            if(isOnline(activity)){

                activity.createFrage(fragen);
            } else {
                activity.noInternet();
            }
        }

        /**
         * Checks only the active network, unlike isConnectedToInternet, which accepts any
         * connected network.
         */
        public boolean isOnline(Context context){
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = cm.getActiveNetworkInfo();
            return (info != null && info.isConnected());
        }
    }

    /**
     * Returns true as soon as any network known to the system is CONNECTED, and false when none is
     * or the connectivity service is unavailable.
     */
    public boolean isConnectedToInternet(){

        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager != null){
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if(info != null){
                for(int i = 0; i < info.length; i++){
                    if(info[i].getState() == NetworkInfo.State.CONNECTED){
                        return true;
                    }
                }
            }
        }
        return false;

    }
}
