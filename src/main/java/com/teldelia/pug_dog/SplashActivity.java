/*
 * Opens MainActivity at once with the showannerYes extra set to No, which leaves MainActivity's
 * interstitial unrequested. It then finishes, so back does not return here.
 */
package com.teldelia.pug_dog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.teldelia.pug_dog.android.utils.Global;

public class SplashActivity extends AppCompatActivity {

    Global global;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        global = new Global(SplashActivity.this);
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.putExtra("showannerYes", "No");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();


    }
}
