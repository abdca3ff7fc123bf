/*
 * Entry screen that forwards any extras of its launching intent, such as a url, to a new
 * MainActivity and then finishes, so it does not stay on the back stack.
 */
package io.dalnenor.app.android.smartboss.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public final class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent original = getIntent();
        Bundle bundle = original == null ? null : original.getExtras();
        Intent intent = new Intent(this, MainActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        finish();
    }
}
