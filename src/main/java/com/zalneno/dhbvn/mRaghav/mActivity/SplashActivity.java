/*
 * Shows the splash layout and routes the user onward: a stored verify-OTP flag of "0" sends them
 * straight to OTP verification, otherwise a two-second delay ends in the dashboard when logged in
 * or the login screen when not. The delayed step is posted on the activity's own Handler, so
 * onDestroy can cancel it.
 */
package com.zalneno.dhbvn.mRaghav.mActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.zalneno.dhbvn.mRaghav.mUtil.PreferenceUtil;
import com.zalneno.uhbvn.epayment.R;

public class SplashActivity extends AppCompatActivity {



    private static final int REQUEST_CODE_PERMISSION = 2;
    Context con;




    LinearLayout linearLayout;
    Handler h = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        // Initialises the preference singleton with the application context before the static
        // getVERIFYOTP read below.
        PreferenceUtil.getInstance(getApplicationContext());



        if(PreferenceUtil.getVERIFYOTP().equals("0")) {

            Intent i = new Intent(getApplicationContext(),VerifyOtpActivity.class);
            startActivity(i);

            finish();

        }else {

            init();
        }

    }



    /**
     * Relies on con having been set in init, whose delayed Runnable is the only caller; finish()
     * removes the splash from the back stack whichever screen opens.
     */
    private void submit() {




        if (PreferenceUtil.getInstance(con).isLoggedIn()){

            Intent i = new Intent(con, Dashboards.class);
            startActivity(i);

        } else{
            Intent i = new Intent(con, Login.class);
            startActivity(i);
        }

        finish();
    }


    public void init() {
        con = this;
        linearLayout = findViewById(R.id.screen);
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                submit();
            }
        }, 2000);




    }

    @Override
    protected void onDestroy() {
        // A user who leaves before the two seconds pass is not taken to the next screen.
        h.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
