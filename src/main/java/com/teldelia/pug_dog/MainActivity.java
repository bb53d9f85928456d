/*
 * Shows a two-column grid of wallpaper thumbnails downloaded as a JSON list, and opens
 * ZoomImageActivity with the full-size URL when one is tapped. onCreate reads the launch extra
 * that decides whether an interstitial is requested, loads the banner and sets up the grid. It
 * then starts loadImageList, or shows the retry dialog when there is no network. loadImageList
 * parses off the main thread into imgListModel, then binds the adapter or falls back to the retry
 * dialog, which starts another load once the network returns.
 */
package com.teldelia.pug_dog;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.teldelia.pug_dog.android.adapter.ImageListAdapter;
import com.teldelia.pug_dog.android.model.ImageListModel;
import com.teldelia.pug_dog.android.utils.Global;
import com.teldelia.pug_dog.android.utils.HttpUtils;
import com.teldelia.pug_dog.android.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Written by doInBackground and read on the main thread only after onPostExecute has run; the
     * adapter and the click handler share this same list.
     */
    ArrayList<ImageListModel> imgListModel = new ArrayList<ImageListModel>();
    ImageListAdapter imageListadapter;
    RecyclerView rvImageList;
    SimpleArcDialog mDialog;
    Global global;

    /**
     * Replaced by the launching intent's extra; a launch carrying extras but not that key keeps it.
     */
    String showBaner = "showannerYes";

    /**
     * Reused for each entry while parsing, so after a load it holds only the last entry's
     * full-size URL.
     */
    String strBig_Image_URL = "";

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        global = new Global(MainActivity.this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            showBaner = bundle.getString("showannerYes", showBaner);
        }

        // Only a value equal to YES, ignoring case, requests the interstitial; the default text
        // and the No sent by SplashActivity both skip it.
        if (showBaner.equalsIgnoreCase("YES")) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_id_interstitial));
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);

            // Shows the ad as soon as it finishes loading, on top of this screen.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitial();
                }
            });
        }

        // Must run before the layout manager is set below, since it assigns rvImageList.
        initComponent();
        Tools.systemBarLolipop(this);

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(MainActivity.this, 2);
        rvImageList.setLayoutManager(mLayoutManager);
        rvImageList.setHasFixedSize(true);

        if (global.isNetworkAvailable()) {
            new loadImageList().execute();
        } else {
            retryInternet();
        }
    }

    private void showInterstitial() {
        // Reached only from onAdLoaded, where mInterstitialAd has been created; isLoaded is still
        // checked before show.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void initComponent() {
        ((TextView) findViewById(R.id.tvtoolbartitle)).setText(getResources().getString(R.string.app_name));
        rvImageList = (RecyclerView) findViewById(R.id.rvImageList);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }


    public void retryInternet() {
        // Touches outside do not close this dialog. The button closes it only after the network
        // check passes and then starts a new load; otherwise it shows a toast and leaves the
        // dialog open.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.layout_nointernet);

        Button buttonNegative = (Button) dialog.findViewById(R.id.btnRetryinternet);
        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (global.isNetworkAvailable()) {
                    dialog.dismiss();
                    new loadImageList().execute();
                } else {
                    Toast.makeText(MainActivity.this, R.string.nonetwork, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    private class loadImageList extends AsyncTask<Void, Void, String> {
        /**
         * Number of entries in the downloaded list. It stays 0 on a null or empty response, on an
         * exception before the array is read, or on an empty array, and onPostExecute treats 0 as
         * failure.
         */
        int arraySize = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh non-cancelable progress dialog per load, kept in the activity field so that
            // onPostExecute can dismiss it.
            mDialog = new SimpleArcDialog(MainActivity.this);
            mDialog.setConfiguration(new ArcConfiguration(MainActivity.this));
            mDialog.setCancelable(false);
            mDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpUtils httpUtils = new HttpUtils();
            String json = null;
            try {
                json = httpUtils.get("https://www.wallpapers.example/Apps/Wallpapers/com.example.pug_dog/images.txt");
                JSONObject jsonData;
                if (json != null && json.length() != 0) {
                    jsonData = new JSONObject(json);
                    jsonData.getString("wallpaper_list");

                    JSONArray jsonArrayData = jsonData.getJSONArray("wallpaper_list");
                    // Set before the loop, so an exception partway through still leaves a positive
                    // count along with the entries added before it.
                    arraySize = jsonArrayData.length();
                    if (arraySize > 0) {
                        for (int i = 0; i < arraySize; i++) {
                            JSONObject json_obj = jsonArrayData.getJSONObject(i);
                            ImageListModel imgmodel = new ImageListModel();

                            imgmodel.setStrImageName(json_obj.getString("image"));
                            strBig_Image_URL = json_obj.getString("image");
                            // Removes every occurrence, so a thumbnail path like .../thumb_12.jpg
                            // becomes .../12.jpg, which is stored as the full-size image URL.
                            strBig_Image_URL = strBig_Image_URL.replace("thumb_", "");
                            imgmodel.setStrBigImages(strBig_Image_URL);
                            imgListModel.add(imgmodel);
                        }

                    }
                }
            } catch (Exception e) {
                // Network and JSON errors are only logged and nothing is rethrown; the outcome is
                // read from arraySize, not from the returned value.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            mDialog.dismiss();
            // A failure before any image offers the retry dialog.
            if (arraySize > 0) {
                imageListadapter = new ImageListAdapter(MainActivity.this, imgListModel);
                rvImageList.setAdapter(imageListadapter);

                imageListadapter.setOnItemClickListener(new ImageListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View v, int type) {
                        // position indexes imgListModel, the same list passed to the adapter.
                        ImageListModel modelitem = imgListModel.get(position);

                        switch (type) {
                            // Only type 1 opens the zoom screen; any other type is ignored.
                            case 1:
                                Intent intent = new Intent(MainActivity.this, ZoomImageActivity.class);
                                intent.putExtra("strBigImageName", modelitem.getStrBigImages());
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                break;
                        }

                    }
                });
            } else {
                retryInternet();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen and launches the home screen in a new task instead of going back
        // through the activity stack.
        finish();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
