/*
 * Shows one bundled HTML help page in a WebView, picked by the Constants.ScreenHelp value in the
 * "Display" extra. init wires the exit button, prepares the WebView and calls displayView, which
 * maps each help screen to a page in the hockey_help asset folder. The exit button is the way out,
 * and it returns RESULT_OK to the caller.
 */
package com.pelleno.itrackhockey.Presentation.ui.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pelleno.itrackhockey.Enum.Constants;
import com.pelleno.itrackhockey.R;

public class OverviewActivity extends AppCompatActivity {

    WebView webView;
    Button exitButton;


    /**
     * Each case loads a local asset page; a value with no case, or a missing extra, leaves the
     * WebView blank.
     */
    private void displayView (Constants.ScreenHelp display) {

        switch (display){

            case OVERVIEW:
                webView.loadUrl("file:///android_asset/hockey_help/intro.html");
                break;
            case HELP_TEAM:
                webView.loadUrl("file:///android_asset/hockey_help/1-MyTeams.html");
                break;
            case HELP_TEAM_ADDEDIT:
                webView.loadUrl("file:///android_asset/hockey_help/2-Add-Edit-Team.html");
                break;
            case HELP_ROSTER:
                webView.loadUrl("file:///android_asset/hockey_help/3-RosterScreen.html");
                break;
            case HELP_GAME:
                webView.loadUrl("file:///android_asset/hockey_help/4-MyGamesScreen.html");
                break;
            case HELP_GAME_ADD:
                webView.loadUrl("file:///android_asset/hockey_help/5-AddGameScreen.html");
                break;
            case HELP_RECORD_STATS:
                webView.loadUrl("file:///android_asset/hockey_help/6-RecordStatsDuringaGame.html");
                break;
            case HELP_STATS:
                webView.loadUrl("file:///android_asset/hockey_help/7-StatsPage.html");
                break;
            case HELP_TEAMSTATS:
                webView.loadUrl("file:///android_asset/hockey_help/8-TeamStats.html");
                break;
            case HELP_ROSTERGAME:
                webView.loadUrl("file:///android_asset/hockey_help/9-RosterForGame.html");
                break;
            case HELP_CORSI:
                webView.loadUrl("file:///android_asset/hockey_help/Corsi-Fenwick.html");
                break;
            case HELP_TIMEKEEPER:
                webView.loadUrl("file:///android_asset/hockey_help/mobile_timekeeper.html");
                break;

        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {

        exitButton =  findViewById(R.id.exitBtn);
        exitButton.setOnClickListener(view -> exit());

        webView = findViewById(R.id.webview);
        // Clearing the cache, disk files included, and the history means each opening loads the
        // page fresh with no back-stack from an earlier page.
        webView.clearCache(true);
        webView.clearHistory();
        // DOM storage lets pages that use localStorage or sessionStorage work inside the WebView.
        webView.getSettings().setDomStorageEnabled(true);

        Intent intent = getIntent();
        // The extra must be a Constants.ScreenHelp; the cast fails on any other serializable type.
        Constants.ScreenHelp display = (Constants.ScreenHelp) intent.getSerializableExtra("Display");

        if(display != null) {
            displayView(display);
        }

    }

    public void exit() {
        // RESULT_OK with an empty intent tells a caller that started this screen for a result that
        // help was closed normally.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overview);

        init();
    }

    /**
     * Without a super call the system back key is ignored, so exit() is the way to leave.
     */
    @Override
    public void onBackPressed() {

    }
}
