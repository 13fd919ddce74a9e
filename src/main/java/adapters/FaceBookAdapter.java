/*
 * Shows photo albums in a RecyclerView: each row gets the album name and a cover image, and a tap
 * opens FaceBookAlbumDetailsActivity for that album. The cover URL comes from an AWS Lambda
 * function that is called with Cognito credentials on an AsyncTask, and Glide loads the URL once
 * it arrives. The URL is then kept in a static map keyed by album id, so later binds in any
 * adapter instance load it directly. Each row's ImageView tag holds the album it currently shows,
 * and the async result checks that tag before loading.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import at.telvivex.ursprungbuam.FaceBookAlbumDetailsActivity;
import at.telvivex.ursprungbuam.R;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory;
import com.amazonaws.regions.Regions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.FBAlbum;
import model.FaceBookRequest;
import model.FaceBookResponse;
import model.LambdaFaceBook;

public class FaceBookAdapter extends RecyclerView.Adapter<FaceBookAdapter.ViewHolder> {

    private final List<FBAlbum> fbAlbumList;
    private final Context context;
    /**
     * Maps album id to cover URL. It is static, so it lives as long as the class is loaded and is
     * shared by all instances; it is filled only in onPostExecute, on the main thread.
     */
    private static Map<String,String> coverFMap = new HashMap<>();

    public FaceBookAdapter(List<FBAlbum> fbAlbumList, Context context){

        this.fbAlbumList = fbAlbumList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fb_yt_list, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        FBAlbum fbAlbum = fbAlbumList.get(position);
        holder.name.setText(fbAlbum.getName());
        // Runs on every bind, so a recycled row starts a new lookup for its new album unless that
        // album's URL is already cached.
        coverFoto(holder,fbAlbum.getId());

    }

    private void coverFoto(final ViewHolder holder, final String album_id)
    {
        // The row's album, so that a late response for the album bound before is not shown here.
        holder.imageView.setTag(R.id.cover_photo, album_id);
        // The map is filled only when a reply arrives, so binding the same album again before then
        // starts another invocation.
        if(coverFMap.containsKey(album_id))
        {
            Log.d("Cached","Using Cached cover photo");
            Glide.with(context)
                    .asBitmap()
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.logo_placeholder))
                    .load(coverFMap.get(album_id))
                    .into(holder.imageView);
        }
        else
        {
            // A new credentials provider and invoker factory are built for each cache miss.
            CognitoCachingCredentialsProvider cognitoProvider = new CognitoCachingCredentialsProvider(
                    context,
                    "YOUR_IDENTITY_POOL_ID",
                    Regions.EU_CENTRAL_1
            );

            // Connect to the AWS Lambda Service Interface (Using the Factory)
            LambdaInvokerFactory factory = new LambdaInvokerFactory(
                    context,
                    Regions.EU_CENTRAL_1,
                    cognitoProvider
            );
            // factory.build returns a proxy for the LambdaFaceBook interface; calling its method
            // sends the request to the Lambda function that the interface names.
            final LambdaFaceBook lambdaService = factory.build(LambdaFaceBook.class);


            final FaceBookRequest request = new FaceBookRequest();
            // The album id goes in the user field and "picture" goes in the edge field; the
            // response body is read back as the image URL.
            request.setUser(album_id);
            request.setEdge("picture");

            final AsyncTask<FaceBookRequest, Void, FaceBookResponse> fbtask = new AsyncTask<FaceBookRequest, Void, FaceBookResponse>() {
                @Override
                protected FaceBookResponse doInBackground(FaceBookRequest... params) {
                    try {
                        // Runs on the task's background thread, because the invocation waits on
                        // the network.
                        return lambdaService.SaveAllTheFaceBook(params[0]);
                    } catch (LambdaFunctionException | AmazonClientException lfe) {
                        // A function error, or no network or service failure: the task then
                        // returns null and no image is loaded for the row.
                        Log.e("Tag", "Failed to fetch FB", lfe);
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(FaceBookResponse result) {
                    if (result == null) {
                        return;
                    }

                    Log.d("RESPONSE",result.toString());
                    final String url= result.getBody();
                    Log.d("Url",url);
                    // Loaded only while the row still shows this album.
                    if (album_id.equals(holder.imageView.getTag(R.id.cover_photo)))
                        Glide.with(context)
                                .asBitmap()
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.logo_placeholder)
                                        .error(R.drawable.logo_placeholder))
                                .load(url)
                                .into(holder.imageView);

                    // Cached even when the row has moved on to another album, so the next bind of
                    // this album loads straight from the map.
                    coverFMap.put(album_id,url);

                }
            };
            fbtask.execute(request);
        }
    }

    @Override
    public int getItemCount() {
        return fbAlbumList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        private ImageView imageView;
        private TextView name;
        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position and album are read at tap time, so the extras match what the row
                    // shows now.
                    int pos = getAdapterPosition();
                    FBAlbum fbAlbum = fbAlbumList.get(pos);
                    Intent detailsIntent = new Intent(context,FaceBookAlbumDetailsActivity.class);
                    Log.w("DEBUGING Adapter", String.valueOf(fbAlbum.getId()));
                    Log.w("DEBUGING Adapter", String.valueOf(fbAlbum.getName()));

                    detailsIntent.putExtra("ID",fbAlbum.getId());
                    detailsIntent.putExtra("NAME",fbAlbum.getName());


                    // The details screen opens only for an album with a non-empty id; otherwise
                    // the tap does nothing.
                    if (fbAlbum.getId()!=null && !fbAlbum.getId().isEmpty()) context.startActivity(detailsIntent);


                }
            });
            // cover_photo is both this view's id and the key of its tag, which holds the album
            // currently bound.
            imageView = itemView.findViewById(R.id.cover_photo);
            name = itemView.findViewById(R.id.textViewInjection);
        }
    }
}
