package com.elravik.framework;

import android.content.Intent;

/**
 * Each method matches the Activity callback of the same name and takes the same arguments.
 */
public interface IActivityCallback {
	
	/** Activity onRestart()  ***/
	public void onRestart();
	
	/** Activity onPause()  ***/
	public void onPause();
	
	/** Activity onResume()  ***/
	public void onResume();
	
	/** Activity onStop()  ***/
	public void onStop();
	
	/** Activity onDestroy()  ***/
	public void onDestroy();
	
	/** Activity onActivityResult()  ***/
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	
	/** Activity onNewIntent(Intent intent)  ***/
	public void onNewIntent(Intent intent);
}
