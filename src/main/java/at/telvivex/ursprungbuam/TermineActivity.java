/*
 * Shows a list of band dates for a month and year chosen in two spinners, fetched by a
 * form-encoded POST. Each fetch runs sendPostRequest on a new background thread, started from
 * onCreate, retry or a spinner change. The trimmed body goes to parseResponse on the UI thread,
 * which rebuilds the shared termine list and calls updateListView to attach the adapter and hide
 * the progress bar. Network failures and too-short bodies switch to the no-connection layout,
 * whose retry handler starts a new fetch, and startMap hands the current locations to
 * MapsActivity.
 */
package at.telvivex.ursprungbuam;

import adapters.CustomTermineAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import model.TerminItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TermineActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener{

    private final String TAG = "TERMINE-ACTIVITY";
    /**
     * Last trimmed response body, written by the background thread in sendPostRequest; the UI work
     * receives a final copy of it instead of reading this field.
     */
    private String response;
    private final String URL = "http://band.example/index.php?option=com_sketchdates&view=output&format=raw";
    private ListView listView;

    Spinner monthSpinner;
    Spinner yearSpinner;

    View progressBar;
    View noConnect;

    /**
     * Backing list of the adapter: it starts with one placeholder item, is cleared and refilled
     * only by parseResponse on the UI thread, and is read by startMap.
     */
    private ArrayList<TerminItem> termine = new ArrayList<>();
    private final String[] months = {"Jänner", "Februar", "März", "April", "Mai", "Juni", "Juli", "August", "September", "Oktober", "November", "Dezember"};
    // 2018 up to the current year, filled in onCreate
    private final String[] years = new String[Calendar.getInstance().get(Calendar.YEAR) - 2017];

    /**
     * Month as 1 to 12 and the four-digit year, both as text and sent as the POST fields; worker
     * threads read these fields when they run, not when they are created.
     */
    private String selectedMonth;
    private String selectedYear;

    private CustomTermineAdapter customTermineAdapter;

    /**
     * Each flag is cleared by the first onItemSelected call for its spinner, so that call starts
     * no fetch of its own and the initial fetch comes only from onCreate.
     */
    private boolean firstloadMonth = true;
    private boolean firstloadYear = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termine);

        // Placeholder row for the adapter; parseResponse clears it before updateListView gives the
        // adapter to the list view.
        TerminItem dummy = new TerminItem(new Date().toString(), "Ich muss noch laden", "keine", "keiner", "Dummy");
        termine.add(dummy);
        customTermineAdapter = new CustomTermineAdapter(this, termine);
        listView = findViewById(R.id.termine_lv);

        monthSpinner = findViewById(R.id.month_spinner);
        yearSpinner = findViewById(R.id.year_spinner);


        // Spinner Drop down elements
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so index is directly the position in months and index+1 is
        // the month number the server gets, e.g. position 2 is "März" and sends 3.
        int index = calendar.get(Calendar.MONTH);
        int currentYear = calendar.get(Calendar.YEAR);
        selectedMonth = String.valueOf(index+1);
        selectedYear = String.valueOf(currentYear);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, months);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(dataAdapter);
        monthSpinner.setOnItemSelectedListener(this);

        // months holds each name once, so the position found by text equals index.
        monthSpinner.setSelection(getIndex(monthSpinner, months[index]));


        // For current year Y the array has Y-2017 slots holding 2018 through Y, so the current
        // year is the last entry and the selection below finds it.
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(2018 + i);
        }
        ArrayAdapter<String> dataAdapterYear = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, years);
        dataAdapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(dataAdapterYear);
        yearSpinner.setOnItemSelectedListener(this);

        yearSpinner.setSelection(getIndex(yearSpinner, selectedYear));

        progressBar = findViewById(R.id.termine_progressBar);
        noConnect = findViewById(R.id.noConnectionLayout);
        // With no connected network no request is started; the no-connection layout and its retry
        // handler take over.
        if(!isConnectedToInternet()){
            noConnect.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            // The request runs off the main thread; sendPostRequest hands its results back through
            // runOnUiThread.
            Thread sendPostThread = new Thread(new Runnable() {
                @Override
                public void run(){
                    Log.i(TAG, "Start new Thread!!");
                    sendPostRequest(selectedMonth, selectedYear);
                }
            });
            sendPostThread.start();

        }

    }

    /**
     * Handler for the retry view: with a connected network it shows the progress bar and starts a
     * fresh fetch for the current month and year, otherwise the no-connection layout stays shown.
     */
    public void retry(View view){
        if(isConnectedToInternet()){
            progressBar.setVisibility(View.VISIBLE);
            Thread sendPostThread = new Thread(new Runnable() {
                @Override
                public void run(){
                    Log.i(TAG, "Start new Thread!!");
                    sendPostRequest(selectedMonth, selectedYear);
                }
            });
            sendPostThread.start();

            noConnect.setVisibility(View.GONE);
        } else {
            noConnect.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    // Position of the last spinner item equal to myString, 0 if none
    private int getIndex(Spinner spinner, String myString){
        int index = 0;

        for(int i = 0; i < spinner.getCount(); i++){
            if(spinner.getItemAtPosition(i).equals(myString)){
                index = i;
            }
        }
        return index;
    }


    /**
     * Posts month, year and key as a form body and reads the whole reply line by line, so it must
     * run on a worker thread, as all its callers do. On success the trimmed body is parsed on the
     * UI thread; an IOException or a too-short body shows the no-connection layout.
     */
    protected void sendPostRequest(String month, String year) {
        String data = "month=" + month + "&year=" + year + "&key=YOUR_API_KEY";

        // Lets this thread make network calls without StrictMode checks; the policy applies only
        // to the calling thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        try {

            URL url = new URL(URL);

            //Send the POST out
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestMethod("POST");
            // The body is written and the writer closed before getInputStream, which completes the
            // request and waits for the reply.
            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
            writer.write(data);
            writer.flush();
            writer.close();

            String line;
            //Get the response
            InputStreamReader reader = new InputStreamReader(conn.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(reader);
            StringBuilder sb = new StringBuilder();
            while((line = bufferedReader.readLine()) != null){
                // Every line, the last one included, gets a trailing newline, so a non-empty body
                // always ends in "\n".
                sb.append(line + "\n");
            }


            response = sb.toString();
            // Drops the first character and the last three, one of which is the appended newline.
            // A 4-character body gives an empty string; with fewer than 4 the end index is below 1
            // and StringIndexOutOfBoundsException is thrown, which the last catch turns into the
            // retry view.
            response = response.substring(1, response.length()-3);
            Log.i(TAG, response);

            // The list that the adapter shows is changed on the main thread only.
            final String body = response;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    parseResponse(body);
                }
            });
            reader.close();
            bufferedReader.close();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException | StringIndexOutOfBoundsException e) {
            // unreachable, an error status or a body too short: the retry view
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    noConnect.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * Runs on the UI thread. Rebuilds termine from a JSON array whose objects must each have
     * datetimeStart, description, location, organizer and title, since getString throws
     * JSONException for a missing key. On such an exception the items added so far stay in the
     * list, but updateListView is not reached and the view is not refreshed.
     */
    private void parseResponse(String response){

        String datetimeStart = "";
        String description = "";
        String location = "";
        String organizer = "";
        String title = "";

        termine.clear();

        try {
            JSONArray jsonTermine = new JSONArray(response);
            for(int i = 0; i < jsonTermine.length(); i++){
                JSONObject object = jsonTermine.getJSONObject(i);
                datetimeStart = object.getString("datetimeStart");
                description = object.getString("description");
                location = object.getString("location");
                organizer = object.getString("organizer");
                title = object.getString("title");

                title = sanitize(title);
                organizer = sanitize(organizer);
                description = sanitize(description);
                // Location is kept as sent, while title, organizer and description have their
                // markup removed.
                datetimeStart = austrianDate(datetimeStart);

                TerminItem item = new TerminItem(datetimeStart, description, location, organizer, title);
                termine.add(item);
            }
            updateListView();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into German text: full weekday name, day with a dot,
     * short month name, the full year, "um" and 24-hour time. Text that does not parse is replaced
     * by the current time, so a string is always returned.
     */
    private String austrianDate(String isoTime){

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        String output = "";
        try{
            date = simpleDateFormat.parse(isoTime);
        } catch (ParseException e) {
            date = new Date();
        }
        output = new SimpleDateFormat("EEEE d. MMM yyy 'um' HH:mm", Locale.GERMAN).format(date);

        return output;
    }

    /**
     * Removes <p> and </p> tags and raw newlines, then treats each "<br />" as a line break and
     * trims every line. For example "<p>A <br /> B</p>" becomes "A" and "B" joined by one newline;
     * empty input gives one empty piece and so an empty result.
     */
    private String sanitize(String string){
        String cleanText = string.replace("<p>", "").replace("</p>", "");
        cleanText = cleanText.replace("\n", "");
        StringBuilder text = new StringBuilder();

        for(String line : cleanText.split("<br />")){
            text.append(line.trim());
            text.append("\n");
        }
        String stringToReturn = text.toString();
        stringToReturn = stringToReturn.substring(0, stringToReturn.length()-1);

        return stringToReturn;
    }

    // Posts the list refresh to the UI thread
    public void updateListView(){

        runOnUiThread(new Runnable() {
            @Override
            public void run(){
                // The adapter is attached here rather than in onCreate, so the list view shows
                // nothing until a response has been parsed; notifyDataSetChanged then redraws from
                // the current termine.
                listView.setAdapter(customTermineAdapter);
                customTermineAdapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Collects the location of each item now in termine, in list order, and passes them to
     * MapsActivity as the "locations" string list extra; before the first response that is the
     * placeholder's location.
     */
    public void startMap(View view){
        ArrayList<String> locations = new ArrayList<>();
        for(int i = 0; i < termine.size(); i++){
            locations.add(termine.get(i).getLocation());
        }

        Intent i = new Intent(TermineActivity.this, MapsActivity.class);
        i.putStringArrayListExtra("locations", locations);
        startActivity(i);
    }

    /**
     * Shared by both spinners and told apart by view id. The month comes from the zero-based
     * position, so position 0 gives "1"; the year comes from the selected item's text. After each
     * spinner's first call, every selection starts a new fetch with both current values.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        //with int position it starts at position 0
        if(parent.getId() == R.id.month_spinner){
            selectedMonth = String.valueOf(position+1);

            if(firstloadMonth){
                firstloadMonth = false;

            } else {
                Log.i(TAG, selectedMonth);

                Thread sendPostThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "Start new Thread!!");
                        sendPostRequest(selectedMonth, selectedYear);
                    }
                });
                sendPostThread.start();
            }
        } else if(parent.getId() == R.id.year_spinner){
            String item = parent.getSelectedItem().toString();
            selectedYear = item;

            if(firstloadYear){
                firstloadYear = false;
            } else {
                Log.i(TAG, selectedYear);
                Thread sendPostThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "Start new Thread!!");
                        sendPostRequest(selectedMonth, selectedYear);
                    }
                });
                sendPostThread.start();
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {


    }




    /**
     * Returns true as soon as any network known to the system is in the CONNECTED state, and false
     * when none is or the connectivity service is unavailable.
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
