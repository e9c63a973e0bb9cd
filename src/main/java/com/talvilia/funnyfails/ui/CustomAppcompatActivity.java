/*
 * Base activity that applies the sliding_in and sliding_out animations when it is created;
 * subclasses can override overrideTransition to change them.
 */
package com.talvilia.funnyfails.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talvilia.funnyfails.R;

public class CustomAppcompatActivity extends AppCompatActivity{

	@Override
	protected void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );
		overrideTransition();
	}

	protected void overrideTransition(){
		overridePendingTransition( R.anim.sliding_in, R.anim.sliding_out );
	}

}
