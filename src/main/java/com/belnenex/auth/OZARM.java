/*
 * Runs an ARM check for the code in the arm_code extra, then closes itself on success or shows an
 * error alert. DoARM starts it; onCreate posts runArmService to the main looper, which creates the
 * manager, registers this activity as listener, starts the check and shows a progress dialog. The
 * manager reports back through onArmResult, which reads its netState, resCode and resMsg fields
 * and then dismisses the dialog.
 */
package com.belnenex.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lgt.arm.LGUArmListener;
import com.lgt.arm.LGUArmManager;
import com.belnenex.Main;
import com.belnenex.Utils;
import com.belnenex.control.PictoProgressDialog;

/**
 * ARM 검사 실행에 대한 역할을 맡습니다
 * 결과에 따라 종료하거나 오류를 표시합니다
 */
public class OZARM extends Activity implements LGUArmListener {
	
	private LGUArmManager m_ARMManager;
	private PictoProgressDialog m_pArmDlg;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Intent intent = getIntent();
		// Posting defers the check until onCreate has returned, so it runs against a fully created
		// activity.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
		public void run() {
			String market_app_code = intent.getStringExtra("arm_code");
			runArmService(market_app_code);
			}
		});
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
		// Dismissing here keeps a still-open dialog from outliving its destroyed activity window.
		if (m_pArmDlg != null) {
			m_pArmDlg.dismiss();
			m_pArmDlg = null;
		}        
    }

	private void runArmService(String market_app_code) {

		try {
			m_ARMManager = new LGUArmManager(this);
			m_ARMManager.setArmListener(this);

			m_ARMManager.ARM_Plugin_ExecuteARM(market_app_code);
			
			m_pArmDlg = PictoProgressDialog.getInstance(this, "", "", false, null);
			m_pArmDlg.show();
		} catch (Exception e) {
			e.printStackTrace();
			showAlert(e.getMessage());
		}
	}
	
	public static void DoARM(Context context, String market_app_code) {
		Intent intent = new Intent(context, OZARM.class);
		intent.putExtra("arm_code", market_app_code);
		context.startActivity(intent);
	}

	/**
	 * 실행 결과 전달
	 */
	@Override
	public void onArmResult() {
		// Only netState 1 with resCode 1 finishes quietly; netState 1 with any other resCode, 2 or
		// 3 shows resMsg, and any other value only dismisses the dialog.
		switch (m_ARMManager.netState) {
		case 1: {
			if (m_ARMManager.resCode == 1) {
				finish();
			} else {
				String msg = m_ARMManager.resMsg;
				showAlert(msg);
			}
			break;
		}
		case 2:
		case 3: {
			String msg = m_ARMManager.resMsg;
			showAlert(msg);
			break;
		}
		}
		
		m_pArmDlg.dismiss();
	}

	void showAlert(String msg) {
		Utils.AlertShow(this, "ARM ERROR", msg, true, Main.GetMainActivity());
	}
}
