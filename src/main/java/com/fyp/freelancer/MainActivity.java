/*
 * Lists the albums of one Facebook page and opens Album_Photos for the album a user taps. onCreate
 * sets up two empty lists and starts showAlbums, whose Graph request to the page's albums edge
 * runs asynchronously. Its callback fills model_array with each album's id and name, and
 * album_name with the names alone, then shows album_name through an ArrayAdapter. The click
 * listener maps the tapped row back to model_array by position and passes that album's id and name
 * as Intent extras.
 */
package com.fyp.freelancer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import at.telvivex.ursprungbuam.R;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.widget.LoginButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends AppCompatActivity {
    private static final String EMAIL = "email";
    private LoginButton loginButton;
    /**
     * Public and static so that Album_Photos can read its token string when building the photos
     * URL.
     */
    public static AccessToken accessToken = new AccessToken("YOUR_ACCESS_TOKEN", "YOUR_APP_ID", "YOUR_USER_ID", null, null, null, null, null);
    private CallbackManager callbackManager;
    private AccessTokenTracker fbTracker;
    ArrayList<String> album_name;
    ArrayList<Album_Model> model_array;
    private String PageId = "YOUR_PAGE_ID";
    private String PageAccessToken;
    private String album_id;
    private ArrayAdapter<String> array_adapter;
    ListView list;

    private ImageView imageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb_yt_activity_main);
        imageView = findViewById(R.id.imageView);
        list = findViewById(R.id.album_list);
        model_array = new ArrayList<>();
        album_name = new ArrayList<>();
        model_array.clear();
        album_name.clear();
        showAlbums();
        // Taps can only happen once the callback has set the adapter, and by then model_array is
        // already filled.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row position equals the model_array index because each loop step appends to
                // model_array and album_name together. For example, the third row maps to
                // model_array.get(2).
                album_id = model_array.get(position).getAlbum_id();
                Intent img_intent = new Intent(MainActivity.this,Album_Photos.class);
                img_intent.putExtra("album_id",album_id);
                img_intent.putExtra("Album Name",model_array.get(position).getAlbum_name());
                MainActivity.this.startActivity(img_intent);
            }
        });
    }

 private void showAlbums(){

     // Requests PageId's albums edge with the static token. The callback runs when the reply
     // arrives, after onCreate has returned.
     GraphRequest request = new GraphRequest(accessToken, PageId+"/albums",
             null, HttpMethod.GET,
             new GraphRequest.Callback() {
                 public void onCompleted(GraphResponse response) {
                     // An error response has no JSON object; the list then stays empty.
                     if (response.getJSONObject() == null)
                         return;
                     try{
                         String album_name_temp,album_id_temp;
                         JSONArray jsonArray= response.getJSONObject().getJSONArray("data");
                         for(int i = 0;i<jsonArray.length();i++) {
                             Album_Model model = new Album_Model();
                             // Each album object must have name and id. A missing one throws, and
                             // the catch below skips the adapter while albums already parsed stay
                             // in both lists.
                             album_name_temp = jsonArray.getJSONObject(i).get("name").toString();
                             Log.i("check", "Name=" + album_name_temp);
                             album_id_temp = jsonArray.getJSONObject(i).get("id").toString();
                             Log.i("check", "ID=" + album_id_temp+"\n\n");
                             model.setAlbum_id(album_id_temp);
                             model.setAlbum_name(album_name_temp);
                             model_array.add(model);
                             album_name.add(album_name_temp);
                         }
                         Log.i("check","Size="+model_array.size());
                         // Each name is shown in the R.id.textViewInjection TextView of the
                         // fb_yt_list row layout, in the order the albums came back.
                         array_adapter = new ArrayAdapter<String>(MainActivity.this.getApplicationContext(), R.layout.fb_yt_list, R.id.textViewInjection, album_name );
                         list.setAdapter(array_adapter);
                     }
                     catch(JSONException e){
                         e.printStackTrace();
                     }
                  }
             });
        Bundle parameters = new Bundle();
        // Asks for id, name and message for each album, though the callback reads only id and
        // name.
        parameters.putString("fields", "id,name,message");
        request.setParameters(parameters);
        request.executeAsync();
    }

}
