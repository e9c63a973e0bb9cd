/*
 * Shows the main menu, where each card's click opens its screen through AppNavigation and a banner
 * ad is shown below. Both the training card and the banner depend on the configuration the loader
 * stored in AppData; with none stored, the training card stays and the banner loads.
 */
package com.talvilia.funnyfails.ui.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.talvilia.funnyfails.AppData;
import com.talvilia.funnyfails.AppNavigation;
import com.talvilia.funnyfails.R;
import com.talvilia.funnyfails.ui.CustomAppcompatActivity;

public class MenuActivity extends CustomAppcompatActivity {


    /***********************************************************************************************
     * Activity initialization
     **********************************************************************************************/

    // ON CREATE -------------------------------------------------------------------------------------------------------

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // populateView runs after setContentView because it looks up views in the inflated layout.
        populateView();
        populateMenuBanner();
    }

    // POPULATE VIEW
    private void populateView() {

        findViewById(R.id.layoutPranks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigation.navigateToPranks(MenuActivity.this);
            }
        });

        // Only "HIBRIDO" content or a missing configuration keeps the training card, which opens
        // the image list; any other content hides the whole card, not just its click area.
        if ( (AppData.getApiAppConfiguration(this) == null) || (AppData.getApiAppConfiguration(this).getApiAppContent().equalsIgnoreCase("HIBRIDO")) ) {

            findViewById(R.id.layoutTraining).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppNavigation.navigateToImageList(MenuActivity.this);
                }
            });
        } else {
            findViewById(R.id.cardViewTraining).setVisibility(View.GONE);
        }

        findViewById(R.id.layoutFavourites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigation.navigateToFavourites(MenuActivity.this);
            }
        });

        findViewById(R.id.layoutHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigation.navigateToHistoric(MenuActivity.this);
            }
        });

        findViewById(R.id.layoutPranksVideos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video list receives the label text currently shown on the card, so changing
                // that layout string changes the value passed.
                AppNavigation.navigateToVideoList(MenuActivity.this, ((TextView) findViewById(R.id.textViewPranksVideos)).getText().toString());
            }
        });

        findViewById(R.id.layoutFunnyVideos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigation.navigateToVideoList(MenuActivity.this, ((TextView) findViewById(R.id.textViewFunnyVideos)).getText().toString());
            }
        });

        findViewById(R.id.layoutFeedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigation.navigateToFeedback(MenuActivity.this);
            }
        });

        findViewById(R.id.layoutAddVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigation.navigateToPromoteContent(MenuActivity.this);
            }
        });
    }

    // POPULATE MENU BANNER
    private void populateMenuBanner() {

        final AdView adView = findViewById(R.id.adViewBannerVideoList);

        // The banner is hidden only when a stored configuration turns banners off; otherwise it
        // loads, and it hides itself if loading fails.
        if ( (AppData.getApiAppConfiguration(this) != null) && (!AppData.getApiAppConfiguration(this).isApiAppBannerAd())) {
            adView.setVisibility(View.GONE);
        }
        else {
            AdRequest adRequestBanner = new AdRequest.Builder().build();

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    // Hiding on failure removes the blank ad slot from the layout.
                    adView.setVisibility(View.GONE);
                }
            });

            adView.loadAd(adRequestBanner);
        }
    }
}
