package at.telvivex.ursprungbuam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import at.telvivex.ursprungbuam.helpers.BuamPushListener;

import com.amazonaws.mobile.auth.core.IdentityHandler;
import com.amazonaws.mobile.auth.core.IdentityManager;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.AWSStartupHandler;
import com.amazonaws.mobile.client.AWSStartupResult;
import com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.fyp.freelancer.youtube.ChannelActivity;
import com.google.android.material.navigation.NavigationView;

import java.util.Timer;
import java.util.TimerTask;

import model.PushMessage;

import org.modi.telvivex.awslogin.AWSUtility;
import org.modi.telvivex.awslogin.login.AWSAuthentification;
import org.modi.telvivex.awslogin.login.AWSLoginHandler;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    public static final String TAG = "MainActivity";
    private static final String LOGTAG = MainActivity.class.getSimpleName();
    // AWS Push
    public static PinpointManager pinpointManager;
    // Storage for Push message to be displayed after app re-entry
    public static PushMessage message = null;
    /**
     * The delay is in milliseconds. Even 1 ms makes postDelayed run after onCreate has returned,
     * so the splash activity starts on top of an already built main screen.
     */
    private static final long SPLASH_SCREEN_TIME_OUT = 1;
    /**
     * Static flags live as long as the process, so they survive activity recreation such as
     * rotation. They are not reset when a new MainActivity instance is created.
     */
    private static boolean isBirthday = false;
    /**
     * Lets splashIntro launch the splash screen only for the first MainActivity created in this
     * process.
     */
    private static boolean firstMainCall = true;
    /**
     * Makes sure AWS start, Pinpoint push and Firebase setup run once per process, not on every
     * onCreate.
     */
    private static boolean isFirstMainCall = true;

    private MediaPlayer mediaPlayer;
    private MediaPlayer gebMediaPlayer;

    private ImageSwitcher imageSwitcher;
    private Timer sliderTimer;
    // Array of all our images
    private int[] sliderImages = new int[]{
            R.drawable.buam1,
            R.drawable.buam2,
            R.drawable.buam3,
            R.drawable.buam4
    };
    int count = sliderImages.length;
    /**
     * Starts at -1 because each timer tick increments before showing. The first tick therefore
     * displays index 0.
     */
    int currentIndex=-1;

    /**
     * Initialize the app. Start AWS, AWS push and Firebase on the first call. Set the components layout,
     * the image slider, the splash intro, the greeting and the birthday wishes.
     *
     * @param savedInstanceState store info of the state the activity was in before the restart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //BEGIN: UI LAYER
        //Let's initialize the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // AWS
        if (isFirstMainCall){
            isFirstMainCall = false;
            AWSUtility.doStart(MainActivity.this);
            // Aws Push
            setupPush(this);

            // FCM
            BuamPushListener.setupFirebase(getApplicationContext());
        }

        //Initializing the Drawer
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        //END: UI LAYER

        // Slider
        // ImageSwitcher
        imageSwitcher = findViewById(R.id.slider_is);

        // Set the ViewFactory of ImageSwitcher and load animations
        imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {

                // Built with the application context, so the views created by the factory do not
                // keep a reference to the activity.
                ImageView myView = new ImageView(getApplicationContext());
                myView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                myView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                return myView;
            }
        });

        // The first slide appears after 2 s, then a new one every 4 s, until the activity is
        // destroyed. The task runs on the Timer's own thread, which is why SliderTimerTask posts
        // its view work through runOnUiThread.
        sliderTimer = new Timer();
        sliderTimer.scheduleAtFixedRate(new SliderTimerTask(), 2000, 4000);

        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);

        // set the animation type of ImageSwitcher
        imageSwitcher.setInAnimation(in);
        imageSwitcher.setOutAnimation(out);

        // INTRO
        splashIntro();

        // Beim ersten Öffnen den A.N.S.A.G.E.R loslassen
        greetNewUsers();

        // Geburtstag?
        if(isBirthday){
            isBirthday = false;
            celebrateBirthday();
        }
    }

    // Call this method from any activity to setup AWS push
    public static void setupPush(final Context context){
        // initialize runs asynchronously. The identity callback only logs, and nothing below waits
        // for it.
        AWSMobileClient.getInstance().initialize(context, new AWSStartupHandler() {
            @Override
            public void onComplete(AWSStartupResult awsStartupResult) {
                IdentityManager.getDefaultIdentityManager().getUserID(new IdentityHandler() {
                    @Override
                    public void onIdentityId(String identityId) {
                        Log.d(TAG, "Identity ID is: " + identityId);

                        Log.d(TAG, "Cached Identity ID: " +
                                IdentityManager.getDefaultIdentityManager().getCachedUserID());
                    }

                    @Override
                    public void handleError(Exception exception) {
                        Log.e(TAG, "Error in retrieving Identity ID: " + exception.getMessage());
                    }
                });
            }

        }).execute();

        PinpointConfiguration pinpointConfig = new PinpointConfiguration(
                context,
                AWSMobileClient.getInstance().getCredentialsProvider(),
                AWSMobileClient.getInstance().getConfiguration());


        // Debug output
        Log.i(TAG, "~~AWS~~");
        Log.i(TAG, AWSMobileClient.getInstance().getCredentialsProvider().toString());
        Log.i(TAG, AWSMobileClient.getInstance().getConfiguration().toString());
        Log.i(TAG, "~~AWS~~");

        // Only the first PinpointManager is kept. Later calls to setupPush build a configuration
        // but reuse the existing manager.
        if(pinpointManager == null){
            pinpointManager = new PinpointManager(pinpointConfig);
        }
    }

    /**
     * Closes the navigation drawer if it is open, otherwise goes back.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Initialize the contents of the Activity's standard options menu.
     *
     * @param menu menu item for the global menu
     * @return boolean true for the menu to be displayed; if you returns false it will not be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Called whenever an item in your options menu is selected.
     *
     * @param item selected menu item
     * @return boolean the result of the super implementation
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No own menu items are handled at the moment, so it calls super.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called when an item in the navigation menu is selected.
     *
     * @param item selected navigation menu item
     * @return boolean true to display the item as the selected item
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Nothing to start here. The drawer is still closed below.
        if (id == R.id.nav_home) {
            // Already on the home screen
        } else if (id == R.id.nav_buam) {
            startActivity(new Intent(this, BuamActivity.class));
        } else if (id == R.id.nav_umfrage) {
            startActivity(new Intent(this, UmfrageActivity.class));
        } else if (id == R.id.nav_news) {
            startActivity(new Intent(this, NewsActivity.class));
        } else if (id == R.id.nav_aktionen) {
            String title = "Shop";
            String url = "https://www.amazon.de/example-band";
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("link", url);
            intent.putExtra("title", title);
            startActivity(intent);
        } else if (id == R.id.nav_fotos) {
            startActivity(new Intent(this, FaceBookAlbumListActivity.class));
        } else if (id == R.id.nav_mitglied) {
            // 1.) check if user already logged in
            boolean userLoggedIn = AWSAuthentification.getInstance(this, new AWSLoginHandler() {
                @Override
                public void onSignInSuccess() {

                }

                @Override
                public void onRegisterSuccess(boolean b) {

                }

                @Override
                public void onRegisterConfirmed() {

                }

                @Override
                public void onFailure(Exception e) {

                }
            }).isUserLogedIn(); // getInstance with a dummy handler

            // 2a.) show Form
            if(!userLoggedIn){
                Intent intent = new Intent(this, MitgliedWerdenActivity.class);
                startActivity(intent);
            }
            // 2b.) show data and thank user
            else {
                StringBuilder sb = new StringBuilder();
                sb.append("Hallo ");
                String userData = AWSAuthentification.getSavedUserName(this);
                // The saved user name holds its parts joined by "&". "Max&Muster" becomes "Hallo
                // Max Muster . Du bist bereits angemeldet...", with each part followed by a space.
                String[] data = userData.split("&");
                for (String s : data) {
                    sb.append(s + " ");
                }
                sb.append(". Du bist bereits angemeldet. Danke für deine Treue");

                Toast.makeText(this, sb.toString(), Toast.LENGTH_LONG).show();
            }


        } else if (id == R.id.nav_diskografie) {
            startActivity(new Intent(this, DiskografieActivity.class));
        } else if (id == R.id.nav_wasserwaage) {
            startActivity(new Intent(this, WasserwaageActivity.class));
        } else if (id == R.id.nav_weiterempfehlen) {
            startActivity(new Intent(this, WeiterempfehlenActivity.class));
        } else if (id == R.id.nav_termine) {
            String title = "Termine";
            String url = "https://www.band.example/kopie-von-impressum";
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("link", url);
            intent.putExtra("title", title);
            startActivity(intent);
        } else if (id == R.id.nav_videos) {
            startActivity(new Intent(this, ChannelActivity.class));
        } else if (id == R.id.nav_tuner) {
            Intent intent = null;
            try {
                intent = new Intent(this, Class.forName("com.github.cythara.MainActivity"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            startActivity(intent);
        } else if (id == R.id.nav_info) {
            startActivity(new Intent(this, LicensesActivity.class));
        }

        //close navigation drawer
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer closes for every item, including those that only show a toast.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The text, the icon and the table cell of each tile all lead to the same target, so any part
     * of a tile can be tapped.
     */
    public void onClick(View view) {
        Log.d("OnClick", String.valueOf(view.getId()));
        //News
        if ((view.getId() == R.id.home_table_news_tv) || (view.getId() == R.id.home_table_news_iv) || (view.getId() == R.id.tab_cell_1_1)) {
            startActivity(new Intent(this, NewsActivity.class));
        } else
        //Aktionen
        if ((view.getId() == R.id.home_table_aktionen_tv) || (view.getId() == R.id.home_table_aktionen_iv) || (view.getId() == R.id.tab_cell_1_2)) {
            String title = "Shop";
            String url = "https://www.amazon.de/example-band";
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("link", url);
            intent.putExtra("title", title);
            startActivity(intent);
        } else
        //Termine
        if ((view.getId() == R.id.home_table_termine_tv) || (view.getId() == R.id.home_table_termine_iv) || (view.getId() == R.id.tab_cell_2_1)) {
            String title = "Termine";
            String url = "https://www.band.example/kopie-von-impressum";
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("link", url);
            intent.putExtra("title", title);
            startActivity(intent);
        } else
        //Wasserwaage
        if ((view.getId() == R.id.home_table_wasserwaage_tv) || (view.getId() == R.id.home_table_wasserwaage_iv) || (view.getId() == R.id.tab_cell_2_2)) {
            startActivity(new Intent(this, WasserwaageActivity.class));
        }
    }

    /**
     * Starts the splash screen on the first call.
     */
    private void splashIntro() {
        //Use a handler to show the splash screen after a delay
        if(firstMainCall){
            firstMainCall = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //Display the splash screen.
                    runSplashScreen();
                }
            }, SPLASH_SCREEN_TIME_OUT);
        }
    }

    /**
     * Display the splash screen activity. Called after delay.
     */
    private void runSplashScreen() {
        //Create an intent to start SplashIntroScreen activity
        Intent runIntent = new Intent(this, SplashIntroScreen.class);
        startActivity(runIntent);
    }

    // Beim ersten Start neue User Willkommen heißen
    private void greetNewUsers() {
        // A.N.S.A.G.E.R
        mediaPlayer = MediaPlayer.create(this, R.raw.ansager);
        // Check if it's the first start of the App ever
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The preference key comes from a string resource. Changing that resource makes every
        // existing install count as a first start again.
        boolean previouslyStarted = prefs.getBoolean(getString(R.string.pref_previously_started), false);
        if (!previouslyStarted) {
            SharedPreferences.Editor edit = prefs.edit();
            // The flag is written before the greeting is played. The greeting therefore happens at
            // most once per install, even if the task below fails or the app is closed during it.
            edit.putBoolean(getString(R.string.pref_previously_started), Boolean.TRUE);
            // commit writes synchronously, so the flag is stored before the task is started.
            edit.commit();
            try {
                // Playback starts only in onPostExecute, after AnsagerTask has finished its work.
                // The player was already created above.
                new AnsagerTask() {
                    @Override
                    protected void onPostExecute(Object o) {
                        Log.i("Ansager","AsynkWin");
                        runGreeting();
                    }
                }.execute();
            }catch (Exception e){
                Log.e("Ansager","Failed to execute AnsagerTask");
            }
        }
    }

    private void runGreeting() {
        Log.i("Ansager","Playing greeting");
        mediaPlayer.start(); // no need to call prepare(); create() does that for you
    }

    // Bald ist Geburtstag -> ANSAGEN
    private void celebrateBirthday() {
        // A.N.S.A.G.E.R
        gebMediaPlayer = MediaPlayer.create(this, R.raw.geb_wuensche);

        try {
            // Same pattern as the greeting: the wishes play only after the task reports
            // completion.
            new AnsagerTask() {
                @Override
                protected void onPostExecute(Object o) {
                    Log.i("Geburtstag","Hurray it's muh b-day");
                    celebrate();
                }
            }.execute();
        }catch (Exception e){
            Log.e("Geburtstag","No presents this year :(");
        }
    }

    private void celebrate() {
        Log.i("Geburtstag","Playing wishes");
        gebMediaPlayer.start(); // no need to call prepare(); create() does that for you
    }

    // End Activity -> on Pause
    @Override
    protected void onPause() {
        super.onPause();
        // Unregister since the activity is about to be paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
    }

    // Continue Activity -> on Resume
    @Override
    protected void onResume() {
        super.onResume();
        // Clear push notification number
        BuamPushListener.clearBadges(getApplicationContext());
        // Register notificationReceiver to receive Intents
        // with actions named "push-notification".
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver,
                new IntentFilter("push-notification"));
        // Check if we got a push in the meantime and display it
        hasPush();
    }

    @Override
    protected void onDestroy() {
        sliderTimer.cancel();
        super.onDestroy();
    }

    // Handler for received Intents for the "push-notification" event
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Basic alert dialog to notify user of notification received.
            Log.d(LOGTAG, "Received notification from local broadcast. Display it in a dialog.");
            String title = intent.getStringExtra("title");
            // This local variable hides the static field "message" inside the receiver.
            String message = intent.getStringExtra("data");

            DialogInterface.OnClickListener listener = null;
            // Check for birthday message
            if(intent.getStringExtra("title").contains("Alles Gute")){
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Celebrate Birthday
                        celebrateBirthday();
                    }
                };
            }

            new AlertDialog.Builder(MainActivity.this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("GELESEN", listener)
                    .show();
        }
    };

    /**
     * Shows the push stored in the static "message" field at most once. The field is cleared
     * whether or not it was valid.
     */
    private void hasPush(){
        // Check if a a message was stored in memory and valid
        if (message != null && message.isValid()) {
            // Show the message in an alert dialog
            new AlertDialog.Builder(this)
                    .setTitle(message.getTitle())
                    .setMessage(message.getMessage())
                    .setPositiveButton("GELESEN", null)
                    .show();
        }
        // Clear the message
        message = null;
    }

    public static void setIsBirthday(boolean isBirthday) {
        MainActivity.isBirthday = isBirthday;
    }

    public class SliderTimerTask extends TimerTask {

        @Override
        public void run() {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    currentIndex++;
                    // If index reaches maximum reset it
                    if (currentIndex == sliderImages.length) {
                        currentIndex = 0;
                    }
                    imageSwitcher.setImageResource(sliderImages[currentIndex]);
                    // Progress Wheel entfernen
                    final ProgressBar progressBar = findViewById(R.id.progress_bar);
                    // Hides the loading wheel on every tick. Only the first tick changes anything
                    // visible.
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }
}
