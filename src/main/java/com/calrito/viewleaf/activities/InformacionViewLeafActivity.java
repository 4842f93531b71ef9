/*
 * Shows a fixed information screen from its layout and closes when the back icon is tapped.
 */
package com.calrito.viewleaf.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calrito.viewleaf.R;

public class InformacionViewLeafActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informacion_view_leaf);
    }

    /**
     * Only the back icon is handled; it ends the activity.
     */
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnIconAtras:
                finish();
                break;
        }
    }
}
