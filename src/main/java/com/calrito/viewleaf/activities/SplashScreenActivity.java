/*
 * Shows the splash layout, then after 3000 ms reads the default shared preferences to decide which
 * screen opens next. A stored string flag "bandera" records whether the app has been launched
 * before: on the first launch it is set to "1" and an instructions screen is also started.
 * Defaults from R.xml.preferencias are applied before Preferencias.obtenerPreferencias reads the
 * user's settings, and its loginUsuario value picks MainActivity (value 1) or DatosActivity. The
 * splash then finishes itself, and onDestroy drops the pending routing if the activity goes away
 * first.
 */
package com.calrito.viewleaf.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.calrito.viewleaf.MainActivity;
import com.calrito.viewleaf.R;
import com.calrito.viewleaf.clases.Preferencias;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Shared by onCreate, which posts the delayed routing, and onDestroy, which cancels it.
     */
    Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // The no-argument Handler posts to the current thread's looper, so after 3000 ms the
        // routing below runs on the main thread, unless the user has left the splash by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = preferences.edit();
                // The flag is stored as a string and defaults to "0" when absent, so a fresh
                // install takes the first-launch branch; a stored value that is not an integer
                // makes parseInt throw NumberFormatException.
                int bandera = Integer.parseInt(preferences.getString("bandera","0"));
                // With readAgain false the defaults are written only if they have not been applied
                // before; this must precede obtenerPreferencias so the values it reads exist.
                PreferenceManager.setDefaultValues(SplashScreenActivity.this, R.xml.preferencias, false);
                SharedPreferences prefUsuario= PreferenceManager.
                        getDefaultSharedPreferences(SplashScreenActivity.this);
                Preferencias.obtenerPreferencias(prefUsuario, SplashScreenActivity.this);


                // Returning launch: only the main or data screen is opened, without instructions.
                if (bandera == 1){
                    if(Preferencias.loginUsuario == 1){
                        Intent intent = new Intent(SplashScreenActivity.this,MainActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(SplashScreenActivity.this,DatosActivity.class);
                        startActivity(intent);
                    }
                }else{
                    // commit writes synchronously, so the flag is saved before any activity starts
                    // and the next launch skips the instructions.
                    editor.putString("bandera","1");
                    editor.commit();
                    if(Preferencias.loginUsuario == 1){
                        Intent intent = new Intent(SplashScreenActivity.this,MainActivity.class);
                        startActivity(intent);

                        // Started after the main screen, so the instructions sit on top of it in
                        // the back stack and leaving them returns to MainActivity.
                        Intent intent1 = new Intent(SplashScreenActivity.this,InstruccionesActivity.class);
                        startActivity(intent1);
                    }else{
                        Intent intent = new Intent(SplashScreenActivity.this,DatosActivity.class);
                        startActivity(intent);

                        Intent intent1 = new Intent(SplashScreenActivity.this,InstruccionesActivity.class);
                        startActivity(intent1);
                    }
                }


                // Removes the splash from the back stack so Back from the next screen does not
                // return to it.
                finish();
            }
        }, 3000);



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, including the routing runnable,
        // which would otherwise start activities after the splash is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
