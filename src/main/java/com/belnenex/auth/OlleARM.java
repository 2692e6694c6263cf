/*
 * Runs an app protection check through ProtectionService when started by DoARM, and closes itself
 * if the check passes. onCreate calls runArmService, which shows a progress dialog, runs verifyApp
 * synchronously on the UI thread and passes the code to showDlg. A code of 0 finishes the
 * activity; any other code is turned into a Korean message by getReslutText and shown in an ARM
 * ERROR alert.
 */
package com.belnenex.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kt.olleh.protection.ProtectionService;
import com.belnenex.Main;
import com.belnenex.Utils;
import com.belnenex.control.PictoProgressDialog;

public class OlleARM extends Activity
{
	private PictoProgressDialog m_pArmDlg;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Intent(getIntent());
        runArmService();
    }
    
    private void runArmService()
    {
		try {
			
			m_pArmDlg = PictoProgressDialog.getInstance(this, "", "", false, null);
			m_pArmDlg.show();

			int ret = verifyApp(this);
			showDlg(ret);
		} catch (Exception e) {
			e.printStackTrace();
			showAlert(e.getMessage());
		}
    }
    
    private void showDlg(int ret){
    	// The dialog is dismissed before either outcome, so it never stays up behind the alert or
    	// after finish.
    	m_pArmDlg.dismiss();
        if(0 != ret) {
        	String msg = getReslutText(ret);
        	showAlert(msg);
        } else {
        	finish();
        }
    }
    
    private String getReslutText(int ret){
    	String text = "";
		// Codes 0 to -5 have messages; any other code yields an empty string, which is still shown
		// as the alert text.
		switch(ret){
		case 0:
			text = "정상";
			break;
		case -1:
			text = "불법 복제 앱";
			break;
		case -2:
			text = "잘못된 Context";
			break;
		case -3:
			text = "올레 마켓 설치 안됨";
			break;
		case -4:
			text = "불법 복제 기능 초기화 중";
			break;

		case -5:
			text = "알 수 없는 오류";
			break;
		}
		return text;
    }
    
    private int verifyApp(Context context){
    	int returnCode = 0;
    	ProtectionService protectionService = ProtectionService.getProtection();
		// Any Exception or other Throwable, including Errors, from the check maps to -5, so a
		// failure always reaches showDlg as a nonzero code.
		try {
			returnCode = protectionService.verifyApp(this);
		}catch (Exception e){
			e.printStackTrace();
			returnCode = -5;
		}catch (Throwable e) {
			e.printStackTrace();
			returnCode = -5;
		}
	    return returnCode;
	}

	public static void DoARM(Context context) {
		Intent intent = new Intent(context, OlleARM.class);
		context.startActivity(intent);
	}

	void showAlert(String msg) {
		Utils.AlertShow(this, "ARM ERROR", msg, true, Main.GetMainActivity());
	}
}
