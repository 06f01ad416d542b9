package com.pelleno.itrackhockey.Presentation.ui.Activities;
// TEMPORARY LOCAL STUB - DO NOT COMMIT
public class GamePlayActivity extends androidx.appcompat.app.AppCompatActivity {}
