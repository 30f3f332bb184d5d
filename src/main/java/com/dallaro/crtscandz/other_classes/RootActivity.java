package com.dallaro.crtscandz.other_classes;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base class of the app's activities.
 */
public class RootActivity extends AppCompatActivity {
}
