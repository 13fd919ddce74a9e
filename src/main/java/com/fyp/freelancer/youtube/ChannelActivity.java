/*
 * Loads the search results of one YouTube channel from the Data API v3 search endpoint and shows
 * them in a list, newest first. onCreate or retry checks connectivity and calls showVideo, which
 * sends the first page. Each response goes to request, which parses the page into the shared
 * videoDetailsArrayList and, while the response carries a nextPageToken, asks pagingRequests for
 * the next page on the same queue. Only when a page has no token is the gathered list sorted, put
 * into a new CustomListAdapter and the progress bar hidden. A failed first request shows the
 * no-connection view instead.
 */
package com.fyp.freelancer.youtube;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import at.telvivex.ursprungbuam.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelActivity extends AppCompatActivity {

    CustomListAdapter customListAdapter;
    String TAG = "safi";
    ListView lvVideo;
    View noConnect;
    View progressBar;
    String searchName;
    ArrayList<VideoDetails> videoDetailsArrayList;
    /**
     * UBUAM is the channel queried in URL and the only channel whose items request keeps.
     */
    private final String UBUAM ="UC3wHgVmbm7Mw6BUbC0Df2eA";
    private final String THEMA ="UCrvIjUEptGglxGp1xDxlU8g";
    private final String KEY ="YOUR_API_KEY";

    /**
     * The search endpoint returns at most this many items per page, so a larger channel arrives as
     * several pages chained by nextPageToken.
     */
    private final int MAXRESULTS =50;
    /**
     * Query for the first page; pagingRequests appends a pageToken parameter to it, so every page
     * uses the same channel, page size and key.
     */
    private final String URL ="https://www.googleapis.com/youtube/v3/search?part=snippet&channelId="+UBUAM
            +"&maxResults="+MAXRESULTS+
            "&key="+KEY;

    /**
     * Created in showVideo and reused by pagingRequests, so showVideo must run before any paging
     * request.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb_yt_activity_channel);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        lvVideo = findViewById(R.id.videoList);
        videoDetailsArrayList = new ArrayList<>();
        customListAdapter = new CustomListAdapter(this, videoDetailsArrayList);
        noConnect=findViewById(R.id.noConnectionLayout);
        progressBar = findViewById(R.id.channel_progressBar);
        // Without a network no request is sent, and the no-connection view stays until retry finds
        // a connection.
        if(!isNetworkAvailable(getApplicationContext()))
        {
            noConnect.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        else {

            showVideo();

        }

    }


    /**
     * Repeats the onCreate check: with a connection it shows the progress bar, starts loading
     * again from the first page and hides the no-connection view; otherwise it keeps that view up.
     */
    public void retry(View view) {
        if(isNetworkAvailable(getApplicationContext())){
            progressBar.setVisibility(View.VISIBLE);
            showVideo();
            noConnect.setVisibility(View.GONE);
        }else {
            noConnect.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

        }
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null check comes
        // first; a network that exists but is not connected also counts as unavailable.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    private void showVideo() {
         // A new queue is made on each call and replaces the field that the later paging requests
         // use.
         requestQueue = Volley.newRequestQueue(getApplicationContext());
         StringRequest stringRequest = new StringRequest(Request.Method.GET,URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                request(response);

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

               error.printStackTrace();
               // the retry view instead of the endless progress
               noConnect.setVisibility(View.VISIBLE);
               progressBar.setVisibility(View.GONE);

            }

        });
        // 30000 ms timeout with one retry. After a final failure the retry view is shown.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
