package at.telvivex.ursprungbuam;

import adapters.FaceBookAdapter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory;
import com.amazonaws.regions.Regions;

import java.util.ArrayList;
import java.util.List;

import model.FBAlbum;
import model.FaceBookRequest;
import model.FaceBookResponse;
import model.LambdaFaceBook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the albums of the band's Facebook page, fetched through the Lambda function; a tap on a
 * row (FaceBookAdapter) opens FaceBookAlbumDetailsActivity.
 */
public class FaceBookAlbumListActivity extends AppCompatActivity {

    private static final String PAGE_ID = "YOUR_PAGE_ID";
    private RecyclerView recyclerView;
    private List<FBAlbum> albums = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_book_album_list);

        recyclerView = findViewById(R.id.fb_album_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getAlbums();
    }

    private void getAlbums() {
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(),
                "YOUR_COGNITO_IDENTITY_POOL_ID", // Identity pool ID
                Regions.EU_CENTRAL_1 // Region
        );

        LambdaInvokerFactory factory = new LambdaInvokerFactory(getApplicationContext(),
                Regions.EU_CENTRAL_1, credentialsProvider);
        final LambdaFaceBook lambdaService = factory.build(LambdaFaceBook.class);

        FaceBookRequest fbrequest = new FaceBookRequest();
        fbrequest.setUser(PAGE_ID);
        fbrequest.setEdge("albums");
        fbrequest.setFields("id,name");

        AsyncTask<FaceBookRequest, Void, FaceBookResponse> task = new AsyncTask<FaceBookRequest, Void, FaceBookResponse>() {
            @Override
            protected FaceBookResponse doInBackground(FaceBookRequest... params) {
                try {
                    return lambdaService.SaveAllTheFaceBook(params[0]);
                } catch (LambdaFunctionException | AmazonClientException lfe) {
                    Log.e("Tag", "Failed to fetch FB", lfe);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(FaceBookResponse result) {
                // A failed call, an error answer or a body without "data" opens the page instead.
                if (result == null || result.getError() != null) {
                    showPage();
                    return;
                }
                try {
                    JSONArray data = new JSONObject(result.getBody()).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.getJSONObject(i);
                        albums.add(new FBAlbum(obj.getString("id"), obj.optString("name")));
                    }
                } catch (JSONException e) {
                    showPage();
                    return;
                }
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                recyclerView.setAdapter(new FaceBookAdapter(albums, FaceBookAlbumListActivity.this));
            }
        };
        task.execute(fbrequest);
    }

    private void showPage() {
        Toast.makeText(this, "Die Anfrage konnte nicht durchgeführt werden", Toast.LENGTH_LONG).show();
        finish();
        Intent i = new Intent(this, WebViewActivity.class);
        i.putExtra("link", "https://www.facebook.com/pg/example-page/photos");
        i.putExtra("title", "Fotos");
        startActivity(i);
    }
}
