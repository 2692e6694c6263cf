/* Stand-in for the LG U+ ARM licence listener */
package com.lgt.arm;

public interface LGUArmListener {
	void onArmResult();
}
