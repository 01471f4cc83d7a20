package com.ly.kaixinGame.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The common parent of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {
}
