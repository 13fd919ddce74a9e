/*
 * Runs a three-step membership flow on one screen: a registration form, a confirmation-code form
 * and a login form, with the show methods making exactly one of them visible. checkRequiredInput
 * validates the registration input and hands it to the authentication model. The model reports
 * back through onRegisterSuccess, onRegisterConfirmed, onSignInSuccess or onFailure, and these
 * copy names forward into the next form and switch to it. Registration and login both build the
 * username as first name, "&", last name, and both add the same fixed prefix to the password, so
 * the two must stay in step. Without a network connection all three forms are hidden and a retry
 * panel is shown instead.
 */
package at.telvivex.ursprungbuam;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import at.telvivex.ursprungbuam.helpers.BuamPushListener;

import java.util.Calendar;

import org.modi.telvivex.awslogin.AWSUtility;
import org.modi.telvivex.awslogin.analytics.AWSAnalytics;
import org.modi.telvivex.awslogin.login.AWSAuthentification;
import org.modi.telvivex.awslogin.login.AWSLoginHandler;
import org.modi.telvivex.awslogin.login.AWSUserAttributes;

public class MitgliedWerdenActivity extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, AWSLoginHandler {

    EditText vorname;
    EditText nachname;
    EditText email;
    EditText geburtsdatum;
    EditText phonenr;
    EditText passwort;
    EditText passwort2;
    EditText plz;
    EditText ort;
    EditText strasse;
    Button button;
    TextView skipText;

    private final String LOGTAG = "MITGLIED WERDEN";

    private CheckBox checkDSGVO;

    /**
     * The four panels whose visibility is switched by showForm, showCode, showLogin and the
     * connectivity branches.
     */
    private View loginForm;
    private View registerForm;
    private View codeForm;
    private View noConnect;

    /**
     * Fields of the code form; onRegisterSuccess prefills the two name fields from the
     * registration form.
     */
    EditText codeVorname;
    EditText codeNachname;
    EditText confirmCode;
    Button codeConfirm;

    /**
     * Fields of the login form; onRegisterConfirmed prefills the names, and onSignInSuccess reuses
     * the first name in its welcome toast.
     */
    EditText loginVorname;
    EditText loginNachname;
    EditText loginPass;
    Button loginConfirm;

    private ScrollView scrollView;

    /**
     * Messages shown through setError, both by the submit check and by the live validators.
     */
    public static final String DSVO = "Bitte der Datenschutzrichtlinie zustimmen";
    public static final String BITTE_GIB_DEINEN_VORNAMEN_EIN = "Bitte gib deinen Vornamen ein";
    public static final String BITTE_GIB_DEINEN_NACHNAMEN_EIN = "Bitte gib deinen Nachnamen ein";
    private static final CharSequence BEIDE_PW_GLEICH = "Das Passwort und die Bestätigung sollten identisch sein";
    public static final String BITTE_GIB_DEIN_GEBURTSDATUM_EIN = "Bitte gib dein Geburtsdatum ein";
    public static final String BITTE_GIB_DIE_GEHEIMZAHL_AUS_DER_EMAIL_EIN = "Bitte gib die Geheimzahl aus der Email ein";
    public static final String BITTE_GIB_DEINE_EMAIL_ADRESSE_EIN = "Bitte gib deine Email-Adresse ein";
    private static final String BITTE_GIB_DEINE_TELEFONNUMMER_EIN = "Bitte gib deine Telefonnummer ein";

    private static final String MAIL = "info@verein.example";

    /**
     * Created in onCreate with this activity as its handler, so every result comes back through
     * the handler callbacks further down.
     */
    AWSAuthentification awsLoginModel;

