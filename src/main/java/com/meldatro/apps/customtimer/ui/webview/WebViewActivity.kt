package com.meldatro.apps.customtimer.ui.webview

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import base.BaseActivity
import com.meldatro.apps.customtimer.R
import app.databinding.WebViewBinding
import helper.ObjectUtils
import webview.WebViewModel

class WebViewActivity : BaseActivity<WebViewBinding, WebViewModel>(
    layoutId = R.layout.web_view,
    viewModelClass = WebViewModel::class
) {
    /**
     * Both fields stay "" when the launching intent lacks the matching extra.
     */
    private var url: String = ""
    private var title: String = ""

    /**
     * setupToolbar also builds and loads the WebView, so it must run after the binding exists.
     */
    override fun onCreateContent(savedInstanceState: Bundle?) {
        initDependencies()
        initExtras()
        initContent()

        setupToolbar()
    }

    override fun onPostCreateContent(savedInstanceState: Bundle?) {}

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    private fun initDependencies() {}

    private fun initExtras() {
    }

    private fun initContent() {

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the up arrow enabled in setupToolbar; it shares the history-aware
        // back logic.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        val webView = binding.webView

        // Each press undoes one page of history. The screen closes only when no history is left.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
            overridePendingTransition(0, 0)
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        // The action bar's own title is hidden, and titleText shows the text instead.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val intent = intent
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null) {
                // With a "title" extra, an empty value shows the close button and a non-empty one
                // shows the toolbar. For example, "" shows closeButton and "Help" shows the
                // toolbar. With no "title" key, neither view's visibility changes.
                if (bundle.containsKey("title")) {
                    title = bundle.getString("title", "")
                    if (TextUtils.isEmpty(title)) {
                        binding.closeButton.visibility = View.VISIBLE
                    } else {
                        binding.toolbar.visibility = View.VISIBLE
                    }
                    binding.titleText.text = title
                }
                if (bundle.containsKey("url")) {
                    url = bundle.getString("url", "")
                }
            }
        }
        // Runs last, so the url extra read above is the one loaded.
        setupWebView()
    }

    fun setupWebView() {
        val mWebView = binding.webView
        val cookieManager = CookieManager.getInstance()
        // Third-party cookies are accepted for this WebView only.
        cookieManager.setAcceptThirdPartyCookies(mWebView, true)
        // Multiple-window support makes window.open and target=_blank links call onCreateWindow
        // rather than load in place.
        mWebView.settings.setSupportMultipleWindows(true)
        mWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        mWebView.settings.loadWithOverviewMode = true
        mWebView.settings.useWideViewPort = true
        mWebView.settings.domStorageEnabled = true
        mWebView.settings.javaScriptEnabled = true
        // An https page's http subresources are blocked.
        mWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        // Every load skips the cache, and clearCache(true) below also empties what is already
        // stored.
        mWebView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        val webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?,
            ) {
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                val connectUrl = request?.url.toString()
                if (!ObjectUtils.isEmpty(connectUrl)) {
                    if (connectUrl.startsWith("intent://")) {
                        try {
                            val intent = Intent.parseUri(
                                connectUrl,
                                Intent.URI_INTENT_SCHEME
                            )
                            // 웹 페이지가 지정한 컴포넌트로 직접 실행되지 않도록 제한
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.component = null
                            intent.selector = null
                            if (packageManager.getLaunchIntentForPackage(
                                    intent.`package`!!
                                ) != null
                            ) {
                                startActivity(intent)
                            } else {
                                val marketIntent = Intent(Intent.ACTION_VIEW)
                                marketIntent.data = Uri.parse("market://details?id=" + intent.`package`!!)
                                startActivity(marketIntent)
                            }
                            return true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // A link with no package, or to an app that can't open it, is not
                            // loaded as a page either.
                            return true
                        }
                    } else if (!ObjectUtils.isEmpty(connectUrl) && connectUrl.startsWith("market://")) {
                        try {
                            val intent = Intent.parseUri(
                                connectUrl,
                                Intent.URI_INTENT_SCHEME
                            )
                            if (intent != null) {
                                // 웹 페이지가 지정한 컴포넌트로 직접 실행되지 않도록 제한
                                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                intent.component = null
                                intent.selector = null
                                startActivity(intent)
                            }
                            return true
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else if (!ObjectUtils.isEmpty(connectUrl) && connectUrl.startsWith("sms:")) {
                        // ACTION_SENDTO with an sms: URI opens a messaging app addressed to that
                        // recipient.
                        try {
                            val intent = Intent(
                                Intent.ACTION_SENDTO,
                                Uri.parse(connectUrl)
                            )
                            if (!ObjectUtils.isEmpty(intent)) {
                                startActivity(intent)
                            }
                            return true
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else if (!ObjectUtils.isEmpty(connectUrl) && connectUrl.startsWith("tel:")) {
                        // ACTION_DIAL opens the dialer with the number; the user places the call.
                        try {
                            val intent = Intent(
                                Intent.ACTION_DIAL,
                                Uri.parse(connectUrl)
                            )
                            if (!ObjectUtils.isEmpty(intent)) {
                                startActivity(intent)
                            }
                            return true
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else if (!ObjectUtils.isEmpty(connectUrl) && connectUrl.startsWith("mailto:")) {
                        // ACTION_SENDTO with a mailto: URI opens an email composer addressed to
                        // that recipient.
                        try {
                            val intent = Intent(
                                Intent.ACTION_SENDTO,
                                Uri.parse(connectUrl)
                            )
                            if (!ObjectUtils.isEmpty(intent)) {
                                startActivity(intent)
                            }
                            return true
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // Reached for plain URLs and for a market:, sms:, tel: or mailto: branch whose
                // startActivity threw. The page loads in this same view, and the method always
                // returns true, so the WebView never handles navigation on its own.
                view?.loadUrl(connectUrl)
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // The bar is shown at each page start and hidden by onProgressChanged once
                // progress reaches 100.
                binding.progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }
        }
        mWebView.webViewClient = webViewClient
        mWebView.webChromeClient = object : WebChromeClient() {
            // The new WebView is handed back through the transport, and sendToTarget completes the
            // window request. It is never shown: the first page it is asked to load opens in this
            // screen's view, and the new one is destroyed. Returning true reports the window as
            // created, even when resultMsg is null.
            override fun onCreateWindow(
                view: WebView,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                // When resultMsg is null, no window is built, and true is still returned.
                resultMsg?.let {
                    val transport = resultMsg.obj as WebView.WebViewTransport
                    // 새 창을 열기 위한 WebView 생성
                    val newWebView = WebView(this@WebViewActivity)
                    newWebView.webViewClient = object : WebViewClient() {
                        override fun shouldOverrideUrlLoading(popup: WebView?, request: WebResourceRequest?): Boolean {
                            popup?.destroy()
                            // Passing view, the parent WebView, makes the fallback loadUrl target
                            // the visible view rather than the destroyed pop-up.
                            return webViewClient.shouldOverrideUrlLoading(view, request)
                        }
                    }
                    // The transport must hold the new WebView before sendToTarget delivers it.
                    transport.webView = newWebView
                    resultMsg.sendToTarget()
                }
                return true
            }
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Update the progress bar
                binding.progressBar.progress = newProgress
                // Hide the progress bar when the page is completely loaded
                if (newProgress == 100) {
                    binding.progressBar.visibility = View.GONE
                }
                super.onProgressChanged(view, newProgress)
            }
        }
        // Passing true also deletes disk-cached files before the first load.
        mWebView.clearCache(true)
        mWebView.loadUrl(url)
        // Only ACTION_UP with history is consumed. The matching ACTION_DOWN, and any back when
        // there is no history, return false and leave the event to the activity, whose
        // onBackPressed checks canGoBack again.
        mWebView.setOnKeyListener { v, keyCode, event ->
            val webView = binding.webView
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP && webView.canGoBack()) {
                    webView.goBack()
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }
    }

    fun onClickClose(v: View) {
        // Calls the superclass directly, skipping the history check in onBackPressed, so the
        // screen closes even while pages remain to go back to.
        super.onBackPressed()
        overridePendingTransition(0, 0)
    }
}
