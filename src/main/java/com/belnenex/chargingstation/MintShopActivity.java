/*
 * Full-screen WebView screen that shows the shop list from the reward server and handles shop
 * links. onCreate reads the market type from the intent, builds the layout, and sets up a
 * UI-thread handler and a WebViewClient. onResume calls refreshChargingStationGameList, which
 * posts to the server on a worker thread, drops entries for apps already installed, and loads the
 * resulting HTML on the UI thread. A "picto_mintshop//" link checks that the app is installed,
 * then sends an encrypted step report on a worker thread. After an "OK" reply, getMyReward fetches
 * the rewards and posts them to ChargingStation.m_app_Handler and to this screen. Worker threads
 * reach the UI only through m_handler messages or runOnUiThread.
 */
package com.belnenex.chargingstation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnenex.LogUtil;
import com.belnenex.Main;
import com.belnenex.Utils;
import com.belnenex.Utils.HANDLER_MSG;
import com.belnenex.control.PictoProgressDialog;
import com.belnenex.defender.CryptoManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MintShopActivity extends Activity {
    /**
     * POST endpoint that removeAlreadyInstalledAppFromMintShopList uses to fetch the list page.
     */
    private static final String BASE_URL = "https://reward-server.example/mintshop/index.php";
    
    private WebView  m_webView_mintshop = null;
    private View     m_btn_back;
    private String   m_market_type = null;
    private PictoProgressDialog m_progressDlg = null;
    private boolean m_is_progressDlg_show = false;

    /**
     * Created in onCreate. postMessage and getMyReward check it for null before sending.
     */
    private Handler m_handler = null;

    /**
     * Resource ids are looked up by name at runtime in the host package; the alert dialogs read
     * them.
     */
    private int m_picto_mintshop_get_reward_success_id = 0;
    private int m_picto_mintshop_get_reward_fail_id    = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before any content is added (addContentView below), or
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(Main.IS_TOP_STATUS_BAR_SHOW == false) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
        // May be null if ChargingStation.Open ran before Initialize. A null value blocks
        // refreshChargingStationGameList.
        m_market_type = getIntent().getStringExtra("market_type");
        // One progress dialog is reused for every loading state. The page callbacks and the
        // loading messages show and dismiss it.
        m_progressDlg = PictoProgressDialog.getInstance(this, "", "", false, null);
        
        m_picto_mintshop_get_reward_success_id = getResources().getIdentifier("picto_mintshop_get_reward_success", "string", getPackageName());
        m_picto_mintshop_get_reward_fail_id = getResources().getIdentifier("picto_mintshop_get_reward_fail", "string", getPackageName());
        
        String packageName = getPackageName();
        // Layout and view ids are also looked up by name, so the host app must provide resources
        // with these names.
        int layout_id = getResources().getIdentifier("picto_mintshop_activity", "layout", packageName);
        int web_mintshop = getResources().getIdentifier("picto_mintshop_web", "id", packageName);
        int btn_back = getResources().getIdentifier("picto_mintshop_back_btn", "id", packageName);

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = null;
        layout = inflater.inflate(layout_id, null);

        addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        m_btn_back = findViewById(btn_back);
        // When webviewGoBack returns false the back button finishes the activity.
        m_btn_back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(webviewGoBack() == false){
                    finish();
                }
            }
        });
        
        // Built on the UI thread inside onCreate, so its messages run on the main thread. That
        // lets worker threads trigger alert dialogs and the progress dialog.
        m_handler = new Handler() {
            public void handleMessage(Message msg)
            {   
                if(msg.what == HANDLER_MSG.ON_TAKE_CHARGING_STATION_REWARD.get()) {
                    Builder alert = new AlertDialog.Builder(MintShopActivity.this);
                    alert.setTitle("MintShop");
                    alert.setMessage(getResources().getString(m_picto_mintshop_get_reward_success_id));
                    alert.setPositiveButton("OK", new Dialog.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // After a reward is confirmed, the list is reloaded so the rewarded
                            // app can be filtered out.
                            refreshChargingStationGameList();
                        }
                    });
                    alert.show(); 
                }
                else if(msg.what == HANDLER_MSG.ON_CHARGINIG_STATION_ERROR.get()) {
                    Builder alert = new AlertDialog.Builder(MintShopActivity.this);
                    alert.setTitle("MintShop");
                    alert.setMessage(getResources().getString(m_picto_mintshop_get_reward_fail_id));
                    alert.setPositiveButton("OK", new Dialog.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.show(); 
                }
                else if(msg.what == HANDLER_MSG.ON_MARKET_IS_NOT_INSTALLED_ERROR.get()) {
                    Builder alert = new AlertDialog.Builder(MintShopActivity.this);
                    alert.setTitle("MintShop");
                    alert.setMessage("Android Market in not installed.");
                    alert.setPositiveButton("OK", new Dialog.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.show(); 
                }
                else if(msg.what == HANDLER_MSG.ON_LOADING_BAR_ON.get()) {
                    // The isShowing check keeps repeated ON messages from calling show twice.
                    if(m_progressDlg.isShowing() == false) {
                        m_progressDlg.show();
                    }
                }
                else if(msg.what == HANDLER_MSG.ON_LOADING_BAR_OFF.get()) {
                    m_progressDlg.dismiss();
                }                
            }
        };
        
        m_webView_mintshop = (WebView) layout.findViewById(web_mintshop);
        m_webView_mintshop.setWebViewClient(new WebViewClient() {
            // On a load error, a bundled fallback page in the UI language replaces the server
            // page. For example, "ja" loads picto_mintshop_default_ja.html, and "fr" is
            // unsupported, so it falls back to picto_mintshop_default_en.html.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                final HashSet<String> supported_langs = new HashSet<String>();
                // Locale.getLanguage gives codes such as "ko", "zh", "ja" and "en", which are
                // compared against getLang().
                supported_langs.add(Locale.KOREAN.getLanguage());
                supported_langs.add(Locale.CHINESE.getLanguage());
                supported_langs.add(Locale.JAPANESE.getLanguage());
                supported_langs.add(Locale.ENGLISH.getLanguage());
                
                String filename = "picto_mintshop_default_";
                String lang = getLang();
                if(supported_langs.contains(lang)) {
                    filename += lang;
                }
                else {
                    filename += Locale.ENGLISH.getLanguage(); 
                }
                view.loadUrl("file:///android_res/raw/" + filename + ".html");
            }
            
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page, including the fallback page, so the loading dialog
                // does not stay open.
                m_progressDlg.dismiss();
                super.onPageFinished(view, url);
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if(m_progressDlg.isShowing() == false) {
                    m_progressDlg.show();
                }
                super.onPageStarted(view, url, favicon);
            }
            
            // non-http links are handed to an external app
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL whose scheme is not http or https, such as tel:, is handed to an external
                // activity through ACTION_VIEW. startActivity throws when nothing can handle it,
                // and that is reported as the market-missing error. Returning true keeps the
                // WebView from loading it.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        MintShopActivity.this.startActivity(i);
                    }
                    catch(Exception e) {
                        // market is not installed.
                        postMessage(HANDLER_MSG.ON_MARKET_IS_NOT_INSTALLED_ERROR.get());
                    }
                    return true;
                }
                if(url.contains("picto_mintshop//")) {
                    String [] url_parts = url.split("//");
                    // Six pipe-separated fields, in the same layout as
                    // RewardMissionProgressor.Progress: the CreatePMID value, target package,
                    // market type, installed-app action code, value 0, and "OK".
                    String paramData = Utils.CreatePMID(Main.GetMainActivity()) + "|" + url_parts[2] + "|" + m_market_type + "|" + Integer.toString(Const.ACTION_TYPE.ACTION_TYPE_INSTALLED_APP.get())
                    + "|" + Integer.toString(0) + "|" + "OK";
                    
                    // If the app has no launcher entry on this phone, the error is shown and the
                    // server is not contacted.
                    if(is_package_installed(url_parts[2]) == false) {
                        postMessage(HANDLER_MSG.ON_CHARGINIG_STATION_ERROR.get());
                    }
                    else {
                        final String encodedData = CryptoManager.encrypt("YOUR_CRYPTO_KEY_", paramData);
                        // The request runs on a worker thread because this callback is on the UI
                        // thread, and Android forbids network calls there.
                        Thread thread = new Thread(new Runnable() {
                            public void run()
                            {   // Background work 
                                String base_url = "https://reward-server.example/mintshop/checkStep.mint?enData=";
                                String result = Utils.openHttpUrl(base_url + encodedData, Const.ENCODING_TYPE);
                                // A null reply shows nothing. A reply that does not start with
                                // "OK" shows the error dialog. Only an "OK" reply goes on to fetch
                                // rewards.
                                if(result != null) {
                                    if(result.startsWith("OK")) {
                                        LogUtil.d(ChargingStation.TAG, "confirmed package = " + url_parts[2]);
                                        getMyReward(url_parts[2]);
                                    }
                                    else {
                                        postMessage(HANDLER_MSG.ON_CHARGINIG_STATION_ERROR.get());
                                    }
                                }
                            }
                        });
                        thread.start();
                    }
                    // Returning true keeps the WebView from navigating to the internal link.
                    return true;
                }
                // Other http and https links load in the WebView as usual.
                return false;    
            }
            
            // Uses the same launcher query as ChargingStation.getInstalledPackageFromPhone but
            // stops at the first match.
            private boolean is_package_installed(String packagename) {
                boolean result = false;
                Intent mainIntent=new Intent("android.intent.action.MAIN", null);
                mainIntent.addCategory("android.intent.category.LAUNCHER");
                
                List<ResolveInfo> pkgApp = Main.GetMainActivity().getPackageManager().queryIntentActivities(mainIntent, 0);
                int iend = pkgApp.size();
                for (int i=0; i<iend; i++) {
                    ResolveInfo ri = pkgApp.get(i);
                    String package_name = ri.activityInfo.applicationInfo.packageName; 
                    if(package_name.equals(packagename)) {
                        result = true;
                        break;
                    }
                }
                return result;
            }
        });
        settingWebview(m_webView_mintshop);
        setContentView(layout);
    }
    
    /**
     * Does nothing when m_market_type is null. Otherwise the worker thread turns the loading
     * dialog on, fetches and filters the list, and hands the HTML to the UI thread. onPageFinished
     * then dismisses the dialog.
     */
    private void refreshChargingStationGameList() {
        try {
            if(m_market_type != null) {
                Thread thread = new Thread(new Runnable() {
                    public void run()
                    {   // Background work
                        postMessage(HANDLER_MSG.ON_LOADING_BAR_ON.get());
                        final String result = removeAlreadyInstalledAppFromMintShopList();         
                        runOnUiThread(new Runnable(){
                            public void run(){
                                if(result != null) {
                                    // The base URL gives relative links in the returned HTML the
                                    // server's origin.
                                    m_webView_mintshop.loadDataWithBaseURL("https://reward-server.example/mintshop/", result, "text/html", Const.ENCODING_TYPE, null);
                                }
                                else {
                                    m_webView_mintshop.loadUrl("http://picto_error");
                                }
                            }
                        }); // Post the results to the GUI Thread
                    }
                });
                thread.start();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns false, so the back button finishes the activity and the back key gets default
     * handling.
     */
    private boolean webviewGoBack(){
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webviewGoBack() ){
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, which covers the first start and returning from an external app.
        refreshChargingStationGameList();
    }
    
    public void onDestroy() {
        // The dialog is dismissed before the activity goes away and the field is cleared.
        if(m_progressDlg != null) {
            m_progressDlg.dismiss();
            m_progressDlg = null;
        }
        
        Utils.cleanMemory(getWindow().getDecorView());
        super.onDestroy();
    }
    
    private void settingWebview(WebView webView) {
        WebSettings websettings = webView.getSettings();

        websettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        websettings.setBuiltInZoomControls(false);
        // JavaScript is enabled for the shop pages loaded in this WebView.
        websettings.setJavaScriptEnabled(true);
        websettings.setSupportMultipleWindows(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setBackgroundColor(Color.WHITE);
    }
    
    /**
     * Called on the checkStep worker thread. The reply is read as "OK,name|amount,name|amount";
     * for example, "OK,gold|100,gem|5" becomes two RewardResult entries, ("gold",100) and
     * ("gem",5). A null or non-"OK" reply posts nothing. A non-numeric amount makes
     * Integer.valueOf throw.
     */
    private void getMyReward(String installed_package_name) {
        ArrayList<RewardResult> rewards = new ArrayList<RewardResult>();
        String result = Utils.openHttpUrl("https://reward-server.example/mintshop/chkMyReward.php?pmid=" + Utils.CreatePMID(Main.GetMainActivity()) + "&pname=" + Main.GetMainActivity().getPackageName() + "&ad_pname=" + installed_package_name + "&market_type=" + m_market_type, Const.ENCODING_TYPE);
        LogUtil.d(ChargingStation.TAG, "reward_result = " + result);
        if(result != null) {
            String [] reward_tokens = result.split(",");
            if(reward_tokens[0].equals("OK")) {
                for(int i=1; i<reward_tokens.length; i++) {
                    String [] reward = reward_tokens[i].split("\\|");
                    rewards.add(new RewardResult(reward[0], Integer.valueOf(reward[1]).intValue()));
                }
                
                // run on user client side
                if(ChargingStation.m_app_Handler != null) {
                    // The same rewards list object goes to the host handler and to this activity's
                    // handler.
                    Message msg = ChargingStation.m_app_Handler.obtainMessage(HANDLER_MSG.ON_TAKE_CHARGING_STATION_REWARD.get(), rewards);
                    ChargingStation.m_app_Handler.sendMessage(msg);
                }
                
                // run on mintshop activity
                if(m_handler != null) {
                    Message msg = m_handler.obtainMessage(HANDLER_MSG.ON_TAKE_CHARGING_STATION_REWARD.get(), rewards);
                    m_handler.sendMessage(msg);
                }
            }
        } 
    }

    
    /**
     * The reply is split at "<!--PICTO SEPERATOR-->". The first section is the header, the last is
     * the footer, and the ones between are list entries. An entry that names an installed package
     * and contains "false" is emptied. The remaining entries get alternating row classes. Example:
     * header, A, B (installed, "false"), C, footer gives A with list_box_a, B removed, C with
     * list_box_b.
     */
    private String removeAlreadyInstalledAppFromMintShopList() {
        String postData = "pname=" + getPackageName() + "&pmid=" + Utils.CreatePMID(this) + "&installed_pname=" +  "&market_type=" + m_market_type  + "&lang=" + getLang();
        String result = Utils.openHttpPostUrl(BASE_URL, postData, Const.ENCODING_TYPE);
        LogUtil.d(ChargingStation.TAG, "postData = " + postData);
        if(result == null) {
            return result;
        }
        String [] sections = result.split("<!--PICTO SEPERATOR-->");
        // With no separator, the page is returned unchanged.
        if(sections.length <= 1) {
            return result;
        }
        
        HashSet<String> package_list = ChargingStation.getInstalledPackageFromPhone();
        result = sections[0];
        
        int added_app_count = 0;
        for (int i= 1; i<sections.length-1; i++) {
            Iterator<String> iterator  = package_list.iterator();
            
            // search installed package name in each section.
            while (iterator.hasNext()) {
                String package_name = iterator.next();
                // A plain substring match. The first matching package decides the entry, and the
                // loop then breaks.
                if(sections[i].contains(package_name)) {
                    // real existed package in the phone !!
                    if(sections[i].contains("false")) {
                        sections[i] = "";
                        LogUtil.d(ChargingStation.TAG, "removed app = " + package_name);
                    }
                    break;
                }
            }
            
            // 필터가 된 문자열은 길이가 없다
            if(sections[i].length() > 0) {
                // 목록 행 스타일을 번갈아 적용
                ++ added_app_count;
                // Counting only kept entries keeps the alternation unbroken after a removal.
                if((added_app_count % 2) == 0) {
                    sections[i] = sections[i].replace("list_box_a", "list_box_b");
                }
                else {
                    sections[i] = sections[i].replace("list_box_b", "list_box_a");
                }
            }
            
            result += sections[i];                       
        }
        // The footer section is always appended last.
        result += sections[sections.length-1];  
        
        return result;
    }

    /**
     * Language code of the current configuration locale, for example "ko".
     */
    private String getLang() {
        return getResources().getConfiguration().locale.getLanguage();
    }
    
    /**
     * Does nothing while m_handler is null. Handler.sendMessage may be called from any thread,
     * which is how the worker threads reach the UI.
     */
    private void postMessage(int msg_id) {
        Handler handler = m_handler;
        if(handler != null) {
            Message msg = handler.obtainMessage(msg_id);
            handler.sendMessage(msg);
        }
    }
}
