/*
 * Opens the charging-station screen and reports newly installed apps to the reward server.
 * Initialize must run first. It stores the market type as a string, publishes the app's main
 * handler through the static m_app_Handler, and creates a RewardMissionProgressor that reports to
 * that handler. Open passes the market type to MintShopActivity through an intent extra. The
 * private helpers store the phone's launcher packages in config as one "|"-joined string, compare
 * the current set against it, and report each added package as an installed-app action.
 */
package com.belnenex.chargingstation;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import com.belnenex.LogUtil;
import com.belnenex.Main;
import com.belnenex.Utils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 충전소
 *
 */
public class ChargingStation {
    /**
     * Log tag shared by all three classes in this package.
     */
    static String TAG = "mintshop";

    /**
     * Static so MintShopActivity.getMyReward can reach the host's handler without an instance. It
     * stays null until Initialize runs, and getMyReward skips that send while it is null.
     */
    public static Handler m_app_Handler = null;
    
     /**
     * 멤버 변수
     */
    private String                   m_MARKET_TYPE                 = null;
    private RewardMissionProgressor  m_RewardMissionProgressor     = null;
    private Thread                   m_AppInstallCompletedChecker  = null;

    public void Initialize(Utils.CHARGING_STATION_MARKET_TYPE market_type) {
        // The enum's int becomes a decimal string, for example 3 becomes "3". This one string is
        // what Open puts in the intent and what the progressor puts in each request.
        m_MARKET_TYPE = Integer.toString(market_type.get());
        m_app_Handler = Main.MAIN_HANDLER;
        LogUtil.d(ChargingStation.TAG, "Init market_type = " + Integer.toString(market_type.get()));
        // Each Initialize call builds a fresh progressor and replaces any earlier one.
        this.m_RewardMissionProgressor = new RewardMissionProgressor(m_app_Handler, m_MARKET_TYPE);
    }
   
    public String GetMarketType() {
        return m_MARKET_TYPE;
    }
    
    public void Open(Activity activity) {
        Intent intent = new Intent(activity, MintShopActivity.class);
        // The "market_type" key must match the key MintShopActivity.onCreate reads. If Initialize
        // has not run, null is sent and the activity skips its list refresh.
        intent.putExtra("market_type", m_MARKET_TYPE);
        activity.startActivity(intent);
    }
    
    /**
     * After Release the progressor is null, so Initialize must run again before anything reports
     * progress.
     */
    public void Release() {
        if(m_AppInstallCompletedChecker != null) {
            m_AppInstallCompletedChecker.interrupt();
            m_AppInstallCompletedChecker = null;
        }
        
        this.m_RewardMissionProgressor = null;
    }
    
    //
    // private method
    //
    private void saveCurrentInstalledPackagesOfPhone(HashSet<String> packages) {
        // An empty set returns early, so the stored list is kept rather than replaced by an empty
        // string.
        if(packages.size() == 0) {
            return;
        }
        String cur_packages = new String();
        int token_count = 0;
        Iterator<String> iterator  = packages.iterator();
        while (iterator.hasNext()) {
            String package_name = iterator.next();
            // A separator goes before every name but the first, so {"a.b","c.d"} becomes "a.b|c.d"
            // in HashSet iteration order.
            if(token_count > 0) {
                cur_packages += "|";
            }
            cur_packages += package_name;
            token_count++;
        }
        Utils.SetConfig(Main.GetMainActivity(), Utils.CONFIG_KEY_TYPE.MINT_SHOP_INSTALLED_PACKAGES, cur_packages);
        LogUtil.d(ChargingStation.TAG, "save Installed Packages Of Phone");
    }
    
    private HashSet<String> getNewInstalledPackages(HashSet<String> packages) {
        // Works on a copy so the caller's set is left unchanged.
        HashSet<String> new_packages = new HashSet<String>(packages); 
        
        String saved_packages_txt = Utils.GetConfig(Main.GetMainActivity(), Utils.CONFIG_KEY_TYPE.MINT_SHOP_INSTALLED_PACKAGES);
        if(saved_packages_txt != null) {
            // String.split takes a regex, so the pipe must be escaped; a bare "|" would split
            // between every character.
            String[] prev_packages = saved_packages_txt.split("\\|");
            for(int i=0; i<prev_packages.length; i++) {
                // Leaves only the packages that are absent from the stored list. For example,
                // current {a,b,c} with stored "a|b" gives {c}. With nothing stored, the whole
                // current set counts as new.
                new_packages.remove(prev_packages[i]);                    
            }
        }
        
        LogUtil.d(ChargingStation.TAG, "prev_package.length = " + packages.size());
        LogUtil.d(ChargingStation.TAG, "new_package.length = " + new_packages.size());
        return new_packages;
    }
    
    /**
     * An empty set returns true without sending anything.
     */
    private boolean sendNewPackage(HashSet<String> new_packages) {
        Iterator<String> iterator  = new_packages.iterator();
        while (iterator.hasNext()) {
            String package_name = iterator.next();
            LogUtil.d(ChargingStation.TAG, "installed new package = " + package_name);
            // Each package is sent as an installed-app action with value 0. The first false from
            // Progress stops the loop, so the remaining packages are not sent.
            boolean result = m_RewardMissionProgressor.Progress(Main.GetMainActivity(), package_name, Const.ACTION_TYPE.ACTION_TYPE_INSTALLED_APP, 0);
            if(result == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects packages that have a MAIN/LAUNCHER activity, so apps without a launcher entry are
     * left out. The HashSet keeps one entry for an app that has several launcher activities.
     */
    static HashSet<String> getInstalledPackageFromPhone() {
        final HashSet<String> packages = new HashSet<String>();
        Intent mainIntent=new Intent("android.intent.action.MAIN", null);
        mainIntent.addCategory("android.intent.category.LAUNCHER");
        
        // Needs Main.GetMainActivity() to be non-null for the package manager query.
        List<ResolveInfo> pkgApp = Main.GetMainActivity().getPackageManager().queryIntentActivities(mainIntent, 0);
        int iend = pkgApp.size();
        for (int i=0; i<iend; i++) {
            ResolveInfo ri = pkgApp.get(i);
            String package_name = ri.activityInfo.applicationInfo.packageName; 
            packages.add(package_name);
        }
        return packages;
    }
}
