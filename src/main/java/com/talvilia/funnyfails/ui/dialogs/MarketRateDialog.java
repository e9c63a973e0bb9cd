/*
 * Asks the user to rate the app, with two buttons and no way to cancel through back presses or
 * outside taps. Declining only dismisses and leaves the preference untouched. Accepting records
 * the rating in AppPreferences, opens the market page, then dismisses.
 */
package com.talvilia.funnyfails.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.talvilia.funnyfails.AppNavigation;
import com.talvilia.funnyfails.AppPreferences;
import com.talvilia.funnyfails.R;

/**
 * Rating dialog. Redirects to the market page of the application.
 */
public class MarketRateDialog extends Dialog{

	public MarketRateDialog( final Context context ){
		super( context );

		LayoutInflater inflater = LayoutInflater.from( context );
		View dialogView = inflater.inflate( R.layout.dialog_market_rate, null );

		dialogView.findViewById( R.id.buttonMarketRateNo )
				.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View view ){
						dismiss();
					}
				} );

		dialogView.findViewById( R.id.buttonMarketRateYes )
				.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View view ){
						// The flag is set as soon as the user taps yes, before the market page is
						// opened.
						AppPreferences.getInstance( context ).setMarketRated( true );
						AppNavigation.navigateToMarketRate( context );
						dismiss();
					}
				} );

		setCancelable( false );
		setContentView( dialogView );
		setCanceledOnTouchOutside( false );

		try{
			// Same transparent background as the other dialogs; a null window is caught and its
			// stack trace printed.
			getWindow().setBackgroundDrawable( new ColorDrawable( android.graphics.Color.TRANSPARENT ) );
		}catch(NullPointerException npe){
			npe.printStackTrace();
		}
	}

}
