/*
 * Shows the activity_poi layout and adds no behaviour beyond that.
 */
package dev.ttx;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PoiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi);
    }
}
