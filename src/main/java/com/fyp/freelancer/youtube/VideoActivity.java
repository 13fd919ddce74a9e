package com.fyp.freelancer.youtube;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hands the video of the "videoId" extra, or the playlist of the "playListId" extra when there is
 * no video id, to the system as its YouTube address, then closes.
 */
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String videoId = getIntent().getStringExtra("videoId");
        String playListId = getIntent().getStringExtra("playListId");

        String link = null;
        if (videoId != null && !videoId.isEmpty()) {
            link = "https://www.youtube.com/watch?v=" + videoId;
        } else if (playListId != null && !playListId.isEmpty()) {
            link = "https://www.youtube.com/playlist?list=" + playListId;
        }

        if (link != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
        finish();
    }
}
