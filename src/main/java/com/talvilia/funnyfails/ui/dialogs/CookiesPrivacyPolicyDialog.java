/*
 * Builds a cookie and privacy notice for the loader screen that back presses and outside taps
 * cannot close. Only the accept button dismisses it. Accepting saves the choice in AppPreferences,
 * dismisses the dialog, then calls getEnterButton with 500 on the LoaderActivity.
 */
package com.talvilia.funnyfails.ui.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talvilia.funnyfails.AppNavigation;
import com.talvilia.funnyfails.AppPreferences;
import com.talvilia.funnyfails.R;
import com.talvilia.funnyfails.ui.loader.LoaderActivity;

public class CookiesPrivacyPolicyDialog extends Dialog{

	public CookiesPrivacyPolicyDialog( final LoaderActivity context ){
		super( context );

		LayoutInflater inflater = LayoutInflater.from( context );
		View dialogView = inflater.inflate( R.layout.dialog_cookies_privacy_policy, null );

		( (TextView) dialogView.findViewById( R.id.textViewCookiesPrivacyPolicyIntro ) )
				.setMovementMethod( LinkMovementMethod.getInstance() );

		dialogView.findViewById( R.id.buttonCookiesPrivacyPolicyViewMore )
				.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						// Opens the full policy without dismissing, so the dialog is still showing
						// when the user returns.
						AppNavigation.navigateToCookiesPrivacyPolicy( context );
					}
				} );

		dialogView.findViewById( R.id.buttonCookiesPrivacyPolicyAccept )
				.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						AppPreferences.getInstance( context ).setCookiesPrivacyPolicyAccepted( true );
						dismiss();
						// Runs only after the preference is stored and the dialog is dismissed.
						context.getEnterButton( 500 );
					}
				} );

		setCancelable( false );
		setContentView( dialogView );
		setCanceledOnTouchOutside( false );

		try{
			// A transparent window background lets the layout's own shape show. A null window is
			// caught and its stack trace printed, so the constructor does not fail.
			getWindow().setBackgroundDrawable( new ColorDrawable( android.graphics.Color.TRANSPARENT ) );
		}catch(NullPointerException npe){
			npe.printStackTrace();
		}
	}

}
