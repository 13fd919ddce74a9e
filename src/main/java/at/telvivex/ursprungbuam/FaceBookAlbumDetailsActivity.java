/*
 * Shows the photos of one album, picked by the ID intent extra, as a vertical list. Photos are
 * fetched page by page through an AWS Lambda function reached with Cognito credentials. Each
 * page's JSON is parsed into AlbumImage entries appended to the shared imageList, and the next
 * page is requested with the after cursor until no further page is reported. The finished list is
 * sorted newest first and handed to DetailsAdapter, which reads imageList directly. Two static
 * maps keep each album's list and an expiry two hours after loading began, so reopening the album
 * inside that window skips the network.
 */
package at.telvivex.ursprungbuam;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory;
import com.amazonaws.regions.Regions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.FaceBookRequest;
import model.FaceBookResponse;
import model.LambdaFaceBook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceBookAlbumDetailsActivity extends AppCompatActivity {
    private String id;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    /**
     * Expiry time per album id. Being static, it is shared by every instance of this activity in
     * the process. Failed pages remove only this entry, which is enough to make isUBCached miss on
     * the next visit.
     */
    static Map<String, Calendar> cacheEndMap = new HashMap<>();
    /**
     * Album id to photo list. While loading, the stored value is the very instance held in
     * imageList, so appends show up here too.
     */
    static Map<String, List<AlbumImage>> cacheMap = new HashMap<>();
    /**
     * The list being filled or shown, assigned only by resetUBCache or isUBCached. DetailsAdapter
     * reads this field on every call, so it must be set before an adapter is attached.
     */
    private List<AlbumImage> imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_book_album_details);
        String name = getIntent().getStringExtra("NAME");
        if (name != null && !name.isEmpty())
            setTitle(name);
        // The RecyclerView must exist before getFotos, because a cache hit attaches the adapter
        // straight away.
        setupRV();
        id = getIntent().getStringExtra("ID");
        Log.w("DEBUGING Adapter", String.valueOf(id));
        Log.w("DEBUGING Adapter", String.valueOf(name));
        // Without a non-empty ID no request is made and nothing hides the progress bar.
        if(id != null && !id.isEmpty())
            getFotos(id);
    }

    private void setupRV() {
        recyclerView = findViewById(R.id.fb_details_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    /**
     * Starts a fresh cache entry. The expiry is now plus two hours, so a load begun at 14:00 stays
     * valid until 16:00. The new empty list is put in both the field and the map.
     */
    private void resetUBCache(String cacheToReset){
        cacheEndMap.put(cacheToReset, Calendar.getInstance());
        cacheEndMap.get(cacheToReset).add(Calendar.HOUR,2);
        imageList = new ArrayList<>();
        cacheMap.put(cacheToReset,imageList);
    }

    /**
     * A hit needs an expiry entry and a list entry, and the current time must not be after the
     * expiry; a time equal to it still counts. Only on a hit is imageList replaced by the cached
     * list. A miss leaves the field as it was.
     */
    private boolean isUBCached(String cacheToCheck){
        boolean cached = false;
        if(cacheEndMap.containsKey(cacheToCheck)
                && !Calendar.getInstance().after(cacheEndMap.get(cacheToCheck))){
            if(cacheMap.containsKey(cacheToCheck)){
                Log.i("Cache", "Using cache for images");
                cached = true;
                imageList = cacheMap.get(cacheToCheck);
            }
        }
        return cached;
    }

    private void getFotos(String id) {
        if (isUBCached(id)){
            findViewById(R.id.fb_details_progressBar).setVisibility(View.GONE);
            recyclerView.setAdapter(new DetailsAdapter());
            return;
        }

        // The empty list is stored in the cache before any page arrives. Each page appends to this
        // same instance, so the cached entry fills in place while paging runs; a failed page
        // removes the entry again.
        resetUBCache(id);
        lambdaCall(null);

    }

    /**
     * Requests one page. A null cursor asks for the first page. Each successful page calls this
     * again from onPostExecute, so pages run one after another on separate AsyncTasks and append
     * in order. The credentials provider and the invoker proxy are rebuilt for every page.
     */
    private void lambdaCall(String next) {
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(),
                "YOUR_COGNITO_IDENTITY_POOL_ID", // Identity pool ID
                Regions.EU_CENTRAL_1 // Region
        );

        LambdaInvokerFactory factory = new LambdaInvokerFactory(getApplicationContext(),
                Regions.EU_CENTRAL_1, credentialsProvider);
        final LambdaFaceBook lambdaService = factory.build(LambdaFaceBook.class);

        // The user field carries the album id stored in the field, not a parameter. The fields
        // list names exactly the keys parsed below: id, images, name, created_time and
        // updated_time.
        FaceBookRequest fbrequest = new FaceBookRequest();
        fbrequest.setUser(id);
        fbrequest.setEdge("photos");
        fbrequest.setFields("id,images,name,from,created_time,updated_time");
        if(next != null){
            fbrequest.setNext(next);
        }

        AsyncTask<FaceBookRequest, Void, FaceBookResponse> task = new AsyncTask<FaceBookRequest, Void, FaceBookResponse>() {
            // Runs off the main thread. params[0] is the fbrequest passed to execute.
            @Override
            protected FaceBookResponse doInBackground(FaceBookRequest... params) {
                // A function error, or no network or a service failure, turns into a null result.
                try {
                    return lambdaService.SaveAllTheFaceBook(params[0]);
                } catch (LambdaFunctionException | AmazonClientException lfe) {
                    Log.e("Tag", "Failed to fetch FB", lfe);
                    return null;
                }
            }

            // Runs on the main thread, so it may touch views and imageList. Every failure path
            // removes the expiry entry, which forces the next getFotos to miss and call
            // resetUBCache again.
            @Override
            protected void onPostExecute(FaceBookResponse result) {
                if (result == null) {
                    cacheEndMap.remove(id);
                    return;
                }

                Log.e("RESPONSE", result.toString());
                // An error reported by the function shows a toast, closes this screen and opens
                // the album's public photos page in WebViewActivity. Because finish is called,
                // this screen is not kept behind the web view.
                if (result.getError() != null) {
                    Log.e("Facebook", result.getError());
                    cacheEndMap.remove(id);
                    Toast.makeText(FaceBookAlbumDetailsActivity.this, "Die Anfrage konnte nicht durchgeführt werden: Zuviele Anfragen", Toast.LENGTH_LONG).show();
                    finish();
                    Intent i = new Intent(FaceBookAlbumDetailsActivity.this, WebViewActivity.class);
                    i.putExtra("link", "https://www.facebook.com/pg/example-page/photos");
                    i.putExtra("title", "News");
                    startActivity(i);
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result.getBody());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    cacheEndMap.remove(id);
                    return;
                }

                // getJSONObject throws when the body has no error object, so the empty catch below
                // is the normal path. An error object in the body leads to the same fallback as a
                // function error.
                try {
                    JSONObject error = jsonObject.getJSONObject("error");
                    if(error != null){
                        Log.e("Facebook", error.toString());
                        cacheEndMap.remove(id);
                        Toast.makeText(FaceBookAlbumDetailsActivity.this,
                                "Die Anfrage konnte nicht durchgeführt werden: Zuviele Anfragen",
                                Toast.LENGTH_LONG).show();
                        finish();
                        Intent i = new Intent(FaceBookAlbumDetailsActivity.this, WebViewActivity.class);
                        i.putExtra("link", "https://www.facebook.com/pg/example-page/photos");
                        i.putExtra("title", "News");
                        startActivity(i);
                        return;
                    }
                } catch (JSONException e) {
                    // no error object in the response
                }


                // If the body has no data array, the exception reaches the outermost catch and the
                // whole page is dropped.
                try {
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject obj = dataArray.getJSONObject(i);
                        Log.d("FotoLoop", obj.toString());
                        // This try covers a single photo. A missing images array or source key
                        // skips only that photo.
                        try {
                            String url = "";
                            String imageId = "";

                            try {
                                imageId = obj.getString("id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            int highestHeight = 0;

                            JSONArray images = obj.getJSONArray("images");
                            for (int j = 0; j < images.length(); j++) {
                                JSONObject imageObject = images.getJSONObject(j);
                                // The first entry is taken unconditionally; a later entry replaces
                                // the chosen source only when its height exceeds highestHeight.
                                // For heights 480, 720, 600 this ends on the 720 source.
                                if (url == null || url.isEmpty()) {
                                    url = imageObject.getString("source");
                                    highestHeight = imageObject.optInt("height");
                                } else {

                                    // Later entries read height through getString. If height is
                                    // missing, the JSONException skips the whole photo through the
                                    // per-photo catch. A non-numeric height becomes 0 and never
                                    // replaces the current choice. The first entry instead uses
                                    // optInt, which gives 0 when height is missing.
                                    int height = 0;
                                    try {
                                        height = Integer.parseInt(imageObject.getString("height"));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    if (height > highestHeight) {
                                        url = imageObject.getString("source");
                                        highestHeight = height;
                                    }
                                }
                            }


                            // The date starts as the current time and keeps it when no timestamp
                            // is read or parsing fails. Such photos therefore sort ahead of dated
                            // ones.
                            Calendar dateTime = Calendar.getInstance();
                            try {
                                // created_time is preferred, and updated_time is used when
                                // created_time is missing or empty. updated_time is read first, so
                                // if it is missing the outer catch fires and even an existing
                                // created_time is ignored.
                                String s = obj.getString("updated_time");
                                try {
                                    s = obj.getString("created_time");
                                    if (s.isEmpty())
                                        s = obj.getString("updated_time");
                                } catch (JSONException e) {
                                    s = obj.getString("updated_time");
                                }
                                // The date-only pattern is used only if the constructor rejects
                                // the first one. In that case the text is cut at its first
                                // apostrophe before parsing.
                                SimpleDateFormat sdf;
                                try {
                                    sdf = new SimpleDateFormat("yyyyy-MM-dd'T'HH:mm:ssZ");
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                    sdf = new SimpleDateFormat("yyyyy-MM-dd");
                                    s = s.split("'")[0];
                                }
                                try {
                                    Date date = sdf.parse(s);
                                    dateTime.setTime(date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            // A missing name leaves the description empty, and the adapter hides
                            // the text view for empty descriptions.
                            String description = "";
                            try {
                                description = obj.getString("name");
                            } catch (JSONException e) {
                                Log.e("LulzFotoName", "No Description for " + imageId);
                            }


                            // Only photos with a non-empty source url enter the list.
                            if (url != null && !url.isEmpty()) {
                                imageList.add(new AlbumImage(imageId, url, description, dateTime));
                            } else Log.e("URLparse", "Empty url");


                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    Log.e("Not", dataArray.toString());
                    Log.e("Not", jsonObject.toString());

                    // A non-empty paging.next only signals that another page exists. What is
                    // passed on is paging.cursors.after, which lambdaCall sends as the request's
                    // next value.
                    String next = null;
                    try {
                        next = jsonObject.getJSONObject("paging").getString("next");
                        if(next != null && !next.isEmpty()){
                            // The after cursor is read from paging.cursors; if it is absent the
                            // catch below ends paging and shows what has been gathered.
                            next = jsonObject.getJSONObject("paging").getJSONObject("cursors").getString("after");
                            lambdaCall(next);
                            return;
                        }else{

                            // Returns 1 when result1 is earlier, so later dates come first. With
                            // photos from March and May, May is listed first. A null entry or null
                            // date compares as equal. The sort runs once, after the last page,
                            // over all pages gathered.
                            Collections.sort(imageList, new Comparator<AlbumImage>() {
                                @Override
                                public int compare(AlbumImage result1, AlbumImage result2) {
                                    if (result1 != null && result2 != null && result1.getDateTime() != null && result2.getDateTime() != null) {
                                        if (result1.getDateTime().before(result2.getDateTime()))
                                            return 1;
                                        if (result1.getDateTime().after(result2.getDateTime()))
                                            return -1;
                                    }else return 0;
                                    return 0;
                                }
                            });
                            Log.d("ImageLoop", "Done");
                            findViewById(R.id.fb_details_progressBar).setVisibility(View.GONE);
                            recyclerView.setAdapter(new DetailsAdapter());
                            return;
                        }


                    } catch (JSONException e) {
                        //paging.next or cursor.after not found
                        Collections.sort(imageList, new Comparator<AlbumImage>() {
                            @Override
                            public int compare(AlbumImage result1, AlbumImage result2) {
                                if (result1 != null && result2 != null && result1.getDateTime() != null && result2.getDateTime() != null) {
                                    if (result1.getDateTime().before(result2.getDateTime()))
                                        return 1;
                                    if (result1.getDateTime().after(result2.getDateTime()))
                                        return -1;
                                }else return 0;
                                return 0;
                            }
                        });
                        // Same end step as the branch without a next value: sort, hide the
                        // progress bar and attach the adapter. This is the path taken when paging
                        // or paging.next is absent.
                        Log.d("ImageLoop", "Done");
                        findViewById(R.id.fb_details_progressBar).setVisibility(View.GONE);
                        recyclerView.setAdapter(new DetailsAdapter());
                        return;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Photos parsed from earlier pages stay in imageList, but no adapter is
                    // attached here.
                    cacheEndMap.remove(id);
                }

            }
        };
        task.execute(fbrequest);
        }

    // Handles paged Graph API photo responses
    private class Callback implements GraphRequest.Callback{

        /**
         * Handles one page returned by the Graph SDK. Unlike the Lambda path, it never touches the
         * cache maps. An error response gets the same toast and web view fallback.
         */
        @Override
        public void onCompleted(GraphResponse response) {
            Log.d("LulzDetails", response.toString());
            if (response.getError() != null) {
                Log.e("Facebook", response.getError().toString());
                Toast.makeText(FaceBookAlbumDetailsActivity.this, "Die Anfrage konnte nicht durchgeführt werden: Zuviele Anfragen", Toast.LENGTH_LONG).show();
                finish();
                Intent i = new Intent(FaceBookAlbumDetailsActivity.this, WebViewActivity.class);
                i.putExtra("link", "https://www.facebook.com/pg/example-page/photos");
                i.putExtra("title", "News");
                startActivity(i);
                return;
            }

            // Parsing matches the Lambda path, except that a missing data array only skips this
            // page's photos and the code still goes on to the paging check.
            try {
                JSONArray dataArray = response.getJSONObject().getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject obj = dataArray.getJSONObject(i);
                    Log.d("FotoLoop", obj.toString());
                    try {
                        String url = "";
                        String imageId = "";

                        try {
                            imageId = obj.getString("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        int highestHeight = 0;
                        JSONArray images = obj.getJSONArray("images");
                        for (int j = 0; j < images.length(); j++) {
                            JSONObject imageObject = images.getJSONObject(j);
                            if (url == null || url.isEmpty()) {
                                url = imageObject.getString("source");
                                highestHeight = imageObject.optInt("height");
                            } else {

                                int height = 0;
                                try {
                                    height = Integer.parseInt(imageObject.getString("height"));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                if (height > highestHeight) {
                                    url = imageObject.getString("source");
                                    highestHeight = height;
                                }
                            }
                        }

                        Calendar dateTime = Calendar.getInstance();
                        try {
                            String s = obj.getString("updated_time");
                            try {
                                s = obj.getString("created_time");
                                if(s.isEmpty())
                                    s = obj.getString("updated_time");
                            } catch (JSONException e) {
                                s = obj.getString("updated_time");
                            }
                            SimpleDateFormat sdf;
                            try {
                                sdf = new SimpleDateFormat("yyyyy-MM-dd'T'HH:mm:ssZ");
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                                sdf = new SimpleDateFormat("yyyyy-MM-dd");
                                s = s.split("'")[0];
                            }
                            try {
                                Date date = sdf.parse(s);
                                dateTime.setTime(date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String description = "";
                        try {
                            description = obj.getString("name");
                        } catch (JSONException e) {
                            Log.e("LulzFotoName", "No Description for " + imageId);
                        }

                        if (url != null && !url.isEmpty()) {
                            imageList.add(new AlbumImage(imageId, url, description, dateTime));
                        } else Log.e("URLparse", "Empty url");

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // getRequestForPagedResults returns null when there is no next page. Otherwise the
            // next request reuses this callback, so pages chain until the last one triggers the
            // sort and display.
            GraphRequest request = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
            if (request != null) {
                request.setCallback(this);
                request.executeAsync();
            } else {
                // Same newest-first order as the Lambda path: 1 when result1 is earlier, -1 when
                // later, and 0 for null entries or dates.
                Collections.sort(imageList, new Comparator<AlbumImage>() {
                            @Override
                            public int compare(AlbumImage result1, AlbumImage result2) {
                                if (result1 != null && result2 != null && result1.getDateTime() != null && result2.getDateTime() != null) {
                                    if (result1.getDateTime().before(result2.getDateTime()))
                                        return 1;
                                    if (result1.getDateTime().after(result2.getDateTime()))
                                        return -1;
                                }
                                return 0;
                            }
                });
                Log.d("ImageLoop", "Done");
                findViewById(R.id.fb_details_progressBar).setVisibility(View.GONE);
                recyclerView.setAdapter(new DetailsAdapter());
            }
        }
    }

    /**
     * Holds one photo's id, chosen image url, description and date. The comment list is filled
     * only through addComment, and the adapter never reads it.
     */
    private class AlbumImage{
        private String id;
        private String url;
        private String description;
        private List<String> comment = new ArrayList<>();
        private Calendar dateTime;

        public Calendar getDateTime() {
            return dateTime;
        }

        public void setDateTime(Calendar dateTime) {
            this.dateTime = dateTime;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * The date passed in is kept as the same Calendar object, and the comparators read it back
         * through getDateTime.
         */
        public AlbumImage(String id, String url, String description, Calendar dateTime) {
            this.id = id;
            this.url = url;
            this.description = description;
            this.dateTime = dateTime;
        }
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void addComment(String comment){
            this.comment.add(comment);
        }

    }

    /**
     * Binds imageList by position, in the order left by the sort. The field is read on every call,
     * so the adapter always follows whatever list imageList points to.
     */
    private class DetailsAdapter extends RecyclerView.Adapter<DetailsAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_fb_details, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The parser always stores a non-null description, empty when the photo has no name.
            // An empty description hides the text view.
            String description = imageList.get(position).getDescription();
            if(description.isEmpty()){
                holder.description.setVisibility(View.GONE);
            }else {
                holder.description.setText(description);
            }
            // Glide decodes the chosen url as a bitmap into the row's image view and shows the
            // logo placeholder until it loads.
            Glide.with(FaceBookAlbumDetailsActivity.this)
                    .asBitmap()
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.logo_placeholder))
                    .load(imageList.get(position).getUrl())
                    .into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            // Counts the current imageList. A cache hit on an album with no photos yields zero
            // rows.
            return imageList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView description;

            /**
             * Looks up the row's image and text views once, so binding reuses them instead of
             * searching the layout again.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.fb_image_iv);
                description = itemView.findViewById(R.id.fb_image_tv);
            }
        }
    }

}
