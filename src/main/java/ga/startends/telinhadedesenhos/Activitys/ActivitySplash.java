/*
 * Shows a progress bar for Config.SPLASH_TIME milliseconds, then opens ActivityMenu and closes
 * itself. When the timer ends, the splash navigates only if both the package name and the app_name
 * string match the expected values. Otherwise it stays open and does nothing further. After
 * navigating, it sets the three static ad flags in Config according to whether checkInstalled
 * finds the pro package.
 */
package ga.startends.telinhadedesenhos.Activitys;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import ga.startends.telinhadedesenhos.Config;
import ga.startends.telinhadedesenhos.R;

public class ActivitySplash extends AppCompatActivity {

    private ProgressBar progressBar;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progressBar=findViewById(R.id.progressBar);

        progressBar.setVisibility(View.VISIBLE);
        // Ticks every 1000 ms, but onTick is empty, so only onFinish does any work.
        countDownTimer = new CountDownTimer(Config.SPLASH_TIME, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                    // If either value differs, onFinish returns early: no activity is started, the
                    // splash is not finished and the ad flags keep their previous values.
                    if (!(ActivitySplash.this.getPackageName().equalsIgnoreCase("ga.startends.telinhadedesenhos") && ActivitySplash.this.getString(R.string.app_name).equalsIgnoreCase("Telinha de Desenhos"))) {
                        return;
                    }

                    Intent intent=new Intent(getBaseContext(), ActivityMenu.class);
                    startActivity(intent);
                    finish();
                    // This runs after finish(), which only schedules the close, so the rest of
                    // onFinish still executes.
                    progressBar.setVisibility(View.GONE);

                // Ads are disabled when the pro package is installed
                if(checkInstalled("ga.startends.startendspro.pro"))
                {
                    Config.ENABLE_BANNER = false;
                    Config.ENABLE_INTESTICIAL = false;
                    Config.ENABLE_ADS = false;

                }else{
                    // When the package is absent, all three flags are set to true, overwriting any
                    // earlier value.
                    Config.ENABLE_BANNER = true;
                    Config.ENABLE_INTESTICIAL = true;
                    Config.ENABLE_ADS = true;

                }
            }

        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left or recreated before the second is up opens nothing.
        countDownTimer.cancel();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot find, and that is caught
     * and turned into false. Any package it finds gives true.
     */
    public Boolean checkInstalled(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
