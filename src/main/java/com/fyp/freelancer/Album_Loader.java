/*
 * Holds the two image URLs of one album photo, a small thumbnail and a larger image. Album_Photos
 * fills it and CustomList reads it, and either URL stays null if never set.
 */
package com.fyp.freelancer;

public class Album_Loader {

    public String album_small_img;
    public String album_big_img;

    public String getAlbum_small_img() {
        return album_small_img;
    }

    public void setAlbum_small_img(String album_small_img) {
        this.album_small_img = album_small_img;
    }

    public String getAlbum_big_img() {
        return album_big_img;
    }

    public void setAlbum_big_img(String album_big_img) {
        this.album_big_img = album_big_img;
    }
}
