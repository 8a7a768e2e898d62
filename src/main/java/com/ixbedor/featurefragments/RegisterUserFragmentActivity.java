/*
 * Registration form fragment: the register button checks the fields in a fixed order and shows
 * only the first failing rule as a toast. Once every rule passes, it packs the typed values, the
 * stored device ids, the device name, the app version and the server address into an Intent for
 * UserRegistrationDialogBox, then disables itself until onResume. The other two click targets
 * leave the form: one opens LandingPageActivity in provision mode and finishes the host activity,
 * the other opens TutorialActivity with hints on. Of the response callbacks, only the header one
 * acts, by logging the values.
 */
package com.ixbedor.featurefragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbedor.constants.TouchbaseConstants;
import com.ixbedor.constants.TouchbaseHintsConstant;
import com.ixbedor.http.TouchbaseResponseHandler;
import com.ixbedor.util.TouchbaseDeviceProcessor;
import com.ixbedor.views.LandingPageActivity;
import com.ixbedor.views.MainActivity;
import com.ixbedor.views.TutorialActivity;
import com.ixbedor.widgets.UserRegistrationDialogBox;
import com.brivavan.R;

import java.util.Map;

public class RegisterUserFragmentActivity extends Fragment implements OnClickListener, TouchbaseResponseHandler
{
	Button btnRegister, btnShowHints;
	/**
	 * Opened in onCreateView under the name touchbasePreference; onClick reads the old and new
	 * device ids from it.
	 */
	SharedPreferences touchbasePrefrence;
	
	/**
	 * Static, so every instance shares them; each onCreateView overwrites them with the newest
	 * inflated views, and other classes can read or change the form through them.
	 */
	public static EditText txtUsername, txtEmailAddrses, txtPassword, txtConfirmPassword, txtOrganizationName;
	public static TextView txtAlreadyRegistered, txtFreeTrialSignup;
	
	public static RelativeLayout registrationPanelContainer;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View myFragmentView = inflater.inflate(R.layout.layout_usergisteractivity, container, false);
		
		registrationPanelContainer = (RelativeLayout)myFragmentView.findViewById(R.id.registrationPanelContainer);
		
		touchbasePrefrence = this.getActivity().getSharedPreferences("touchbasePreference", Context.MODE_PRIVATE);
		
		txtUsername = (EditText)myFragmentView.findViewById(R.id.txtusername);
		txtEmailAddrses = (EditText)myFragmentView.findViewById(R.id.txtemailaddress);
		txtPassword = (EditText)myFragmentView.findViewById(R.id.txtuserpassword);
		txtConfirmPassword = (EditText)myFragmentView.findViewById(R.id.txtconfirmuserpassword);
		txtOrganizationName = (EditText)myFragmentView.findViewById(R.id.txtorganizationname);
		txtAlreadyRegistered = (TextView)myFragmentView.findViewById(R.id.alreadyregistered);
		btnShowHints = (Button)myFragmentView.findViewById(R.id.btnShowHints);
		
		btnRegister = (Button)myFragmentView.findViewById(R.id.btnregisteruser);
		
		txtFreeTrialSignup = (TextView)myFragmentView.findViewById(R.id.txtFreeTrialSignup);
		
		// Only these three views are routed to onClick, which tells them apart by view id.
		btnRegister.setOnClickListener(this);
		btnShowHints.setOnClickListener(this);
		txtAlreadyRegistered.setOnClickListener(this);
		
