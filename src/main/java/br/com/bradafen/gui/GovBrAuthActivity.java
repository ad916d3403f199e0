/*
 * Runs an OpenID Connect style authorization flow in a WebView and returns the authorization code
 * to the calling activity. loadAuthUrl builds the authorize request with a fresh random nonce and
 * the app's base URL as redirect_uri, then loads it. AuthWebViewClient shows the loading overlay
 * while pages load and watches each navigation. Once a request to the base URL's host carries
 * "code=", the code is cut out of the URL and put in the result Intent under "code", and the
 * activity finishes with RESULT_OK.
 */
package br.com.bradafen.gui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.views.AppHeader;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.TextViewPlus;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activ_govbr_auth)
public class GovBrAuthActivity extends BaseActivity {

    @Bean
    public Utils utils;

    @ViewById
    AppHeader headerView;

    @ViewById
    WebView webView;

    @ViewById
    LinearLayout overlayLayout;

    @ViewById
    TextViewPlus messageView;

    @ViewById
    LoaderView loadingView;

    @Extra
    CompanyInfo companyInfo;

    @Extra
    boolean fromMenu;

    @Bean
    ApiService serviceTask;

    String authCode;

    private String nonce;

    @SuppressLint("NewApi")
    private String authUrl = "https://sso.staging.acesso.gov.br/authorize?";

    final void loadAuthUrl(){

        // The nonce is a non-negative random long written as decimal text, because masking with
        // Long.MAX_VALUE clears the sign bit; e.g. -5 becomes 9223372036854775803.
        nonce = Long.toString(new SecureRandom().nextLong() & Long.MAX_VALUE);
        try {
            // Only redirect_uri is URL-encoded as UTF-8, and the scope uses plus signs as encoded
            // spaces. If encoding throws, the assignment never happens and authUrl is loaded
            // unchanged.
            authUrl += "response_type=code" + "&client_id=" + "" + "&scope=openid+email+phone+profile" + "&redirect_uri=" + URLEncoder.encode(prefs.getBaseUrl(), StandardCharsets.UTF_8.toString()) + "&nonce=" + nonce;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        webView.loadUrl(authUrl);
    }

    @Override
    public void showLoading(boolean pLoading) {
        if (pLoading) {
            String color = "#FFFFFF";

            // The text color comes from companyInfo's base font color when there is one; otherwise
            // it stays white.
            if(companyInfo != null){
                if (companyInfo.getColorBaseFont() != null)
                    color = companyInfo.getColorBaseFont();
            }

            // A light color tints both the message text and the loader; a dark color leaves the
            // loader alone and gives white text.
            if (!utils.isColorDark(CommonHelper.parseHexColor(color))) {
                messageView.setTextColor(CommonHelper.parseHexColor(color));
                Utils.loadingBackgroundColor(this, loadingView, color);
            } else {
                messageView.setTextColor(getResources().getColor(R.color.white));
            }
            overlayLayout.setBackgroundColor(getResources().getColor(R.color.loading_background_color));
            loadingView.setVisibility(View.VISIBLE);
            overlayLayout.setVisibility(View.VISIBLE);
        } else {
            overlayLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }

    public final class AuthWebViewClient extends WebViewClient {
        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            showLoading(false);
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            showLoading(true);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView pView, WebResourceRequest pUrl) {

            // Only the hosts are compared. Navigation to the redirect host is handled here, and
            // any other host is loaded into the same WebView.
            if (pUrl.getUrl().getHost().equals(URI.create(prefs.getBaseUrl()).getHost())) {
                if (pUrl.getUrl().toString().contains("code=")) {
                    showLoading(true);
                    String uri = pUrl.getUrl().toString();
                    int codeIndex = uri.indexOf("code");

                    // Takes everything after "code" plus one character, which is the "=", then
                    // strips the hash and login fragments; e.g. "?code=abc/#/login" gives
                    // "abc/#/login", then "abclogin", then "abc".
                    authCode = uri.substring(codeIndex + 5);
                    authCode = authCode
                            .replace("/#/", "")
                            .replace("#", "")
                            .replace("/login", "")
                            .replace("login", "");

                    Intent intent = new Intent();
                    intent.putExtra("code", authCode);
                    setResult(RESULT_OK, intent);
                    finish();


                } else {

                    // A redirect-host URL without a code restarts authorization by loading the
                    // authorize URL again.
                    loadAuthUrl();
                    showLoading(false);
                }
                // Returning false lets the WebView go on loading the requested URL itself.
                return false;

            } else {
                // Other hosts are loaded explicitly, and the superclass's String overload decides
                // the return value.
                pView.loadUrl(pUrl.getUrl().toString());
                return super.shouldOverrideUrlLoading(pView, pUrl.getUrl().toString());
            }
        }
    }

}
