/*
 * Shows one image full screen. The fullscreen flag is set on the window before the layout is
 * inflated, and an ImageLoader then fetches the URL from the intent's "strBigImageName" extra into
 * ivZoomImage.
 */
package com.teldelia.pug_dog;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.teldelia.pug_dog.android.utils.ImageLoader;

public class ZoomImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_zoom_image);
        new ImageLoader((ImageView) findViewById(R.id.ivZoomImage)).execute(getIntent().getStringExtra("strBigImageName"));
    }
}
