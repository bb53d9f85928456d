/*
 * doInBackground decodes the stream on the AsyncTask's worker thread. onPostExecute then runs back
 * on the main thread and sets the bitmap on the view passed at construction.
 */
package com.teldelia.pug_dog.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

// Fetches an image over HTTP off the main thread and shows it in an ImageView.
public class ImageLoader extends AsyncTask<String, Void, Bitmap> {

    private final ImageView imageView;

    public ImageLoader(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only the first argument is used, as in execute(url).
        try (InputStream in = new URL(urls[0]).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Null comes from a failed fetch or from undecodable data, and then the view keeps
        // whatever it showed before.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
