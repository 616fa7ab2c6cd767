/*
 * Collects the registration fields through RegisterAdapter and checks that none is empty and that
 * entries 3 and 4 match. It then encodes the values into a query string for NetworkService. On
 * success it stores entry 2 as the login and entry 3 as the password in the shared UserInfo, sets
 * the login-after-registration flag and finishes, so LoginActivity logs in on resume. On failure
 * it shows either the server's error code and message from a JSON string, or a generic text.
 */
package com.brirevia.ui.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.services.network.NetworkService;
import com.brirevia.services.network.NetworkServiceListener;
import com.ralrivo.avantas.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements NetworkServiceListener
{
	private ListView listView;
	private RegisterAdapter adapter;
	private ProgressDialog registerWaitDialog;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_view);
        
        Button b = (Button)findViewById(R.id.register_button);
        b.setOnClickListener(onRegister);
        
        b = (Button)findViewById(R.id.back_button);
        b.setOnClickListener(onBack);
        
        InitList();
    }
    
    /**
     * Row labels come from the register_list string array, and the adapter keeps one result slot
     * per label.
     */
    private void InitList() {
    	listView = (ListView)findViewById(R.id.register_list_view);
    	String items[] = getResources().getStringArray(R.array.register_list); 
    	adapter = new RegisterAdapter(this, R.layout.register_view_cell, items);
    	listView.setAdapter(adapter);
    }
    
    private View.OnClickListener onRegister = new View.OnClickListener() {
		public void onClick(View v) {
			register();
		}
    };
    
    private View.OnClickListener onBack = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
    };
    
    /**
     * Also called by the adapter when Enter is pressed in the last field.
     */
    public void register() {
    	String data[] = adapter.getResult();
    	// Scrolls to the first empty entry and stops; nothing is sent until every entry has text.
    	for(int i=0; i<data.length; i++) {
    		if(data[i].length() == 0) {
    			listView.setSelection(i);
    			return;
    		}
    	}    	
    	
    	// Entries 3 and 4 are the two password fields. A mismatch scrolls to the second one.
    	if(!data[3].equals(data[4])){
    		listView.setSelection(4);
    		return;
    	}
    	
    	String urlParams = "";
		// The loop stops before the last entry, so that value is never sent. Each pair starts with
		// "&", so the string itself begins with "&". A pair whose encoding throws is skipped, and
		// the request still goes out.
		for(int i=0; i<data.length-1; i++) {
			try {
				urlParams += "&" + AppConstants.REGISTER_VALUE[i] 
						+ "=" + URLEncoder.encode(data[i], "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
    	registerWaitDialog = ProgressDialog.show(this, "","Please wait...", true);

    	NetworkService.getInstance().registerUserWithParams(urlParams,this);
    }

	public void didReciveData(Object data) {
		registerWaitDialog.cancel();
		new AlertDialog.Builder(this).setMessage(
				"Du er registrert som gratis mobilbruker i Treningsappen. " +
				"For riktig kalkulasjon av kaloriforbruk, g\u00e5 til innstillinger. " +
				"Sjekk ogs\u00e5 ut din personlige nettside p\u00e5 treningsappen.example!")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					// The login and password are read from the adapter when OK is tapped, since
					// LoginActivity picks them up through AppFacade on its next resume.
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						AppFacade.getInstance().getUserInfo().getUserInfoMetaData().setLogin(adapter.getResult()[2]);
						AppFacade.getInstance().getUserInfo().getUserInfoMetaData().setPassword(adapter.getResult()[3]);
						AppFacade.getInstance().setLoginAfterRegistration(true);
						finish();
					}
				}).show();
	}

	/**
	 * A null error or one that is not a String gets the generic text. A String that is not JSON,
	 * or JSON without ErrorCode or MessageNor, also keeps the generic text. For example,
	 * {"ErrorCode":12,"MessageNor":"x"} gives "12: x".
	 */
	public void didFildData(Object error) {
		registerWaitDialog.cancel();
		String errorString = "En feil oppstod";
		if(error == null) {
			showRegisterFaildDialog(errorString);
			return;
		}
		JSONObject json = null;
		try {
			json = new JSONObject((String) error);
		}catch(JSONException e){
			Log.w("TrackerApp", "Cann't conver error to JSONObject");			
		}catch(ClassCastException e){
			Log.w("TrackerApp", "Cann't conver error to JSONObject");
			showRegisterFaildDialog(errorString);
			return;
		}
		if(json != null) {
	    	try {
				errorString = json.getInt("ErrorCode") + ": " + json.getString("MessageNor");
			} catch (JSONException e) {
				Log.w("TrackerApp", "Cann't parse JSONObject");	
			}
		}
    	showRegisterFaildDialog(errorString);
	}
	
	private void showRegisterFaildDialog(String errorString) {
		new AlertDialog.Builder(this).setMessage(
				errorString)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();		
	}
}