// queue request
         requestQueue.add(stringRequest);
    }
    /**
     * Fetches the page named by nextToken; request calls it only after parsing the previous page,
     * so pages load strictly one after another.
     */
    private void pagingRequests(String nextToken) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL + "&pageToken=" + nextToken, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                request(response);

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Ends the paging as a last page does, so the pages parsed so far are shown.
                request("{\"items\":[]}");
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }
    /**
     * Parses one page and appends to videoDetailsArrayList, which keeps growing across pages until
     * the last one.
     */
    private void request(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getJSONArray throws JSONException when items is missing; the outer catch takes it,
            // so paging stops and nothing is shown for that response.
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {

                Log.d(TAG, "\n\nArray Iteration=" + i);
                Log.d(TAG, "\n\nArray=" + jsonArray.toString());
                JSONObject videoObject = jsonArray.getJSONObject(i);

                JSONObject idObject = videoObject.getJSONObject("id");
                JSONObject snippetObject = videoObject.getJSONObject("snippet");
                JSONObject thumbnailObject = snippetObject.getJSONObject("thumbnails");
                // The medium thumbnail URL is what the adapter loads as the row image.
                JSONObject resultObject = thumbnailObject.getJSONObject("medium");

                VideoDetails videoDetails = new VideoDetails();

                Calendar calendar = null;
                String channelId;
                // An item without snippet.channelId is skipped, and the rest of the page is still
                // parsed.
                try {
                    channelId = snippetObject.getString("channelId");
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }
                if (channelId.equals(UBUAM)){
                    // Each id kind is looked up on its own, so a missing videoId or playlistId is
                    // logged and stays null without affecting the other.
                    String videoId_pre =null;
                    try {
                         videoId_pre = idObject.getString("videoId");
                    } catch (Exception e) {
                        Log.d("JasonParse:","Couln'd parse Video");
                    }
                    String playListId_pre =null;
                    try {
                         playListId_pre = idObject.getString("playlistId");

                    } catch (Exception e) {
                        Log.d("JasonParse:","Couln'd parse PlayList");
                    }
                    String publishedAt =null;
                    try {
                        publishedAt = snippetObject.getString("publishedAt");
                    } catch (Exception e) {
                        Log.d("JasonParse:","Couln'd parse Date");

                    }
                    String dateStr = publishedAt;
                    // calendar starts at the current time; if publishedAt is missing or cannot be
                    // parsed, the caught exception leaves that time in place, so the item sorts as
                    // newest.
                    calendar = Calendar.getInstance();

                    try {
                        // The pattern has no zone, so the time is read in the device's default
                        // zone, and parse stops after the seconds: "2021-03-04T18:30:00Z" gives
                        // 18:30:00 local time with the trailing Z ignored.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        calendar.setTime(sdf.parse(dateStr));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.i(TAG," New Video Id"+ videoId_pre+"");
                    Log.i(TAG," New PlayList Id"+ playListId_pre +"");
                    // Thumbnail url, title and description are required: a missing one throws to
                    // the outer catch and ends parsing of this response.
                    videoDetails.setURL(resultObject.getString("url"));
                    videoDetails.setVideoName(snippetObject.getString("title"));
                    videoDetails.setVideoDesc(snippetObject.getString("description"));
                    videoDetails.setDate(calendar);
                    if (videoId_pre!=null){
                        videoDetails.setVideoId(videoId_pre+"");
                    }

                    if (playListId_pre!=null){
                        videoDetails.setPlayListID(playListId_pre+"");
                    }
                    // An item with neither id is dropped, since a row passes these ids on to
                    // VideoActivity.
                    if (videoId_pre!=null||playListId_pre!=null){
                        videoDetailsArrayList.add(videoDetails);
                    }

                    Log.i("videoList", (videoDetails.getVideoId()==null)?" none ":videoDetails.getVideoId()+" added"+" to List size="+videoDetailsArrayList.size());
                    Log.i("videoList", (videoDetails.getPlayListID()==null)?" none ":videoDetails.getPlayListID()+" added"+" to List size="+videoDetailsArrayList.size());
                }

            }
            String nextToken = null;
            try {
                // get throws when nextPageToken is absent, which marks the last page.
                nextToken = jsonObject.get("nextPageToken").toString();
            } catch (Exception e) {
                Log.i("NextToken", "End of paging");
            }

            if (nextToken!= null)
            {
                pagingRequests(nextToken);
                // Returning here means the list is sorted and shown only once, after the last page
                // arrives.
                return;
            }


            // newest first
            Collections.sort(videoDetailsArrayList, new Comparator<VideoDetails>() {
                @Override
                public int compare(VideoDetails arg0, VideoDetails arg1) {
                    Calendar cal1 = arg0.getDate();
                    Calendar cal2 = arg1.getDate();
                    int check = 0;

                    if (cal1 != null && cal2 != null ){
                        // The order is reversed: an earlier cal1 gives 1, so with dates Jan 5 and
                        // Mar 2 the Mar 2 item comes first; equal dates give 0 and keep their
                        // order, because Collections.sort is stable.
                        if (cal1.before(cal2)) {
                            Log.d("Before: ", cal1.toString() + " before " + cal2.toString());
                            check = 1;
                        } else if (cal1.after(cal2)) {
                            Log.d("After: ", cal1.toString() + " after " +  cal2.toString());
                            check = -1;
                        }
                    }
                    else {
                        Log.d("Same: ",  cal1.toString() + " = " + cal2.toString());
                        check = 0;
                    }

                    return check;
                }
            });
            // A new adapter holding the complete list is set on lvVideo, replacing whatever it
            // showed before.
            customListAdapter = new CustomListAdapter(ChannelActivity.this, videoDetailsArrayList);
            lvVideo.setAdapter(customListAdapter);
            customListAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);

        } catch (JSONException e) {
            Log.i("check", "exception" + e.toString());
            e.printStackTrace();
        }
    }
}
