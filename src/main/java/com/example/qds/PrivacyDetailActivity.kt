package com.example.qds

import android.os.Bundle
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

/**
 * The detail page of the user agreement and the privacy policy, shipped in the app's assets.
 * Back closes it.
 */
class PrivacyDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_detail)

        findViewById<WebView>(R.id.web_privacy).loadUrl("file:///android_asset/privacy.html")
    }
}