    Button returnBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mitglied_werden);

        // Passing this as the handler ties the model's results to the callbacks below. A user who
        // is already signed in is sent straight to the main screen, and CLEAR_TOP removes any
        // activities stacked above an existing main screen.
        awsLoginModel = AWSAuthentification.getInstance(this, this);
        if(awsLoginModel.isUserLogedIn()) {
            Intent intent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(intent);
        }

        //Registration Form
        vorname = findViewById(R.id.mitglied_vorname_et);
        nachname = findViewById(R.id.mitglied_nachname_et);
        email = findViewById(R.id.mitglied_email_et);
        phonenr = findViewById(R.id.mitglied_telefon_et);
        geburtsdatum = findViewById(R.id.mitglied_geburtsdatum_et);
        passwort = findViewById(R.id.mitglied_passwort_et);
        passwort2 = findViewById(R.id.mitglied_passwortcheck_et);
        strasse = findViewById(R.id.mitglied_strasse_et);
        ort = findViewById(R.id.mitglied_ort_et);
        plz = findViewById(R.id.mitglied_plz_et);

        // The birth date is chosen through the date picker opened in onClick, which sets the text
        // in a fixed format.
        geburtsdatum.setOnClickListener(this);


        button = findViewById(R.id.mitglied_werden_btn);
        button.setOnClickListener(this);

        checkDSGVO = findViewById(R.id.dsgvo_check_cb);




        //Code Form
        codeVorname = findViewById(R.id.mitglied_confirm_vorname_et);
        codeNachname = findViewById(R.id.mitglied_confirm_nachname_et);
        confirmCode = findViewById(R.id.code_et);
        codeConfirm = findViewById(R.id.code_btn);
        codeConfirm.setOnClickListener(this);

        //Login Form
        loginVorname = findViewById(R.id.mitglied_login_vorname_et);
        loginNachname = findViewById(R.id.mitglied_login_nachname_et);
        loginPass = findViewById(R.id.login_pass_et);
        loginConfirm = findViewById(R.id.login_btn);
        loginConfirm.setOnClickListener(this);

        skipText = findViewById(R.id.skip_reg_tv);
        skipText.setOnClickListener(this);


        codeForm = findViewById(R.id.mitglied_werden_confirm_rl);
        registerForm = findViewById(R.id.mitglied_werden_formular_rl);
        loginForm = findViewById(R.id.mitglied_werden_login_rl);
        scrollView = findViewById(R.id.scrollView);
        noConnect = findViewById(R.id.noConnectionLayout);

        // Taps on this wrapper layout also go to onClick. No id branch there matches it, so the
        // tap only runs the closing step that clears focus and hides the keyboard.
        findViewById(R.id.onclick_ll).setOnClickListener(this);
        //checks if the user has InternetConnection

        if(!isConnectedToInternet()){
            codeForm.setVisibility(View.GONE);
            registerForm.setVisibility(View.GONE);
            loginForm.setVisibility(View.GONE);

            noConnect.setVisibility(View.VISIBLE);
        }else{
            //starts the Registration
            showForm();
            noConnect.setVisibility(View.GONE);
        }

    }

    /**
     * Takes a View so it can act as a click handler. It repeats the onCreate connectivity branch,
     * so a successful retry always shows the registration form, wherever the user was before.
     */
    public void retry(View v){
        if(isConnectedToInternet()){
            showForm();
            noConnect.setVisibility(View.GONE);
        }else{
            codeForm.setVisibility(View.GONE);
            registerForm.setVisibility(View.GONE);
            loginForm.setVisibility(View.GONE);

            noConnect.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any focus and hides the soft keyboard so the screen does not open with the
        // keyboard up, then scrolls to the top.
        View currentFocus = getCurrentFocus();

        Log.i(LOGTAG, "Current focus " + currentFocus);

        // The first-name field is cleared separately because getCurrentFocus may return null even
        // while it is focused.
        vorname.clearFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }

        requestFocusTop();
    }

    @Override
    protected void onPostResume() {
        // Repeats the focus clearing once resume has fully finished, then gives the logo the focus
        // so no text field is left holding it.
        super.onPostResume();
        View currentFocus = getCurrentFocus();Log.i(LOGTAG, "Current focus " + currentFocus);
        if (currentFocus != null) {
            currentFocus.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }

        requestFocusTop();
        findViewById(R.id.mitglied_buamlogo_iv).requestFocus();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.mitglied_geburtsdatum_et) {

            // The picker opens on today's date. Calendar.MONTH is zero-based, which is what
            // DatePickerDialog expects.
            DatePickerDialog dpd = new DatePickerDialog(this, this, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            dpd.show();
        }

        if(v.getId() == R.id.mitglied_werden_btn){
            checkRequiredInput();
        }

        if(v.getId() == R.id.code_btn){
            Log.i(LOGTAG,"Confirming registration code");
            awsLoginModel.confirmRegistration(confirmCode.getText().toString());
        }

        if(v.getId() == R.id.login_btn){
            login();
        }

        if(v.getId() == R.id.skip_reg_tv){
            showLogin();
        }

        final View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // month arrives zero-based, so 1 is added, and nothing is zero-padded: 5 March 2001
        // becomes "2001-3-5".
        geburtsdatum.setText( String.valueOf(year)+"-"+String.valueOf(month+1) + "-"+ String.valueOf(dayOfMonth));
    }

    /**
     * Reads every field as a string, using "" when the text is null. It then checks the fields in
     * a fixed order and marks only the first one that fails, so later errors appear only on a new
     * submit. Phone, postal code, street and city are not required here. The password is only
     * checked for matching its confirmation, so two empty passwords pass.
     */
    public void checkRequiredInput(){

        String vname = vorname.getText() != null ? vorname.getText().toString() : "";
        String nname = nachname.getText() != null ? nachname.getText().toString() : "";
        String geburt = geburtsdatum.getText() != null ? geburtsdatum.getText().toString() : "";
        String mail = email.getText() != null  ? email.getText().toString() : "";
        String passwort1 = passwort.getText() != null  ? passwort.getText().toString() : "";
        String passwort_check = passwort2.getText() != null ? passwort2.getText().toString() : "";
        String nrphone = phonenr.getText() != null ? phonenr.getText().toString() : "";
        String postleitzahl = plz.getText() != null ? plz.getText().toString() : "";
        String str = strasse.getText() != null ? strasse.getText().toString() : "";
        String ortstr = ort.getText() != null ? ort.getText().toString() : "";

        boolean chkDsgvo =  checkDSGVO.isChecked();

       // equalsIgnoreCase("") is true only for an exactly empty string, so a first name made only
       // of spaces passes here, unlike in checkValidString.
       if(vname.equalsIgnoreCase("")){
            vorname.setError(BITTE_GIB_DEINEN_VORNAMEN_EIN);
        }else if(nname.equalsIgnoreCase("")){
            nachname.setError(BITTE_GIB_DEINEN_NACHNAMEN_EIN);
       }else if(geburt.equalsIgnoreCase("")){
            geburtsdatum.setError(BITTE_GIB_DEIN_GEBURTSDATUM_EIN);
        }else if(mail.equalsIgnoreCase("")){
           email.setError(BITTE_GIB_DEINE_EMAIL_ADRESSE_EIN);

       }else if(!passwort1.equals(passwort_check)){
            passwort.setError(BEIDE_PW_GLEICH);
            passwort2.setError(BEIDE_PW_GLEICH);
            passwort2.requestFocus();
        } else if(!chkDsgvo){
            checkDSGVO.setError(DSVO);
        }else{
            // the user name is "first&last"
            String name = vname.trim() + "&" + nname.trim();
            Log.i(LOGTAG,name.trim());
            // Logs only whether each device token is present, never the token itself.
            Log.e(LOGTAG, "u:" + (AWSUtility.getInstance().getDevToken() != null));
            Log.e(LOGTAG, "a:" + (AWSAnalytics.getDevToken() != null));
            Log.e(LOGTAG, "bpl_token:" + (BuamPushListener.devToken != null));
            // The username, the email and the prefixed password go to registration. The attributes
            // carry the untrimmed names, the other fields as typed (empty ones included) and the
            // device token. The result arrives through onRegisterSuccess or onFailure.
            awsLoginModel.registerUser(name, mail, "MySalt" + passwort1, AWSUserAttributes.createBuilder()
                                                                                    .add("custom:nachname", nname)
                                                                                    .add("custom:vorname",vname)
                                                                                    .add("custom:geburtsdatum", geburt)
                                                                                    .add("custom:plz", postleitzahl)
                                                                                    .add("custom:ort", ortstr)
                                                                                    .add("custom:strasse", str)
                                                                                    .add("custom:telefon", nrphone)
                                                                                    .add("custom:devkey", AWSUtility.getInstance().getDevToken()));
        }

    }

    /**
     * Builds the username exactly as registration does (trimmed names joined by "&") and adds the
     * same password prefix. Any difference from checkRequiredInput would produce a different
     * username or password.
     */
    private void login() {
        String name = loginVorname.getText().toString().trim() + "&" + loginNachname.getText().toString().trim();
        Log.i(LOGTAG, name.trim());
        String pw = loginPass.getText() != null ? loginPass.getText().toString() : "";
        pw = "MySalt"+pw;
        awsLoginModel.signInUser(name, pw);
    }


    /**
     * Attaches a live validator to each text field of the three forms. After every edit it sets
     * that field's error message when the trimmed text is empty.
     */
    private void setUpListener(){
        vorname.addTextChangedListener(new TextValidator(vorname) {
            @Override
            public void validate(TextView textView, String text) {
                if (!checkValidString(text)) {
                    textView.setError(BITTE_GIB_DEINEN_VORNAMEN_EIN);
                }
            }
        });

        nachname.addTextChangedListener(new TextValidator(nachname) {
            @Override
            public void validate(TextView textView, String text) {
                if (!checkValidString(text)) {
                    textView.setError(BITTE_GIB_DEINEN_NACHNAMEN_EIN);
                }
            }
        });

        geburtsdatum.addTextChangedListener(new TextValidator(geburtsdatum) {
            @Override
            public void validate(TextView textView, String text) {
                if (!checkValidString(text)) {
                    textView.setError(BITTE_GIB_DEIN_GEBURTSDATUM_EIN);
                }
            }
        });

        email.addTextChangedListener(new TextValidator(email) {
            @Override
            public void validate(TextView textView, String text) {
                if (!checkValidString(text)) {
                    textView.setError(BITTE_GIB_DEINE_EMAIL_ADRESSE_EIN);
                }
            }
        });

        phonenr.addTextChangedListener(new TextValidator(phonenr) {
            @Override
            public void validate(TextView textView, String text) {
                if (!checkValidString(text)) {
                    textView.setError(BITTE_GIB_DEINE_TELEFONNUMMER_EIN);
                }
            }
        });

        codeVorname.addTextChangedListener(new TextValidator(codeVorname) {
            @Override
            public void validate(TextView textView, String text) {
                if (!checkValidString(text)) {
                    textView.setError(BITTE_GIB_DEINEN_VORNAMEN_EIN);
                }
            }
        });

        codeNachname.addTextChangedListener(new TextValidator(codeNachname) {
            @Override
            public void validate(TextView textView, String text) {
                if (!checkValidString(text)) {
                    textView.setError(BITTE_GIB_DEINEN_NACHNAMEN_EIN);
                }
            }
        });

        confirmCode.addTextChangedListener(new TextValidator(confirmCode) {
            @Override
            public void validate(TextView textView, String text) {
                if (!checkValidString(text)) {
                    textView.setError(BITTE_GIB_DIE_GEHEIMZAHL_AUS_DER_EMAIL_EIN);
                }
            }
        });

        loginVorname.addTextChangedListener(new TextValidator(loginVorname) {
            @Override
            public void validate(TextView textView, String text) {
                if (!checkValidString(text)) {
                    textView.setError(BITTE_GIB_DEINEN_VORNAMEN_EIN);
                }
            }
        });

        loginNachname.addTextChangedListener(new TextValidator(loginNachname) {
            @Override
            public void validate(TextView textView, String text) {
                if (!checkValidString(text)) {
                    textView.setError(BITTE_GIB_DEINEN_NACHNAMEN_EIN);
                }
            }
        });
    }

    /**
     * Returns false for null, empty and whitespace-only input. For example, "  " trims to "" and
     * gives false, while " a " gives true.
     */
    private boolean checkValidString(String in){
        if(in == null){
            return false;
        }else {
            if(in.trim().isEmpty()){
                return false;
            }
            if(in.equalsIgnoreCase("")) {
                return false;
            }else
                return true;
        }
    }

    private void showForm(){
        // The visibility changes go through runOnUiThread because the show methods are reached
        // from the authentication callbacks as well as from clicks.
        runOnUiThread(new Runnable() {
            public void run() {
                codeForm.setVisibility(View.GONE);
                loginForm.setVisibility(View.GONE);
                registerForm.setVisibility(View.VISIBLE);

                requestFocusTop();
            }
        });

        setUpListener();

        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Same switch as showForm, but it then moves focus to the code field so the user can type the
     * emailed code at once.
     */
    private void showCode(){
        runOnUiThread(new Runnable() {
            public void run() {
                loginForm.setVisibility(View.GONE);
                registerForm.setVisibility(View.GONE);
                codeForm.setVisibility(View.VISIBLE);

                requestFocusTop();
                requestFocusCode();
            }
        });

        setUpListener();
    }

    private void showLogin(){
        runOnUiThread(new Runnable() {
            public void run() {
                codeForm.setVisibility(View.GONE);
                registerForm.setVisibility(View.GONE);
                loginForm.setVisibility(View.VISIBLE);

                requestFocusTop();
            }
        });

        setUpListener();
    }
    /**
     * Scrolls the shared scroll view to the top so the newly shown form starts at its first field.
     */
    private void requestFocusTop(){
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    private void requestFocusCode(){
        confirmCode.requestFocus();
    }

    @Override
    public void onRegisterSuccess(boolean confirmed) {
        Log.i(LOGTAG,"Success");
        codeVorname.setText(vorname.getText() != null ? vorname.getText().toString() : "");
        codeNachname.setText(nachname.getText() != null ? nachname.getText().toString() : "");

        Toast.makeText(getApplicationContext(), "Toll, die Registrierung ist fast geschafft", Toast.LENGTH_SHORT).show();
        showCode();

    }

    @Override
    public void onRegisterConfirmed() {
        loginVorname.setText(vorname.getText() != null ? vorname.getText().toString() : "");
        loginNachname.setText(nachname.getText() != null ? nachname.getText().toString() : "");

        showLogin();

    }

    @Override
    public void onSignInSuccess() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        Toast.makeText(this, "Hallo "+ loginVorname.getText().toString() + ". Du wurdest erfolgreich angemeldet", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onFailure(Exception e) {
        Log.i(LOGTAG,"Fail");
        e.printStackTrace();
        Toast.makeText(this, "Leider konnte die Registrierung nicht erfolgen. Wenn du schon einmal registriert bist, gehe bitte gleich weiter zum Login am Ende der Seite.", Toast.LENGTH_LONG).show();

    }

    /**
     * Adapts TextWatcher so subclasses implement only validate. Only afterTextChanged does any
     * work: it reads the bound view's full current text and passes it on.
     */
    abstract class TextValidator implements TextWatcher {
        private final TextView tv;

        public TextValidator(TextView tv) {
            this.tv = tv;
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before,
                                  final int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = tv.getText().toString();
            validate(tv, text);
        }

        public abstract void validate(TextView tv, String text);
    }

    /**
     * Opens the privacy policy in the in-app web view, passing the page address and the screen
     * title as extras.
     */
    public void dsgvo(View v){
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("link", "http://www.verein.example/index.php/datenschutzerklaerung");
        intent.putExtra("title", "Datenschutzrichtlinie");
        startActivity(intent);
    }

    /**
     * Returns true as soon as any network reports the CONNECTED state. A missing connectivity
     * service or network list gives false.
     */
    public boolean isConnectedToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info[] = connectivity.getAllNetworkInfo();

            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