		return myFragmentView;
	}
	
	/**
	 * Ids other than the three checked below fall through and do nothing.
	 */
	@Override
	public void onClick(View view)
	{
		if(view.getId() == R.id.btnregisteruser)
		{
			String strUsername = txtUsername.getText().toString();
			String strEmailAddress = txtEmailAddrses.getText().toString();
			String strPassword = txtPassword.getText().toString();
			String strConfirmPassword = txtConfirmPassword.getText().toString();
			String strOrganizationName =  txtOrganizationName.getText().toString();
			
			// Rules run top to bottom and stop at the first failure. The email pattern needs a
			// final dot label of two or more letters and allows no hyphen after the @, so a domain
			// like mail.com passes while a bare host or my-site.com fails.
			if(strUsername.equals(""))
				Toast.makeText(getActivity(), "Name cannot be left blank.",Toast.LENGTH_LONG).show();
			else if(strEmailAddress.equals(""))
				Toast.makeText(getActivity(), "Email Address cannot be left blank.",Toast.LENGTH_LONG).show();
			else if(!strEmailAddress.matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"))
				Toast.makeText(getActivity(), "Please enter valid EmailID.", Toast.LENGTH_SHORT).show();
			else if(strPassword.contains(" "))
				Toast.makeText(getActivity(), "Password shoud not contain spaces.",Toast.LENGTH_LONG).show();
			else if(strConfirmPassword.equals(""))
				Toast.makeText(getActivity(), "Confirm Password cannot be left blank.",Toast.LENGTH_LONG).show();
			else if(strConfirmPassword.contains(" "))
			{
				Toast.makeText(getActivity(), "Confirm Password shoud not contain spaces.",Toast.LENGTH_LONG).show();
			}
			else if(strOrganizationName.equals(""))
				Toast.makeText(getActivity(), "Organization Name cannot be left blank.",Toast.LENGTH_LONG).show();
			else
			{
				// The server base URL comes from a string resource and the page name travels
				// separately; the dialog gets both as extras.
				String url = this.getResources().getString(R.string.live_server_url);
				String requestPage = "getnewtrialfromdevice.aspx";
				
				// Empty string when no old id has been stored.
				String strOldId  = touchbasePrefrence.getString("olddeviceid", "");
				
				Intent intent = new Intent(getActivity(), UserRegistrationDialogBox.class);
				// Name, email, password and organization are passed as typed; the request encodes
				// them for its URL. In the ids and device name only spaces are encoded.
				intent.putExtra("username", strUsername);
				intent.putExtra("emailid", strEmailAddress);
				intent.putExtra("password",strPassword);
				intent.putExtra("org", strOrganizationName);
				intent.putExtra("mode", "android");
				intent.putExtra("olddeviceid", strOldId.replace(" ", "%20"));
				// With no stored 4deviceid value this becomes just android_.
				intent.putExtra("newdeviceid", "android_" + touchbasePrefrence.getString("4deviceid", ""));
				intent.putExtra("devicename", TouchbaseDeviceProcessor.getDeviceName().replace(" ", "%20"));
				intent.putExtra("versionno", TouchbaseConstants.getApplicationVersionNo(getActivity()));
				intent.putExtra("url", url);
				intent.putExtra("requestPage", requestPage);
				
				this.getActivity().startActivity(intent);
				
				// Stops a second tap from starting another dialog; onResume turns the button back
				// on when the fragment returns to the foreground.
				btnRegister.setEnabled(false);
			}
		}
		else if(view.getId() == R.id.alreadyregistered)
		{
			// Already Registered, Provision Now !!!
			Intent intent = new Intent(getActivity(), LandingPageActivity.class);
			intent.putExtra("status", "provision");
			this.getActivity().startActivity(intent);
			
			// Set after the landing page is started and before the host activity finishes.
			TouchbaseConstants.killApp = false;
			
			getActivity().finish();
		}
		else if(view.getId() == R.id.btnShowHints)
		{
			// Starts the tutorial, turns the shared showHints flag on, then asks MainActivity to
			// remove its features, in that order.
			Intent intent = new Intent(getActivity(), TutorialActivity.class);
			this.getActivity().startActivity(intent);
			
			TouchbaseHintsConstant.showHints = true;
			
			MainActivity.removeAllFeatures();
		}
	}

	/**
	 * Response bodies and errors are ignored by this fragment.
	 */
	@Override
	public void onResponseReceived(String response) {
	}

	@Override
	public void onErrorReceived(String error) {
	}

	@Override
	public void onHeaderReceived(Map<String, Object> headerValues)
	{
		// Only logs; headerValues must be non-null because toString is called on it.
		Log.d("Testing", "Reister Header Received : " + headerValues.toString());		
	}
	
	/**
	 * onCreateView has already run by this point in the fragment lifecycle, so btnRegister is set;
	 * re-enabling here undoes the disable done after the registration dialog starts.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		btnRegister.setEnabled(true);
	}
}
