/*
 * Shows the photos of one Facebook album in a list. onCreate reads the album id and name from the
 * starting Intent, shows the name as a heading and calls getAlbumPhotos. That method sends two
 * independent requests. A Graph SDK request for the album's own fields only logs its reply. A
 * Volley request to the album's photos edge has its JSON reply parsed into Album_Loader entries in
 * loader_array. After the loop, setListViewPics hands loader_array to a CustomList adapter on the
 * list view.
 */
package com.fyp.freelancer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import at.telvivex.ursprungbuam.R;
import at.telvivex.ursprungbuam.helpers.TextHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ceylonlabs.imageviewpopup.ImagePopup;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Album_Photos extends AppCompatActivity{
    private String album_id,album_name;
    ListView listView;
    ArrayList<Album_Loader> loader_array;
    private CallbackManager callbackManager;
    private ImagePopup imagePopup;
    /**
     * Static token used only by the Graph SDK request below. The Volley URL takes its token from
     * MainActivity instead.
     */
    public static AccessToken accessToken = new AccessToken("YOUR_ACCESS_TOKEN", "YOUR_APP_ID", "YOUR_USER_ID", null, null, null, null, null);
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb_yt_activity_album__photos);
        listView = findViewById(R.id.album_photos);
        textView = findViewById(R.id.text_head);
        Intent intent = getIntent();
        // Both extras are put by MainActivity's item click. The name is upper-cased right away, so
        // this activity expects it to be present.
        album_id = intent.getStringExtra("album_id");
        album_name = intent.getStringExtra("Album Name");
        textView.setText(album_name.toUpperCase());
        textView.setTextSize(TextHelper.textSizeB);
        textView.setTextColor(Color.BLACK);
        // Created before the request starts so the Volley callback has a list to append to. The
        // adapter later wraps this same list.
        loader_array = new ArrayList<Album_Loader>();
        callbackManager = CallbackManager.Factory.create();
        Log.i("check", "token" + AccessToken.getCurrentAccessToken());
        Log.i("check", "album_id" + album_id);
        getAlbumPhotos(album_id);
    }

    private void getAlbumPhotos(String album_id) {
        // The reply to this request is only logged; the list comes from the Volley request further
        // down, so the order in which the two replies arrive does not matter.
        GraphRequest request = new GraphRequest(accessToken, "/"+album_id,
                null, HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        try {
                            Log.d("LULZ", response.toString());
                            // An error response has no JSON object.
                            if (response.getJSONObject() != null)
                                Log.d("LULZ", response.getJSONObject().getJSONArray("data").toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,cover_photo,description");
        request.setParameters(parameters);
        request.executeAsync();
        // Asks for each photo's picture (a small URL) and images (an array of sizes). %2C is the
        // URL-encoded comma between the two field names.
        String url_data = "https://graph.facebook.com/v2.12/" + album_id + "/photos?fields=picture%2Cimages&access_token=" + MainActivity.accessToken.getToken();
        RequestQueue queue_list1 = Volley.newRequestQueue(getApplicationContext());

        StringRequest request_object = new StringRequest(Request.Method.GET, url_data, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("chel", "Repsone" + response);

                try {
                    // A reply without a data array throws here and is caught below, and the list
                    // view then never gets an adapter.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    Log.i("check", "Size of Array" + jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Log.i("check", "\nArray Lenghth=" + i);
                        Album_Loader loader = new Album_Loader();
                        // picture is read without a guard, so a photo lacking it ends the loop
                        // through the outer catch. Entries added before it stay in loader_array,
                        // but setListViewPics is then skipped.
                        loader.setAlbum_small_img(jsonArray.getJSONObject(i).get("picture").toString());
                        Log.i("check", "smallpictureurl=" + jsonArray.getJSONObject(i).get("picture").toString());
                        try {
                            // Takes the second entry of images (index 1). If a photo has only one
                            // size, the inner catch logs the error and the entry is still added
                            // with album_big_img left null.
                            loader.setAlbum_big_img(jsonArray.getJSONObject(i).getJSONArray("images").getJSONObject(1).get("source").toString());
                            Log.i("check1", "bigpictureurl=" + jsonArray.getJSONObject(i).getJSONArray("images").getJSONObject(1).get("source").toString()+"\n\n\n");
                        }catch(JSONException e){
                            Log.i("check1", "Returning exception" + e.toString());
                        }
                        loader_array.add(loader);
                    }
                    Log.i("list","Loader Size"+loader_array.size());
                    // Called once after the loop, so the adapter is built over the complete list.
                    setListViewPics();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        // Each attempt waits up to 30000 ms, with Volley's default retry count and backoff
        // multiplier.
        request_object.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue_list1.add(request_object);
    }
    private void setListViewPics() {
        Log.i("list","Size="+loader_array.size());
        // A new adapter is made on each call and wraps loader_array itself.
        CustomList list1 = new CustomList(Album_Photos.this, loader_array);
        listView.setAdapter(list1);
    }
}
