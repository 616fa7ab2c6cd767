/*
 * Launch screen that either signs the user in automatically or opens the login screen. A
 * zero-delay timer task reads the saved settings. If the remember flag is set, it requests a
 * session key on the UI thread. A returned key triggers a second request for the user's details,
 * which are merged with the key and stored credentials, saved, and followed by the main screen.
 * Any failure or empty key falls back to the login screen.
 */
package com.minenor.ui.splash;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.app.AppModel;
import com.brirevia.domain.UserInfo;
import com.brirevia.domain.UserInfoMetaData;
import com.brirevia.managers.ActivityManager;
import com.brirevia.services.network.NetworkService;
import com.brirevia.services.network.NetworkServiceListener;
import com.ralrivo.avantas.R;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity implements NetworkServiceListener {

    /**
     * Delay in milliseconds for the timer task; zero makes it run as soon as the timer thread
     * picks it up.
     */
    private static final int SHOW_SPALSH_TIME = 0;

    private ProgressDialog waitDialog;
    private ProgressDialog loginWaitDialog;

    private String sessionKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_view);

        AppConstants.setContext(this);
        AppFacade.getInstance().setLoginAfterRegistration(false);

        Timer timer = new Timer();
        timer.schedule(new StartLoginActivityTask(), SHOW_SPALSH_TIME);
    }

    @Override
    protected void onDestroy() {
        if (this.waitDialog != null) {
            this.waitDialog.cancel();
        }
        super.onDestroy();
    }

    private class StartLoginActivityTask extends TimerTask {

        @Override
        public void run() {

            AppModel.readSettings(SplashActivity.this);

            if (AppModel.isRemeber()) {
                SplashActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        SplashActivity.this.startLogin();
                    }

                });
            } else {
                SplashActivity.this.startLoginActivity();
            }
        }
    }

    private void startLoginActivity() {
        // finish closes the splash so it is not left behind the next screen.
        ActivityManager.getInstance().startActivity(this, "LoginActivity");
        finish();
    }

    private void onFaildLogin() {
        // The dialog is cancelled only if one exists; the login screen always opens afterwards.
        if (this.loginWaitDialog != null) {
            this.loginWaitDialog.cancel();
        }
        startLoginActivity();
    }

    /**
     * Replaces the shared user's metadata with the server reply, then stamps it with the session
     * key from the first request and the stored login and password before saving.
     */
    private void onLogin(Object data) {
        UserInfoMetaData userInfoMetaData = (UserInfoMetaData) data;
        UserInfo userInfo = AppFacade.getInstance().getUserInfo();
        userInfo.setUserInfoMetaData(userInfoMetaData);
        userInfo.getUserInfoMetaData().setSessionKey(this.sessionKey);
        userInfo.getUserInfoMetaData().setLogin(AppModel.getUserLogin());
        userInfo.getUserInfoMetaData().setPassword(AppModel.getUserPassword());

        AppFacade.getInstance().saveUserInfo();
        ActivityManager.getInstance().startActivity(this, "MainActivity");
        finish();
    }

    private void startLogin() {
        NetworkService.getInstance().getSessionKey(AppModel.getUserLogin(),
                AppModel.getUserPassword(),
                this);
    }

    @Override
    public void didReciveData(Object data) {
        // The first callback carries the session key as a String; a null or empty value counts as
        // a failed login.
        this.sessionKey = (String) data;

        if (this.sessionKey == null || this.sessionKey.length() == 0) {
            onFaildLogin();
            return;
        }

        // A separate listener handles the second request, so its results go to onLogin or
        // onFaildLogin instead of back into this method.
        NetworkService.getInstance().getUserInfo(this.sessionKey,
                new NetworkServiceListener() {

                    @Override
                    public void didReciveData(Object data) {
                        SplashActivity.this.onLogin(data);
                    }

                    @Override
                    public void didFildData(Object error) {
                        SplashActivity.this.onFaildLogin();
                    }

                });

    }

    @Override
    public void didFildData(Object error) {
        onFaildLogin();
    }

}
