/*
 * Asks a remote endpoint whether this app build is current, then reacts through Main.MAIN_HANDLER.
 * DoVerCheck posts the game, market, app type and version on a worker thread. It stores the parsed
 * JSON reply in the shared m_clsVerInfo and, depending on its "result" value, either reports
 * success or schedules the optional or forced update dialog. The dialogs' buttons later read
 * "update_url" from that same stored reply, so they depend on DoVerCheck having parsed it first.
 * Failures in the check go through verCheckOnError, which sends a failure message and then
 * schedules the network error alert.
 */
package com.belnenex.version_check;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.belnenex.LogUtil;
import com.belnenex.Main;
import com.belnenex.Utils;
import com.belnenex.chargingstation.Const;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheck
{
	private static final String TAG = "PICTO_VERSION";
	private static final String BASE_URL = "https://update.example/APP_DBIN/IN_VERSION_CHK.php";

	/**
	 * Written by the worker thread in DoVerCheck and read later by the dialog click handlers. Only
	 * its m_jDesc field is used here, and that field stays null until a reply has parsed as JSON.
	 */
	static VersionInfo m_clsVerInfo	= new VersionInfo();
	
	public static void DoVerCheck()
	{
		try
		{
			// Values are joined as they are into a form-encoded body. For example, game id g,
			// market 2, app type 1 and version 10 give "gameid=g&market=2&apptype=1&version=10".
			final String postData = 
				"gameid=" + Main.GAME_ID +
				"&market=" + Integer.toString(Main.APP_MARKET_TYPE_2) +
				"&apptype=" + Integer.toString(Main.APP_TYPE) +
				"&version=" + Integer.toString(Main.APP_VER);
			
			LogUtil.d(TAG, "postData = " + postData);
			
			// The request runs off the calling thread, and its outcome comes back only as messages
			// and runnables on Main.MAIN_HANDLER.
			new Thread(new Runnable()
			{
				// Stays 0 unless the reply has a "result" key, so the switch's default branch
				// handles 0 and any value other than 1, 2 or 3.
				int n_result = 0;
				
				@Override
				public void run()
				{
					String result =  Utils.openHttpPostUrl(BASE_URL, postData, Const.ENCODING_TYPE);
					// A null reply from the POST helper is handled by the else branch below, the
					// same way as a network failure.
					if(result != null)
					{
						LogUtil.d(TAG, "result = " + result);
	
						try
						{
							// Stored before the key check, so the dialogs can later read the
							// update URL from the same object even though only "result" is checked
							// here.
							m_clsVerInfo.m_jDesc = new JSONObject(result);
							if(m_clsVerInfo.m_jDesc.has("result"))
							{
								n_result = m_clsVerInfo.m_jDesc.getInt("result");
							}
							else
							{
								verCheckOnError("NETWORK ERROR");
								
								LogUtil.d(TAG, "result have not");
								
								return;
							}
						}
						catch(JSONException e)
						{
							e.printStackTrace();
							
							verCheckOnError("NETWORK ERROR");
							
							return;
						}
						
						// 1: up to date, 2: optional update, 3: forced update
						switch(n_result)
						{
						case 1:
						{
							Message handle_msg = Message.obtain(Main.MAIN_HANDLER, 
									Utils.HANDLER_MSG.ON_VERSION_CHECK_SUCCESSED.get());
							Main.MAIN_HANDLER.sendMessage(handle_msg);
						}
							break;
						case 2:
							// The dialog is posted to the handler with a 10 ms delay rather than
							// built on this worker thread; case 3 does the same.
							Main.MAIN_HANDLER.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									AlertSelectiveShow(Main.GetMainActivity());
								}
							}, 10);
							break;
						case 3:
							Main.MAIN_HANDLER.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									AlertCompulsoryShow(Main.GetMainActivity());
								}
							}, 10);
							break;
						default:
							verCheckOnError("NETWORK ERROR");
							break;
						}
					}
					else
					{
						verCheckOnError("NETWORK ERROR");
					}
				}
			}).start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			verCheckOnError("NETWORK ERROR");
		}
	}
	
	/**
	 * Sends ON_VERSION_CHECK_FAILED with the error text as obj, then schedules the network error
	 * alert, so every caller triggers both.
	 */
	static void verCheckOnError(String error)
	{
		Message handle_msg = Message.obtain(Main.MAIN_HANDLER, 
				Utils.HANDLER_MSG.ON_VERSION_CHECK_FAILED.get());
		handle_msg.obj = error;
		Main.MAIN_HANDLER.sendMessage(handle_msg);
		
		exitAppCuzNetworkError();
	}
	
	private static void exitAppCuzNetworkError()
	{
		Main.MAIN_HANDLER.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				Utils.AlertNetworkErrShow(Main.GetMainActivity());
			}
		}, 10);
	}
	
	public static void AlertSelectiveShow(Activity activity)
	{
		// getIdentifier yields 0 for a missing name, and getString then throws
		// Resources.NotFoundException, so these string resources must exist in the app package.
		int txt_title = activity.getResources().getIdentifier("picto_version_check_title", 
				"string", activity.getPackageName());
		int txt_msg = activity.getResources().getIdentifier("picto_version_check_selective_msg", 
				"string", activity.getPackageName());
		int txt_yes = activity.getResources().getIdentifier("picto_version_check_yes", 
				"string", activity.getPackageName());
		int txt_no = activity.getResources().getIdentifier("picto_version_check_no", 
				"string", activity.getPackageName());
		
		String title = activity.getResources().getString(txt_title);
		String msg = activity.getResources().getString(txt_msg);
		String yes = activity.getResources().getString(txt_yes);
		String no = activity.getResources().getString(txt_no);
		
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setTitle(title);
        alert.setMessage(msg);
        
        // Opens the stored update URL in a viewer and reports success. A missing reply, a missing
        // key or a JSON error goes through verCheckOnError instead.
        alert.setPositiveButton(yes, new DialogInterface.OnClickListener()
		{
        	
        	@Override
        	public void onClick(DialogInterface dialog, int which)
			{
        		dialog.dismiss();
        		
        		if(m_clsVerInfo.m_jDesc != null)
        		{
            		if(m_clsVerInfo.m_jDesc.has("update_url"))
        			{
        				try
						{
        					String http_url = m_clsVerInfo.m_jDesc.getString("update_url");
        					LogUtil.d(TAG, "http_url = " + http_url);
        					
        					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(http_url));
        					Main.GetMainActivity().startActivity(i);
        					
        					Message handle_msg = Message.obtain(Main.MAIN_HANDLER, 
        							Utils.HANDLER_MSG.ON_VERSION_CHECK_SUCCESSED.get());
        					Main.MAIN_HANDLER.sendMessage(handle_msg);
						}
						catch(JSONException e)
						{
							e.printStackTrace();
							
							verCheckOnError("NETWORK ERROR");
						}
        			}
        			else
        			{
        				verCheckOnError("NETWORK ERROR");
        				
        				LogUtil.d(TAG, "update_url have not");
        			}
        		}
        		else
        		{
        			verCheckOnError("NETWORK ERROR");
        			
        			LogUtil.d(TAG, "Version Check null Error!!!");
        		}
			}
        });
        
        // Declining the optional update still counts as a passed check, so the app carries on.
        alert.setNegativeButton(no, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				
				Message handle_msg = Message.obtain(Main.MAIN_HANDLER, 
						Utils.HANDLER_MSG.ON_VERSION_CHECK_SUCCESSED.get());
				Main.MAIN_HANDLER.sendMessage(handle_msg);
			}
        });
        
        // Not cancelable, so the back key cannot dismiss the dialog and a button must be chosen.
        alert.setCancelable(false);
		alert.show();
	}
	
	public static void AlertCompulsoryShow(Activity activity)
	{
		int txt_title = activity.getResources().getIdentifier("picto_version_check_title", 
				"string", activity.getPackageName());
		int txt_msg = activity.getResources().getIdentifier("picto_version_check_compulsory_msg", 
				"string", activity.getPackageName());
		int txt_ok = activity.getResources().getIdentifier("picto_version_check_ok", 
				"string", activity.getPackageName());

		String title = activity.getResources().getString(txt_title);
		String msg = activity.getResources().getString(txt_msg);
		String ok = activity.getResources().getString(txt_ok);
		
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setTitle(title);
        alert.setMessage(msg);
        
        // Tries to open the update URL, but in every case it then reports failure and finishes the
        // main activity, so the app cannot continue on this version. Missing data is only logged
        // here and does not show the network error alert.
        alert.setPositiveButton(ok, new DialogInterface.OnClickListener()
		{
        	
        	@Override
        	public void onClick(DialogInterface dialog, int which)
			{
        		dialog.dismiss();
        		
        		if(m_clsVerInfo.m_jDesc != null)
        		{
            		if(m_clsVerInfo.m_jDesc.has("update_url"))
        			{
        				try
						{
        					String http_url = m_clsVerInfo.m_jDesc.getString("update_url");
        					LogUtil.d(TAG, "http_url = " + http_url);
        					
        					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(http_url));
        					Main.GetMainActivity().startActivity(i);
						}
						catch(JSONException e)
						{
							e.printStackTrace();
						}
        			}
        			else
        			{
        				LogUtil.d(TAG, "Version Check update_url Error!!!");
        			}
        		}
        		else
        		{
        			LogUtil.d(TAG, "Version Check null Error!!!");
        		}

        		Message handle_msg = Message.obtain(Main.MAIN_HANDLER, 
						Utils.HANDLER_MSG.ON_VERSION_CHECK_FAILED.get());
				Main.MAIN_HANDLER.sendMessage(handle_msg);
        		
        		Main.GetMainActivity().finish();

			}
        });
        
        alert.setCancelable(false);
		alert.show();
	}
}
