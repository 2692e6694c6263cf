/* Stand-in for cocos2d-x plugin-x InterfaceIAP: the interface the engine drives each IAP plugin through. */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceIAP {
	void configDeveloperInfo(Hashtable<String, String> cpInfo);
	void payForProduct(Hashtable<String, String> cpInfo);
	void setDebugMode(boolean debug);
	String getSDKVersion();
	String getPluginVersion();
}
