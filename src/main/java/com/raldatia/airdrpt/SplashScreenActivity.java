package com.raldatia.airdrpt;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.raldatia.airdrpt.helper.SharedPrefsManager;

@SuppressWarnings("unused")
public class SplashScreenActivity extends Activity
{
	/**
	 * Splash duration in milliseconds. The wait runs in 100 ms steps, so 2000 ms means 20 sleeps.
	 */
	private final int _SPLASH_SCREEN_TIME = 2000;
	
	private SplashAsyncTask _splashAsyncTask = null;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splashscreen);
		
		// The shared preferences manager is set up here, before the task starts and so before the
		// next activity is launched.
		SharedPrefsManager.initializeInstance(this);
		_splashAsyncTask = new SplashAsyncTask();
		_splashAsyncTask.execute();
	}
	
	// Back or a recreation destroys this screen: its task must not open the reports list.
	@Override
	public void onDestroy()
	{
		_splashAsyncTask.cancel(true);
		super.onDestroy();
	}
	
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	
	
	class SplashAsyncTask extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			// The wait is counted in 100 ms sleeps. An interruption, from cancel in onDestroy, ends
			// the wait early; a cancelled task does not open the next screen.
			int ellapsedTime = 0;						
			// Wait for the splash screen duration
			while(ellapsedTime < _SPLASH_SCREEN_TIME)
			{
				try 
				{
					Thread.sleep(100);
					ellapsedTime += 100;
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
					break;
				}
			}
			return "ok";
		}
		
		protected void onProgressUpdate(String... percent) 
		{
			super.onProgressUpdate(percent);
		}
		
		@Override
		protected void onPostExecute(String s)
		{	
			super.onPostExecute(s);
			
			// This runs on the UI thread after the wait. The splash activity is finished so that
			// Back from the reports list does not return to it.
			Intent nextActivityIntent = new Intent(SplashScreenActivity.this, ReportsListActivity.class);			
			SplashScreenActivity.this.startActivity(nextActivityIntent);			
			SplashScreenActivity.this.finish();	
		}
	}
}
