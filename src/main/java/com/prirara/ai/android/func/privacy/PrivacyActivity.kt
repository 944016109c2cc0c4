/*
 * Shows one of two web documents in a WebView, picked by the source_from intent extra: the privacy
 * policy for "privacy", the terms of service otherwise.
 */
package com.prirara.ai.android.func.privacy

import android.webkit.WebView
import com.prirara.ai.android.R
import com.prirara.ai.android.app.BaseActivity

class PrivacyActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_privacy
    }


    private var sourceFrom = ""
    override fun initView() {
        val mWebView : WebView = findViewById(R.id.login_web_view)
        // A missing extra becomes the text "null" here, which loads the terms page.
        sourceFrom = intent.getStringExtra("source_from").toString()
        if (sourceFrom =="privacy"){
            mWebView.loadUrl("https://docs.example/privacy-policy")
        }else{
            mWebView.loadUrl("https://docs.example/terms-of-service")
        }
    }
}
