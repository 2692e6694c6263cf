/*
 * Reports install steps and fetches earned rewards from the reward server. The client-side handler
 * and market type come from ChargingStation.Initialize. Both methods return false without a
 * request when the market type is null. Progress sends the encrypted six-field step record.
 * CheckToGetRewards parses the reward list and posts it to the client handler. Both use the result
 * of Utils.openHttpUrl directly, so they return only after that call returns.
 */
package com.belnenex.chargingstation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belnenex.LogUtil;
import com.belnenex.Main;
import com.belnenex.Utils;
import com.belnenex.defender.CryptoManager;

import java.util.ArrayList;

public class RewardMissionProgressor {
    private Handler  m_handlerForClientSide = null;
    private String   m_market_type          = null;
    
    public RewardMissionProgressor(Handler handlerForClientSide, String market_type) {
        LogUtil.d(ChargingStation.TAG, "created RewardMissionProgressor");
        this.m_handlerForClientSide = handlerForClientSide;
        this.m_market_type = market_type;
    }
    
    /**
     * Returns true for any non-null reply, whatever its content. MintShopActivity, by contrast,
     * also requires the reply to start with "OK".
     */
    public boolean Progress(Context context, String target_package_name, Const.ACTION_TYPE action_type, int action_value) {
        if(m_market_type == null) {
            LogUtil.d(ChargingStation.TAG, "market type = null");
            return false;
        }
        
        String result = null;
        // Same field order as the link handler in MintShopActivity: the CreatePMID value, target
        // package, market type, action code, action value, and "OK".
        String paramData = Utils.CreatePMID(Main.GetMainActivity()) + "|" + target_package_name +  "|" + m_market_type+ "|" + Integer.toString(action_type.get())
        + "|" + Integer.toString(action_value) + "|" + "OK";
        LogUtil.d(ChargingStation.TAG, paramData);

        // The whole record is encrypted and appended to the URL as the enData query value.
        String encodedData = CryptoManager.encrypt("YOUR_CRYPTO_KEY_", paramData);
        String base_url = "https://reward-server.example/mintshop/checkStep.mint?enData=";
        result = Utils.openHttpUrl(base_url + encodedData, Const.ENCODING_TYPE);          
        if(result != null){
            return true;
        }
        return false;
    }
    
    public boolean CheckToGetRewards() {
        if(m_market_type == null) {
            LogUtil.d(ChargingStation.TAG, "market type = null");
            return false;
        }
        
        String result = null;
        ArrayList<RewardResult> rewards = new ArrayList<RewardResult>();
        // This request uses "EUC-KR" as its encoding, while the other requests use
        // Const.ENCODING_TYPE.
        result = Utils.openHttpUrl("https://reward-server.example/mintshop/chkMyReward.mint?pmid=" + Utils.CreatePMID(Main.GetMainActivity()) + "&pname=" + Main.GetMainActivity().getPackageName() + "&market_type=" + m_market_type, "EUC-KR");
        LogUtil.d(ChargingStation.TAG, "result = " + result);
        if(result != null) {
            String [] tokens = result.split(",");
            // A reply not starting with "OK" leaves the list empty. That empty list is still
            // posted, and the method still returns true.
            if(tokens[0].equals("OK")) {
                for(int i=1; i<tokens.length; i++) {
                    String [] reward = tokens[i].split("\\|");
                    rewards.add(new RewardResult(reward[0], Integer.valueOf(reward[1]).intValue()));
                }
            }

            // With no client handler, rewards are parsed but not delivered. The method still
            // returns true.
            if(m_handlerForClientSide != null) {
                Message msg = m_handlerForClientSide.obtainMessage(Utils.HANDLER_MSG.ON_TAKE_CHARGING_STATION_REWARD.get(), rewards);
                m_handlerForClientSide.sendMessage(msg);
            } 
            return true;
        }
        return false;
    }
}
