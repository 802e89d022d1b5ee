/*
 * Home screen that requests storage permissions, shows a banner ad, preloads an interstitial ad
 * and sends one GET request through Volley. The Start button opens MainActivity only while
 * permissionsGranted is true, which this file sets only in onRequestPermissionsResult; otherwise
 * it asks for permissions again. The request queue created in onCreate is stopped in onDestroy.
 */
package com.pelnotra.beatboxplayer.ui.activities

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.pelnotra.beatboxplayer.R
import com.pelnotra.beatboxplayer.ui.activities.base.BaseActivity
import shared.media.app.ui.listeners.InterstitialAdListener
import shared.media.app.ui.listeners.ServerErrorListener
import shared.media.app.ui.listeners.ServerResponseListener
import shared.media.app.ui.storage.StorageHelper

class HomeActivity : BaseActivity() {

    /**
     * Both permission requests use this code, so the when branch in onRequestPermissionsResult
     * handles results from either one.
     */
    private val PERMISSION_REQUEST_CODE = 7444
    lateinit var mAdView: AdView
    var storageHelper: StorageHelper? = null
    private lateinit var queue: RequestQueue

    private fun requestStoragePermissions() {
        // Runs only if either storage permission is missing. One request asks for both, as a
        // second request made while one is pending is dropped.
        if (checkSelfPermission(READ_EXTERNAL_STORAGE) !=
            PackageManager.PERMISSION_GRANTED || checkSelfPermission(WRITE_EXTERNAL_STORAGE) !=
            PackageManager.PERMISSION_GRANTED
        ) {

            // If write is missing, both permissions are asked for together; only when write is
            // already granted is read asked for alone.
            if (checkSelfPermission(WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), PERMISSION_REQUEST_CODE)
            } else if (checkSelfPermission(READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(arrayOf(READ_EXTERNAL_STORAGE), PERMISSION_REQUEST_CODE)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        MobileAds.initialize(this) {}

        requestStoragePermissions()
        (findViewById<View>(R.id.ivStart) as Button).setOnClickListener {
            // When both permissions were already granted, requestStoragePermissions asks for
            // nothing, so the flag keeps whatever value it had before.
            if (permissionsGranted) {
                this@HomeActivity.startActivity(
                    Intent(this@HomeActivity, MainActivity::class.java)
                )
                // The interstitial is shown after MainActivity has been started.
                showInterstitialAd()
            } else {
                requestStoragePermissions()
            }
        }
        mAdView = findViewById(R.id.banner_ads)
        val adRequest: AdRequest = AdRequest.Builder().build()

        mAdView.loadAd(adRequest)
        // A new InterstitialAd replaces any earlier one on each onCreate. Loading starts before
        // its listener is attached.
        interstitialAd = InterstitialAd(this)

        interstitialAd.adUnitId = getString(R.string.admob_interstitial_id)
        interstitialAd.loadAd(AdRequest.Builder().build())

        interstitialAd.adListener = InterstitialAdListener(this)


        /////////////////////////Vollay Call///////////////
        /////////////////////////Vollay Call///////////////

        queue = Volley.newRequestQueue(this)

        // The list and this activity go to the response listener; nothing else in this file reads
        // the list.
        val listData: MutableList<DataModel> = mutableListOf()
        var request = ServerResponseListener(this, listData)
        var postRequest = StringRequest(
            Request.Method.GET,
            "https://media-server.example/serverfile.php",
            request,
            ServerErrorListener
        )
        // The arguments are a 5000 ms timeout, 0 retries and a backoff multiplier of 1, so the
        // request is tried once and the multiplier never applies.
        postRequest.setRetryPolicy(DefaultRetryPolicy(5000, 0, 1f))
        queue.add(postRequest)

        /////////////////////////Vollay Call///////////////
        /////////////////////////Vollay Call///////////////

    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions:
        Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any other request code leaves the flag unchanged. For example, results of GRANTED and
        // DENIED set it to false.
        when (requestCode) {
            // Every result must be a grant, and an empty result array sets the flag to false.
            PERMISSION_REQUEST_CODE -> permissionsGranted = !grantResults.isEmpty() && grantResults.all { it ==
                    PackageManager.PERMISSION_GRANTED }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The queue is lateinit and set in onCreate. Stopping it here halts any further
        // dispatching of the request.
        queue.stop()
    }

}
