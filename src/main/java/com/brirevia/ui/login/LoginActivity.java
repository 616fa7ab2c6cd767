/*
 * Runs the login screen: it reads stored settings to prefill the login, strips spaces from both
 * fields, and asks NetworkService for a session key with this activity as listener. A non-empty
 * key leads to a second request for the user's data, which onLogin copies into the shared UserInfo
 * before opening MainActivity and finishing. An empty key or a failed request shows an error
 * dialog instead. RegisterActivity hands over credentials through the AppFacade flag, and
 * loginAfterRegistration then fills the fields and logs in without user input.
 */
package com.brirevia.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.app.AppModel;
import com.brirevia.domain.UserInfo;
import com.brirevia.domain.UserInfoMetaData;
import com.brirevia.managers.ActivityManager;
import com.brirevia.services.network.NetworkService;
import com.brirevia.services.network.NetworkServiceListener;
import com.ralrivo.avantas.R;


public class LoginActivity extends Activity implements NetworkServiceListener
{
	private EditText loginEditText;
	private EditText passwordEditText;
	private CheckBox remeberCheckBox;
	private ProgressDialog loginWaitDialog;
	private ProgressDialog waitDialog;
	/**
	 * Session key from the first request; onLogin needs it after the user-data reply arrives.
	 */
	private String sessionKey;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_view);
        AppConstants.setContext(this);
    
        Button b = (Button)findViewById(R.id.login_button);
        b.setOnClickListener(onLogin);
        findViewById(R.id.register_button).setOnClickListener(onRegister);
        
        loginEditText = (EditText)findViewById(R.id.login_edit_text);
        loginEditText.setSingleLine(true);
        loginEditText.setOnKeyListener(onLoginKeyListener);
        // Settings must be read before isRemeber and getUserLogin return stored values.
        AppModel.readSettings(this);
        if(AppModel.isRemeber())
        	loginEditText.setText(AppModel.getUserLogin());
        
        passwordEditText = (EditText)findViewById(R.id.password_edit_text);
        passwordEditText.setOnKeyListener(onLoginKeyListener);
        
        remeberCheckBox = (CheckBox)findViewById(R.id.remember_login_checkbox);
        // Always starts checked, even if the stored remember flag is false.
        remeberCheckBox.setChecked(true);

        // onResume also runs right after onCreate, so this check happens twice on first start; the
        // flag is cleared on the first pass, which keeps the login from starting twice.
        loginAfterRegistration();
    }
    
    @Override 
    protected void onResume() {
    	super.onResume();
    	loginAfterRegistration();    	
    }
    
    @Override
    protected void onDestroy() {
    	// waitDialog is shown in onLogin just before finish(), so it is still open when the
    	// activity is destroyed.
    	if(waitDialog != null)
    		waitDialog.cancel();
    	super.onDestroy();
    }
    
    /**
     * Acts only when RegisterActivity has set the flag. It clears the flag first so a later resume
     * does not log in again, then fills the fields from the stored metadata. It also saves them
     * with remember on, so the next start prefills the login.
     */
    private void loginAfterRegistration() {
    	if(AppFacade.getInstance().isLoginAfterRegistration()) {
    		AppFacade.getInstance().setLoginAfterRegistration(false);
    		loginEditText.setText(AppFacade.getInstance().getUserInfo().getUserInfoMetaData().getLogin());
    		passwordEditText.setText(AppFacade.getInstance().getUserInfo().getUserInfoMetaData().getPassword());
    		remeberCheckBox.setChecked(true);
    		saveLoginAndPassword();
    		startLogin();
    	}   
    }
    
    private DialogInterface.OnClickListener onOkWrongPasswordDialog 
					= new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int whichButton) {
			((AlertDialog)dialog).cancel();			
		}
    };
    
    /**
     * Clears both fields and puts focus back on the login field.
     */
    private void onWrongLogin() {
    	if(loginWaitDialog != null)
    		loginWaitDialog.cancel();
    	loginEditText.setText("");
    	loginEditText.requestFocus();
		passwordEditText.setText("");
		AppFacade.getInstance().showMessage(this, "Feil epost", 
			"Vennligst skriv inn riktig brukernavn og passord", onOkWrongPasswordDialog);
    }
    
    /**
     * Keeps the login but empties the password. Every failure that reaches didFildData while
     * online ends here, as does an empty session key.
     */
    private void onWrongPassword() {
    	if(loginWaitDialog != null)
    		loginWaitDialog.cancel();
		passwordEditText.setText("");	
		AppFacade.getInstance().showMessage(this, "Feil passord", 
				"Vennligst skriv inn riktig brukernavn og passord", onOkWrongPasswordDialog);
    }
    
    private void onNetworkNotConnected() {
    	if(loginWaitDialog != null)
    		loginWaitDialog.cancel();
    	AppFacade.getInstance().showMessage(this, "Innlogging feilet", 
				"Ingen internett forbindelse", onOkWrongPasswordDialog);	
    }
    
    /**
     * Called by the user-data listener with the server's UserInfoMetaData. That object replaces
     * the stored metadata, so the session key and typed credentials must be set after the
     * replacement. Setting them before would attach them to the discarded object.
     */
    private void onLogin(Object data) {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
		loginWaitDialog.cancel();
		waitDialog = ProgressDialog.show(this, "","Oppdaterer treningsdata - Vennligst vent");
		
		UserInfo userInfo = AppFacade.getInstance().getUserInfo();
		userInfo.setUserInfoMetaData((UserInfoMetaData)data);
		userInfo.getUserInfoMetaData().setSessionKey(sessionKey);
		userInfo.getUserInfoMetaData().setLogin(loginEditText.getText().toString());
		userInfo.getUserInfoMetaData().setPassword(passwordEditText.getText().toString());
		// Weight, max heart rate and age are also copied onto UserInfo itself, not only kept in
		// the metadata.
		userInfo.setWeight(((UserInfoMetaData)data).getWeight());
		userInfo.setMaxHeartRate(((UserInfoMetaData)data).getMaxHeartRate());
		userInfo.setAge(((UserInfoMetaData)data).getAge());

		saveLoginAndPassword();
		
		// Credentials are saved before the screen is left, because finish() ends this activity.
		AppFacade.getInstance().saveUserInfo();
		ActivityManager.getInstance().startActivity(this, "MainActivity");
		finish();
    }
    
    /**
     * With remember unchecked, the stored login and password are overwritten with empty strings
     * rather than left as they were. writeSettings then persists either case.
     */
    private void saveLoginAndPassword() {
    	if(remeberCheckBox.isChecked()) {
	    	AppModel.setUserLogin(loginEditText.getText().toString());
	    	AppModel.setUserPassword(passwordEditText.getText().toString());
	    	AppModel.setRemeber(true);
	    } else {
	    	AppModel.setUserLogin("");
	    	AppModel.setUserPassword("");
	    	AppModel.setRemeber(false);
	    }
	    AppModel.writeSettings(this);
    }
    
    private View.OnClickListener onLogin = new View.OnClickListener() {
		public void onClick(View v) {
			startLogin();
		}
    };
    
    private void startLogin() {
    	// Spaces are removed from the fields themselves, so the values sent, shown and later saved
    	// are the same. For example, " a b " becomes "ab".
    	if(loginEditText.getText().toString().contains(" ")) {
    		loginEditText.setText(loginEditText.getText().toString().replace(" ", ""));
    	}
    	if(passwordEditText.getText().toString().contains(" ")) {
    		passwordEditText.setText(passwordEditText.getText().toString().replace(" ", ""));
    	}
    	loginWaitDialog = ProgressDialog.show(this, "Logg Inn", "Please wait...", true);
		// GetSessionPack encodes them for the URL
		NetworkService.getInstance().getSessionKey(loginEditText.getText().toString(),
				passwordEditText.getText().toString(), this);
    }
    
    private View.OnClickListener onRegister = new View.OnClickListener() {
		public void onClick(View v) {
			ActivityManager.getInstance().startActivity(LoginActivity.this, "RegisterActivity");
		}
    };
    
    /**
     * Reacts only to ACTION_DOWN. Enter on the login field moves focus to the password field.
     * Enter on the password field starts the login, and both Enter cases are consumed. Delete on
     * an empty password moves focus back to the login field but is not consumed.
     */
    private View.OnKeyListener onLoginKeyListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean hendled = false;
			if (event.getAction() != KeyEvent.ACTION_DOWN)
				return false;
			if(keyCode == KeyEvent.KEYCODE_ENTER) {
				if(v.equals(loginEditText))
					passwordEditText.requestFocus();
				else
				if(v.equals(passwordEditText))
					startLogin();
				hendled = true;
			} else if(keyCode == KeyEvent.KEYCODE_DEL) {
				if(v.equals(passwordEditText))
					if(passwordEditText.getText().toString().length() == 0)
						loginEditText.requestFocus();
			}
			return hendled;
		}
	};
    
	/**
	 * First stage of the login. A null or empty key counts as a wrong password. Otherwise a second
	 * request fetches the user data, and its failure only closes the wait dialog without a
	 * message.
	 */
	public void didReciveData(Object data) {
		sessionKey = (String)data;
		if(sessionKey != null && sessionKey.length() != 0) {
			NetworkService.getInstance().getUserInfo(sessionKey, new NetworkServiceListener() {
				public void didReciveData(Object data) {
					onLogin(data);
				}
				public void didFildData(Object error) {
					loginWaitDialog.cancel();
				}
			});
		} else {
			onWrongPassword();
		}
	}

	/**
	 * Failure of the session-key request: an offline device gets the no-connection message, and
	 * any other error is treated as a wrong password.
	 */
	public void didFildData(Object error) {
		if(!AppFacade.getInstance().isNetworkConnected(this)) {
			onNetworkNotConnected();
		}else {
			onWrongPassword();
		}
	}
}
